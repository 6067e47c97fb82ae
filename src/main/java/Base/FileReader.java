/*
 * Reads UTF-8 text files one trimmed line at a time and loads the same startup data as
 * EFileReader, but from plain files and folders named by Global constants. Images come from a
 * directory, part hotspots from Global.CONFIGFILE and settings from Global.SETTINGS_FILE. The file
 * is opened lazily on the first readLine. loadSettings reads the order that
 * FileWriter.saveSettings writes.
 */
package Base;

import GUI.GlobalView;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class FileReader implements Reader{   
	private String fileName;
	/**
	 * Set before the open is tried, so a failed open is not tried again and inFile stays null.
	 */
	boolean initialized=false;	
	BufferedReader inFile;
	

	public FileReader(File source){		
		fileName=source.getAbsolutePath();
		initialized=false;
		}

	public FileReader(String fileName){
		this.fileName=fileName;
		initialized=false;
		}

	private void reset() {
		initialized=true;
		try{
			InputStreamReader reader = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8);
			inFile= new BufferedReader(reader); 
			}
		catch(Exception e){
			Global.displaySb("Error Reading. "+fileName+"  "+e.getMessage());
			Global.error("FileReader 53 - Error Reading - "+fileName+" - "+e.getMessage());
			}
		}
			
	/**
	 * Lines are returned trimmed. End of file, or a file that did not open, gives null; a read
	 * error is reported and also gives null.
	 */
	public String readLine(){
		String temp=null;
		if(!initialized)
			reset();
		try{
			// Both end of file and an unopened file show up here as a NullPointerException, from
			// trim on a null line or from the null inFile. Either way the method returns null
			// without a report.
			temp= inFile.readLine().trim();
			}
		catch(Exception e){
			if(e instanceof NullPointerException)
					return null;
			Global.displaySb("Error Reading. "+fileName+"  "+e.getMessage());
			Global.error("FileReader 73 - Error Reading - "+fileName+" - "+e.getMessage());
			return null;
			}
		return temp;
		}
	
	public void close(){
		try{
			inFile.close();
			}
		catch(Exception e){
			Global.displaySb("Error Reading. "+fileName+"  "+e.getMessage());
			Global.error("FileReader 87 - Error Reading - "+fileName+" - "+e.getMessage());
			}
		}

	/**
	 * Uses the same record layout as EFileReader.loadParts, ending at the Global.END line, but
	 * nothing here catches exceptions, so a short file or a bad number reaches the caller. compBox
	 * is refilled with images before any hotspot line is read.
	 */
	public static void loadParts(){
			Global.compBox=new ArrayList<Part>();	
			
			loadImages(Global.PARTS_IMAGES_DIR,Global.compBox);
			
			Reader inFile=new FileReader(Global.CONFIGFILE);
			String name=inFile.readLine().trim();
			while(!Global.END.equals(name)){
				String compName=name;										
				name=inFile.readLine().trim();
				Part part=Global.getPartObject(compName);					
				name=inFile.readLine().trim();
				int count=Integer.parseInt(name);
				// One slot more than the count, so 3 hotspots give an MPoint[4].
				part.setHotSpots(new MPoint[count+1]);
				for(int i=0;i<count;i++){
					String para=inFile.readLine().trim();
					String[] paraList=para.split(" ");
					part.addHotSpotForPinNumber(Integer.parseInt(paraList[0].trim()),Integer.parseInt(paraList[1].trim()),Integer.parseInt(paraList[2].trim()));
					}
				name=inFile.readLine().trim();
				}
			inFile.close();
			}
	
	public static void loadIcons(){			
		Global.imgBox=new ArrayList<Part>(); 			
		loadImages(Global.ICON_DIR,Global.imgBox);
		}
    
    /**
     * Reads every file that Utility.getFiles returns for the image extension. Failures are caught
     * per file, so one unreadable image is reported and the rest still load. Names drop ".png" and
     * surrounding spaces, so "AND.png" becomes "AND".
     */
    private static void loadImages(String dirName,ArrayList<Part> list){
			Toolkit tk= Toolkit.getDefaultToolkit();
			File[] files = Utility.getFiles(dirName,Global.IMAGE_FILE_EXTENSION);
			for(File file: files){
				try{
					Image img=ImageIO.read(file);
					tk.prepareImage(img, -1, -1, null);
					String name=file.getName();
					name=name.replace(".png","");
					name=name.trim();
					Part part=new Part(img,name);
					list.add(part);
					} 
				catch(Exception e){
					Global.displaySb("Error reading File. "+file.getName());
					Global.error("FileReader 114 - Error reading File - "+file.getName()+" - "+e.getMessage());	
					}
				}
			}

	/**
	 * Because readLine trims, " true " counts as true and " 800" parses, unlike in EFileReader. A
	 * missing line gives null, which makes a flag false and makes parseInt throw.
	 */
	public static void loadSettings(){
			Reader inFile=new FileReader(Global.SETTINGS_FILE);
			Global.designer=inFile.readLine();
			Global.serial=inFile.readLine();
						
			GlobalView.toolbarView="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.statusbarView="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.backgroundGrid="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.fileBox="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.gateBox0="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.gateBox1="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.flipflopBox="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.playBox="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.simBox="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.powerBox="true".equalsIgnoreCase(inFile.readLine());	
			GlobalView.cursorBox="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.ioBox0="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.ioBox1="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.iconText="true".equalsIgnoreCase(inFile.readLine());
			GlobalView.rulerDisplay="true".equalsIgnoreCase(inFile.readLine());	
			Global.colorComponents="true".equalsIgnoreCase(inFile.readLine());
			Global.nameDisplay="true".equalsIgnoreCase(inFile.readLine());
			Global.idDisplay="true".equalsIgnoreCase(inFile.readLine());
			Global.DRAWING_WIDTH = Integer.parseInt(inFile.readLine());
			Global.DRAWING_HEIGHT= Integer.parseInt(inFile.readLine());
			Global.BACKGROUND_COLOR=new Color(Integer.parseInt(inFile.readLine()));
			inFile.close();
			}
	}
