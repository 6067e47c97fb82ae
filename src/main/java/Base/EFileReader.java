/*
 * Loads a whole text source into memory and hands it out line by line, and uses that to fill the
 * program's startup data: icon and part images, part hotspots and saved settings. Every byte
 * source goes through the static read method of Base.Communicate, which is loaded reflectively
 * through Global.myClassLoader. Failures are reported through Global.displaySb and Global.error
 * instead of being thrown. loadSettings expects the line order that EFileWriter.saveSettings
 * writes.
 */
package Base;

import GUI.GlobalView;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EFileReader implements Reader{
		/**
		 * Every line of the source. It is null if loading failed or after close.
		 */
		String[] readBuffer;
		int nextLine=0;
		
		public EFileReader(String fileName){
			nextLine=0;
			loadFile(fileName);
		}
		
		public EFileReader(InputStream is){
			nextLine=0;
			loadFile(is);
			}
		
		/**
		 * Returns lines in file order and null once past the last, or when the source failed to
		 * load. Removing "\r" makes files with "\r\n" endings read the same as files with "\n"
		 * endings.
		 */
		public String readLine(){
			if(readBuffer==null || nextLine>=readBuffer.length)
				return null;
			
			String str=readBuffer[nextLine++];
			str=str.replaceAll("\\r","");
			return str;
			}
		
		/**
		 * readBuffer is null after this, so readLine returns null.
		 */
		public void close(){
			readBuffer=null;
			}
		
		private void loadFile(String fileName){
			try{
				loadFile(new File(fileName));
				}
			catch(Throwable e){
				Global.displaySb("Error Reading File" +fileName);
				Global.error("EFileReader 70 - Error Reading File - " +fileName+" - "+e.getMessage());
				}
			}
		
		/**
		 * A relative name resolves against the working directory. A missing file makes
		 * FileInputStream throw, and the String overload catches that and reports it with the
		 * name.
		 */
		private void loadFile(File in)throws Throwable{
				InputStream is= new FileInputStream(in.getAbsolutePath());
				loadFile(is);
				}
		
	private void loadFile(InputStream source) {
			try{
				Class<?>clazz= Global.myClassLoader.loadClass("Base.Communicate");
				Method methodRead= clazz.getMethod("read", InputStream.class);
				Object obj= methodRead.invoke(null,source);
				byte[] data= (byte[])obj;
				source.close();
			
				OutputStream os= new ByteArrayOutputStream();
				os.write(data);
				
				// ByteArrayOutputStream.toString decodes with the platform default charset, which
				// is the same charset getBytes uses in EFileWriter.close.
				String content= os.toString();
				// split drops trailing empty strings, so "a\nb\n" gives two lines, not three.
				readBuffer= content.split("\n");
				os.close();
				}
				
			catch(Throwable e){
				Global.displaySb("Error Reading File");
				Global.error("EFileReader 103 - Error Reading File - "+e.getMessage());
				}
			}
		
		/**
		 * Each successful Record.read gives one named image. The name, with ".png" removed and
		 * then trimmed, becomes the name of a Part appended to list.
		 */
		private static void loadImages(String fileName,ArrayList<Part> list){
			Toolkit tk= Toolkit.getDefaultToolkit();
			InputStream in = Window.class.getResourceAsStream("/resources/"+fileName);
			byte[] data=null;
				try{	
					Class<?>clazz=Global.myClassLoader.loadClass("Base.Communicate");
					Method methodRead = clazz.getMethod("read", InputStream.class);
					Object obj=methodRead.invoke(null,in);					
					data=(byte[])obj;
					}
				catch(Exception e){
					Global.displaySb("Error Reading File. " +fileName);
					Global.error("EFileReader 133 - Error Reading File. "+fileName+" - "+e.getMessage());
					}
			
			Record rec=new Record(data);
			while(rec.read()){
				Image img= Utility.byteArraytoImage(rec.data);
				tk.prepareImage(img,-1,-1,null);
				String name=rec.name;
				name=name.replace(".png","");
				name=name.trim();
				Part part=new Part(img,name);
				list.add(part);
				}
			}

	        public static void loadIcons(){			
			Global.imgBox=new ArrayList<Part>(); 
			loadImages("Data1.dat",Global.imgBox);
			}
       
		/**
		 * Data4.dat holds records and ends with a line reading END. Each record is a part name,
		 * one line that is read past, a count, and then that many lines of three space-separated
		 * integers passed in order to addHotSpotForPinNumber.
		 */
		public static void loadParts(){
			Reader inFile=null;
			Global.compBox=new ArrayList<Part>();		
			try{
				loadImages("Data2.dat",Global.compBox);
				inFile=new EFileReader(Window.class.getResourceAsStream("/resources/Data4.dat"));
				String name=inFile.readLine().trim();
				while(!"END".equals(name)){
			
					String compName=name;										
					name=inFile.readLine().trim();
					Part part=Global.getPartData(compName);
					
					name=inFile.readLine().trim();
					int count=Integer.parseInt(name);
					// The array has one slot more than the count, so a count of 3 gives an
					// MPoint[4].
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
			catch(Exception e){
				Global.displaySb("Data4.dat missing or corrupt");
				Global.error("EFileReader 217 - Data4.dat missing or corrupt");
				}
			}
    

		/**
		 * Reads 23 lines in a fixed order. Lines are not trimmed, so a flag is true only for
		 * exactly "true" in any case, and a missing line gives false. Width, height and color must
		 * parse as integers.
		 */
		public static void loadSettings(){
			Reader inFile=new EFileReader("Resources/Data.dat");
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
			// new Color(int) keeps bits 0 to 23 and makes the color opaque, so the value -1 saved
			// for opaque white reads back as white.
			Global.BACKGROUND_COLOR=new Color(Integer.parseInt(inFile.readLine()));
			inFile.close();
			}
	}
