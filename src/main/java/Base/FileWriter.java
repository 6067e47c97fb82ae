/*
 * Writes text lines to a UTF-8 file that is opened, and truncated, on the first print call rather
 * than at construction. Each print method opens the file on demand and writes only when outFile
 * exists. saveSettings writes 23 lines in the order that FileReader.loadSettings and
 * EFileReader.loadSettings read them.
 */
package Base;

import GUI.GlobalView;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class FileWriter implements Writer{
	String fileName;
	PrintWriter outFile;
	boolean initialized=false;

	public FileWriter(String fileName) {
		this.fileName=fileName;	
		 initialized=false;
		}
	
	/**
	 * initialized becomes true only after the stream opens, so a failed open is reported and tried
	 * again on the next print call; until then lines are not written.
	 */
	private void reset(){
		try{
			OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			initialized=true;
			// PrintWriter.println ends lines with the system line separator. BufferedReader in
			// FileReader accepts "\n", "\r" or "\r\n", and EFileReader strips "\r".
			outFile=new PrintWriter(w);
			}
		catch(Exception e){
			Global.displaySb("Error Writing "+fileName+"  "+e.getMessage());
			Global.error("FileWrite 42 - Error Writing - "+fileName+" - "+e.getMessage());
			}
		}
			
	public void println(String line){
		if(!initialized)
			reset();
		if(outFile!=null)
			outFile.println(line);
		}
	
	public void println(int line){
		if(!initialized)
			reset();
		if(outFile!=null)
			outFile.println(line);
		}
	
	public void println(boolean line){
		if(!initialized)
			reset();
		if(outFile!=null)
			outFile.println(line);
		}
	
	/**
	 * Unlike println, this flushes after each line so the text reaches the file before close. It
	 * still ends the line.
	 */
	public void print(String line){
		if(!initialized)
			reset();
		if(outFile!=null){
			outFile.println(line);
			outFile.flush();
			}
		}

	/**
	 * If nothing was ever printed, the file was never opened, so close does nothing and no file is
	 * created or changed.
	 */
	public void close(){
		if(outFile!=null){
			outFile.flush();
			outFile.close();
			}
		}
	
	public static void saveSettings(){
		Writer outFile=new FileWriter(Global.SETTINGS_FILE);
		outFile.println(Global.designer);
		outFile.println(Global.serial);
		
		outFile.println(GlobalView.toolbarView);
		outFile.println(GlobalView.statusbarView);
		outFile.println(GlobalView.backgroundGrid);
		outFile.println(GlobalView.fileBox);
		outFile.println(GlobalView.gateBox0);
		outFile.println(GlobalView.gateBox1);
		outFile.println(GlobalView.flipflopBox);
		outFile.println(GlobalView.playBox);
		outFile.println(GlobalView.simBox);
		outFile.println(GlobalView.powerBox);	
		outFile.println(GlobalView.cursorBox);
		outFile.println(GlobalView.ioBox0);
		outFile.println(GlobalView.ioBox1);
		outFile.println(GlobalView.iconText);
		outFile.println(GlobalView.rulerDisplay);	
		outFile.println(Global.colorComponents);
		outFile.println(Global.nameDisplay);
		outFile.println(Global.idDisplay);
		outFile.println(Global.DRAWING_WIDTH);
		outFile.println(Global.DRAWING_HEIGHT);
		outFile.println(String.valueOf(Global.BACKGROUND_COLOR.getRGB()));
		outFile.close();
		}
	
}
