/*
 * Collects lines of text in memory and writes them out in one call on close, through the static
 * write method of Base.Communicate, which is loaded reflectively. saveSettings writes 23 lines in
 * the order that loadSettings in EFileReader and FileReader reads them. println(boolean) writes
 * "true" or "false", which those readers test for.
 */
package Base;

import GUI.GlobalView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EFileWriter implements Writer{
	String fileName;
	ArrayList<String> writeBuffer;

	public EFileWriter(String fileName) {
		this.fileName=fileName;	
		writeBuffer=new ArrayList<String>();
		}
	
	public EFileWriter(InputStream is){
		writeBuffer=new ArrayList<String>();
		}
	
	public void println(String value){
		writeBuffer.add(value);
		}
	
	public void println(boolean value){
		writeBuffer.add(Boolean.toString(value));
		}
	
	public void println(int value){
		writeBuffer.add(String.valueOf(value));
		}
		
	public void close(){
		try{
			// Each line gets "\n", the last one included. The bytes use the platform default
			// charset, which matches how EFileReader decodes and splits.
			StringBuilder sb=new StringBuilder();
			for(String s : writeBuffer){
				sb.append(s);
				sb.append("\n");
				}
			writeBuffer.clear();
			
			Class<?>clazz=Global.myClassLoader.loadClass("Base.Communicate");
			Method methodWrite = clazz.getMethod("write", String.class,byte[].class);
			methodWrite.invoke(null,fileName,sb.toString().getBytes());
			}
		
		catch(Throwable e){
			Global.displaySb("Error Writing File. " +fileName);
			Global.error("EFileWriter 67 - Error Writing File. " +fileName+" - "+e.getMessage());
			return;
			}
		// Reached only after a successful write. The buffer is then null, so this writer takes no
		// more lines.
		writeBuffer=null;
		}
	
	public static void saveSettings(){
		Writer outFile=new EFileWriter("Resources/Data.dat");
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
		// getRGB includes the alpha byte, so opaque white is saved as -1.
		outFile.println(String.valueOf(Global.BACKGROUND_COLOR.getRGB()));
		outFile.close();
		}
	}
