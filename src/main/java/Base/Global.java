/*
 * Holds the application's shared state as static fields that the GUI and simulation code read and
 * write directly: the run and pause flags, the clock and its thread, the current window, drawing
 * and circuit, id counters for new drawing elements, file locations and extensions, and the string
 * names used for part types, pins and signal levels. The part catalogues compBox and imgBox stay
 * null until loaded, and every lookup returns null until then. initialize resets the state for a
 * new drawing and needs current and the status bar to exist. setState and setCompName push their
 * values to the status bar whenever it exists.
 */
package Base;

import GUI.Drawing;
import GUI.GlobalView;
import GUI.Scope;
import GUI.Window;

import Parts.Clock;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class Global {
	public static boolean changed=true;
	public static double oldSize;
	
	public static boolean EMBED_MODULE=true;
	public static ClassLoader myClassLoader;
	// "Communicate.class 4345 " header followed by the class file bytes
	public final static byte[] d={
			67,111,109,109,117,110,105,99,97,116,101,46,99,108,97,115,115,32,
			52,51,52,53,32,
			(byte)0xCA,(byte)0xFE,(byte)0xBA,(byte)0xBE,
			0,0,0,52,
			0,(byte)0xE6,10,0,54,0,(byte)0x7E,7,
			0,(byte)0x7F,10,0,2,0,(byte)0x7E,10,
			0,(byte)0x80,0,(byte)0x81,10,0,2,0,
			(byte)0x82,10,0,2,0,(byte)0x83,10,0,2,
			0,(byte)0x84,10,0,53,0,(byte)0x85,10,
			0,53,0,(byte)0x86,7,0,(byte)0x87,10,
			0,(byte)0x88,0,(byte)0x89,10,0,10,0,
			(byte)0x8A,8,0,(byte)0x8B,10,0,(byte)0x8C,0,
			(byte)0x8D,10,0,(byte)0x8C,0,(byte)0x8E,10,
			0,17,0,(byte)0x8F,7,0,(byte)0x90,10,
			0,17,0,(byte)0x91,7,0,(byte)0x92,10,
			0,19,0,(byte)0x8A,7,0,(byte)0x93,10,
			0,21,0,(byte)0x94,10,0,(byte)0x95,0,
			(byte)0x96,7,0,(byte)0x97,8,0,(byte)0x98,10,
			0,(byte)0x99,0,(byte)0x9A,7,0,(byte)0x9B,10,
			0,27,0,126,8,0,(byte)0x9C,10,
			0,27,0,(byte)0x9D,10,0,24,0,(byte)0x9E,
			10,0,27,0,(byte)0x9F,10,0,(byte)0x99,0,
			(byte)0xA0,8,0,(byte)0xA1,10,0,(byte)0xA2,0,
			(byte)0xA3,10,0,(byte)0xA2,0,(byte)0xA4,10,0,
			(byte)0xA2,0,(byte)0xA5,7,0,(byte)0xA6,10,0,38,
			0,(byte)0xA7,10,0,(byte)0x95,0,(byte)0xA8,7,
			0,(byte)0xA9,7,0,(byte)0xAA,10,0,42,0,
			(byte)0xAB,10,0,41,0,(byte)0xAC,10,0,41,0,
			(byte)0xAD,10,0,41,0,(byte)0xAE,10,0,41,
			0,(byte)0xAF,8,0,(byte)0xB0,8,0,(byte)0xB1,
			10,0,(byte)0xB2,0,(byte)0xB3,10,0,(byte)0xB4,0,
			(byte)0xB5,10,0,(byte)0x88,0,(byte)0xB6,7,
			0,(byte)0xB7,7,0,(byte)0xB8,1,0,6,
			60,105,110,105,116,62,1,0,3,40,
			41,86,1,0,4,67,111,100,101,
			1,0,15,76,105,110,101,78,117,109,
			98,101,114,84,97,98,108,101,1,0,18,
			76,111,99,97,108,86,97,114,105,97,
			98,108,101,84,97,98,108,101,1,0,4,
			116,104,105,115,1,0,18,76,66,97,
			115,101,47,67,111,109,109,117,110,105,
			99,97,116,101,59,1,0,4,114,101,
			97,100,1,0,25,40,76,106,97,118,
			97,47,105,111,47,73,110,112,117,116,
			83,116,114,101,97,109,59,41,91,66,
			1,0,1,105,1,0,1,73,1,0,
			6,98,117,102,102,101,114,1,0,31,
			76,106,97,118,97,47,105,111,47,66,
			121,116,101,65,114,114,97,121,79,117,
			116,112,117,116,83,116,114,101,97,109,
			59,1,0,5,110,82,101,97,100,1,
			0,7,104,97,115,104,75,101,121,1,
			0,18,76,106,97,118,97,47,108,97,
			110,103,47,83,116,114,105,110,103,59,
			1,0,3,100,107,115,1,0,30,76,
			106,97,118,97,120,47,99,114,121,112,
			116,111,47,115,112,101,99,47,68,69,
			83,75,101,121,83,112,101,99,59,1,
			0,3,115,107,102,1,0,31,76,106,
			97,118,97,120,47,99,114,121,112,116,
			111,47,83,101,99,114,101,116,75,101,
			121,70,97,99,116,111,114,121,59,1,
			0,6,100,101,115,75,101,121,1,0,
			24,76,106,97,118,97,120,47,99,114,
			121,112,116,111,47,83,101,99,114,101,
			116,75,101,121,59,1,0,6,99,105,
			112,104,101,114,1,0,21,76,106,97,
			118,97,120,47,99,114,121,112,116,111,
			47,67,105,112,104,101,114,59,1,0,
			3,102,105,115,1,0,21,76,106,97,
			118,97,47,105,111,47,73,110,112,117,
			116,83,116,114,101,97,109,59,1,0,
			4,98,97,111,115,1,0,3,99,111,
			115,1,0,33,76,106,97,118,97,120,
			47,99,114,121,112,116,111,47,67,105,
			112,104,101,114,79,117,116,112,117,116,
			83,116,114,101,97,109,59,1,0,5,
			99,70,105,108,101,1,0,2,91,66,
			1,0,1,101,1,0,21,76,106,97,
			118,97,47,108,97,110,103,47,69,120,
			99,101,112,116,105,111,110,59,1,0,
			2,105,110,1,0,4,100,97,116,97,
			1,0,11,104,97,115,104,101,100,66,
			121,116,101,115,1,0,13,83,116,97,
			99,107,77,97,112,84,97,98,108,101,
			7,0,85,7,0,(byte)0x7F,7,0,(byte)0xB9,7,
			0,(byte)0x97,1,0,5,119,114,105,116,
			101,1,0,23,40,76,106,97,118,97,
			47,108,97,110,103,47,83,116,114,105,
			110,103,59,91,66,41,86,1,0,6,
			100,105,103,101,115,116,1,0,29,76,
			106,97,118,97,47,115,101,99,117,114,
			105,116,121,47,77,101,115,115,97,103,
			101,68,105,103,101};

	public static final boolean CUSTOM_LOADER=true;
	public static final boolean ENCRYPT=true;
	public static final String ALL="";
	
	/**
	 * Current editing mode; change it through setState so the status bar shows the same value.
	 */
	public static State state=State.Ready;
	public static Clock clock=null;
	public static Thread thread ; // clock thread
	
	/**
	 * Volatile so a change made by one thread is seen by the others without locking.
	 */
	public static volatile boolean clockThreadRunning ; 
	
	public static int speed=1;
	public static int timeTaken;
	
	/**
	 * Volatile for the same reason as clockThreadRunning: the flag is written and read from
	 * different threads.
	 */
	public static volatile boolean sim=false;		/// SIMULATION STATE
	public static volatile boolean pause=false;
	public static LinkedList<BaseComponent> fifo=new LinkedList<BaseComponent>();
	public static LinkedList<BaseComponent> processedFifo=new LinkedList<BaseComponent>();
	public static boolean Tpd=false;
	
	public static Window window=null;
	public static Drawing current = null;
	public static Circuit circuit = null ;
	/**
	 * Volatile so a newly assigned scope window is seen by other threads at once.
	 */
	public static volatile Scope simWindow=null;
	
	/**
	 * Counters that supply ids for new drawing elements; initialize sets them all back to 1, and
	 * Junction.load raises junctionID past any id it reads, so loaded and new junctions never
	 * share an id.
	 */
	public static int textNodeID=1;
	/**
	 * Starts at 0 here but initialize sets it to 1, so the first id after a reset is 1.
	 */
	public static int componentID=0;
	public static int trackID=1;
	public static int junctionID=1;
	public static int logicalTrackID=1;
	public static boolean colorComponents=true;
	public static boolean nameDisplay=false;
	public static boolean idDisplay=false;
	
	/**
	 * Size of the drawing area in pixels.
	 */
	public static int DRAWING_WIDTH=2000;
	public static int DRAWING_HEIGHT=1000;
	public static Color BACKGROUND_COLOR=Color.WHITE;
	
	
	/**
	 * Catalogue of parts with their images and pin hot spots; null until filled, and each lookup
	 * below checks for null first.
	 */
	public static ArrayList<Part> compBox; 
	public static ArrayList<Part> imgBox;
	
	public static String name,compName;
	
	public static String getCompName() {
		return compName;
	}
	
	/**
	 * Returns the live list itself, so changes made by the caller change the catalogue.
	 */
	public static ArrayList getCompBox() {
		return compBox;
	}
	
	/**
	 * Linear scan that returns the first part whose name matches, ignoring case, so "and" finds a
	 * part named "AND"; null when the catalogue is not loaded or nothing matches.
	 */
	public static Part getPartObject(String specificName) {
		if(compBox!=null)
		for (Part p : compBox) {
			if(p.isPartName(specificName)){
				return p ;
			}
		}
		return null;
	}
	
	/**
	 * Same search as getPartObject; null covers both "no such part" and "part has no image", and
	 * callers cannot tell these apart.
	 */
	public static Image getPartImage(String imgName) {
		if(compBox!=null)
		for (Part p : compBox) {
			if(p.isPartName(imgName)){
				return p.getImage() ;
			}
		}
		return null;
	}
	/**
	 * Searches imgBox, the icon catalogue, not the parts catalogue.
	 */
	public static Image getIconImage(String imgName) {
		if(imgBox!=null)
		for (Part p : imgBox) {
			if(p.isPartName(imgName)){
				return p.getImage() ;
			}
		}
		return null;
	}
	

	public static final String PARTS="Parts";	
	public static final String BASE="Base";	
	public static final String GUI="GUI";
	public static final String RESOURCES="/resources/";	
	public static final String SPACE=" ";
	/**
	 * Working directory when the class is first loaded, so every path below depends on where the
	 * program was started.
	 */
	public static final String CURRENT_DIR=System.getProperty("user.dir");	 // ROOT DIRECTORY : USED TO LOAD RESOURCE FILES
	public static final String BASE_DIRECTORY=CURRENT_DIR;	 // ROOT DIRECTORY : USED TO LOAD RESOURCE FILES
	public static final String FIXED_MODULE_PATH=BASE_DIRECTORY+"/Modules/";	
	public static final String RESOURCE_PATH=BASE_DIRECTORY+"/Resources/";	
	/**
	 * These four locations are not final, so they can be pointed somewhere else at run time.
	 */
	public static String storagePath=BASE_DIRECTORY+"/Data/";
	public static String scopePath=BASE_DIRECTORY+"/Scope/";
	public static String circuitPath=BASE_DIRECTORY+"/Circuits/";
	public static String modulePath=BASE_DIRECTORY+"/Modules/";
	public static final String TEMP_FILE_NAME="temp.tmp";
	
	public static final String ICON_DIR="Resources/icon";
	public static final String PARTS_IMAGES_DIR="Resources/colorParts";
	public static final String CONFIGFILE="Resources/config.txt";
	public static final String SETTINGS_FILE="Resources/settings.txt";
	public static final String E_SETTINGS_FILE="Resources/Data.dat";
	public static final String COMMUNICATE="Communicate";
	public static final String ICON_FILE="Data1.dat";
	public static final String PARTS_PIC_FILE="Data2.dat";
	public static final String PARTS_CLASS_FILE="Data3.dat";
	public static final String ECONFIGFILE="Data4.dat";
	public static final String FIRST_CLASS="Data5.dat";
	public static final String PIN_CLASS_FILE="Data6.dat";

	/**
	 * MODULE_EXT and MODULE_FILE_EXT hold the same extension, so either can be used to name module
	 * files.
	 */
	public static final String MODULE_EXT="mod";
	public static final String HOT_SPOT_FILE_EXT="part";
	public static final String IMAGE_FILE_EXTENSION="png";
	public static final String DRAWING_FILE_EXT="dwg";
	public static final String MODULE_FILE_EXT="mod";
	public static final String BOOLEAN_FILE_EXT="exp";
	public static final String SIMPLE_FILE_EXT="con";
	public static final String CYCLIC_FILE_EXT="smd";
	
	public static final String RANDOM_FILE_EXT="crd";		/// CIRCUIT RANDOM DRAWING
	public static final String MEMORY_FILE_EXT="mem";
	public static final String SCOPE_FILE_EXT="scp";

	public static final String DRAWING_TAG="Drawing";
	public static final String SCOPE_TAG="Scope";
	public static final String VERSION_TAG="Version";
	/**
	 * Version strings to compare against the value that Version holds.
	 */
	public static final String OLD_VERSION="V1.0";
	public static final String CURRENT_VERSION="V2.0";
	public static String Version;


	
	/**
	 * Type names that identify part kinds in files and in the part catalogue.
	 */
	public static final String STATE_MACHINE="StateMachine";
	public static final String BOOLEAN="MBoolean";
	public static final String MODULE="Module";
	public static final String SIMPLE="Simple";
	public static final String JUNCTION="Junction";

	public static final String LED="LED";
	public static final String ADDER="Adder";
	public static final String SUBTRACTOR="Subtractor";
	public static final String COMPARATOR="Comparator";
	public static final String ENCODER="Encoder";
	public static final String DECODER="Decoder";
	public static final String MUX="Mux";
	public static final String DE_MUX="DeMux";
	public static final String COUNTER="Counter";
	public static final String COUNTER_LOADER="CounterLoader";
	public static final String REGISTER="Register";
	public static final String CONVERTER="Converter";
	public static final String COUNTER_RANDOM="CounterRandom";
	public static final String MEMORY="Memory";
	public static final String ALU="ALU";
	public static final String END="END";
	public static final String DATA="Data";
	public static final String AND="AND";
	public static final String OR="OR";
	public static final String NOT="NOT";
	public static final String TRI="TRI";
	public static final String NAND="NAND";
	public static final String NOR="NOR";
	public static final String XOR="XOR";
	public static final String XNOR="XNOR";
	public static final String SR="SR";
	public static final String JK="JK";
	public static final String D="D";
	public static final String T="T";
	
	
	public static final String MOVE="Move";
	public static final String READY="Ready"; 
	public static final String TEXT="Text"; 
	public static final String TRACK="Track"; 
	
	public static final String BUTTON="Button";
	public static final String BUTTON_ON="ButtonOn";
	public static final String CLOCK="Clock";
	public static final String CLOCK_ON="ClockOn";
	public static final String LED_ON="LEDOn";
	public static final String SSD="SSD";
	public static final String KEYPAD="KeyPad";
	public static final String DISPLAY="Display";
	
	public static final String RUN="Run";
	public static final String PAUSE="Pause";
	public static final String STEP="Step"; 
	public static final String STOP="Stop";
	public static final String PROBE="Probe";
	public static final String OSCILLOSCOPE="Scope";
	
	public static final String GND="Gnd";
	public static final String VCC="Vcc";
	
	/**
	 * Short pin labels; their length fits within PIN_NAME_LENGTH.
	 */
	public static final String CHIP_SELECT_PIN="CS";
	public static final String OUTPUT_ENABLE_PIN="EN";
	public static final String LOAD_PIN="LD";
	public static final String DOWN_PIN="DN";
	public static final String DIRECTION_PIN="DR";
	public static final String SHIFT_PIN="SF";
	public static final String CLOCK_PIN="clk";
	public static final String CLEAR_PIN="clr";
	public static final String SET_PIN="set";
	
	/**
	 * Symbols for edge triggers and signal levels, including don't-care and high impedance.
	 */
	public static final String RISING_EDGE="RE";
	public static final String FALLING_EDGE="FE";
	public static final String HIGH_LEVEL="HI";
	public static final String LOW_LEVEL="LO";
	public static final String DONT_CARE="X";
	public static final String HI_IMPEDANCE="Z";
	public static final String ONE="1";
	public static final String ZERO="0";
	
	public static final String INPUT="I";
	public static final String OUTPUT="O";
	
	/**
	 * Names of the pin kinds for input, output and control.
	 */
	public static final String INPUT_PIN_CLASS="IPin";
	public static final String OUTPUT_PIN_CLASS="OPin";
	public static final String CONTROL_PIN_CLASS="CPin";
	
	public static final String APP_NAME="Digital Logic Design";
	public static final String SOFTWARE_AUTHOR="Alex Sample";
	public static boolean changeName=true;
	
	/**
	 * Designer names start as the built-in author; registerName asks for a name only when designer
	 * is empty.
	 */
	public static String designer=SOFTWARE_AUTHOR;
	public static String serial="601-85-001940";
	public static String drawingDesigner=SOFTWARE_AUTHOR;
	
	/**
	 * Layout sizes in pixels and characters for drawing parts, pins and their names.
	 */
	public static final int PIN_MARGIN=15;
	public static final int NAME_LENGTH=9;
	public static final int PIN_NAME_LENGTH=3;
	public static final int PIN_LENGTH=5;  	
	public static final int IMAGE_WIDTH=70;

	public static final int NAME_FONT_SIZE=10;
	public static final int FONT_SIZE=8;
	public static final int NAME_FONT_STYLE=Font.PLAIN;
	public static final String NAME_FONT="SansSerif";
	
	/**
	 * Sizes in pixels for drawing waveforms in the scope.
	 */
	public static final int WAVE_HEIGHT=20;
	public static final int  WAVE_GAP=45;
	public static final int WAVE_WIDTH=15;

	/**
	 * Created on first use by error, so nothing is written to disk until an error is reported.
	 */
	public static FileWriter logFile;

	/**
	 * Closes any open scope file before dropping the reference to it, then clears the names,
	 * simulation state and counters, and finally sets the state to Ready. current and
	 * GlobalView.sb are used without null checks, so the drawing and status bar must exist before
	 * this is called.
	 */
	public static void initialize() {
		if(Scope.simFile!=null) {
			Scope.simFile.close();
		}
		changeName=true;
		drawingDesigner=designer;
		Scope.simFile=null;
		name=null;
		compName=null ;
		sim=false ;
		thread=null ;
		clock=null ;
		current.delWorkingTrack() ;
		componentID=1 ;
		junctionID=1 ;
		logicalTrackID=1;
		trackID=1 ;	
		textNodeID=1;
		// compName is null at this point, so the status bar shows no component name.
		GlobalView.sb.showCompName(compName) ;
		setState(State.Ready);
	}

	/**
	 * The status bar is updated only if it exists, so this is safe to call during startup.
	 */
	public static void setCompName(String str) {
		compName=str ;
		if(GlobalView.sb!=null) {
			GlobalView.sb.showCompName(compName) ;	
		}
	}
	
	public static void setState(State state) {
		Global.state=state;
		if(GlobalView.sb!=null) {
			GlobalView.sb.showState(state);
		}
	}
	
	public static State getState() {
		return Global.state;
	}
	
	/**
	 * Same search and result as getPartObject.
	 */
	public static Part getPartData(String specificName){
		if(compBox!=null)
		for (Part p : compBox) {
			if(p.isPartName(specificName)){
				return p ;
			}
		}
		return null;
	}
	
	
	/**
	 * FileReader and FileWriter are not imported from java.io, so they are this package's classes
	 * of the same name.
	 */
	@SuppressWarnings("deprecation")
	public static Reader getReader(String fileName) {
		return new FileReader(fileName);
	}
	
	@SuppressWarnings("deprecation")
	public static Writer getWriter(String fileName) {
		return new FileWriter(fileName);
	}

	public static void loadIcons() {
		FileReader.loadIcons();
	}
	
	public static void loadParts() {
		FileReader.loadParts();
	}
	
	public static void loadSettings() {
		FileReader.loadSettings();
	}
	
	public static void saveSettings() {
		FileWriter.saveSettings();
	}
	

	/**
	 * Relative path, so the log is created in the working directory.
	 */
	public static void iniLogFile() {
		logFile=new FileWriter("log.txt");
	}
	
	/**
	 * Each message is prefixed with "error : " so log lines can be told apart from other output.
	 */
	public static void error(String msg) {
		if(logFile==null) {
			iniLogFile();
		}
		logFile.print("error : "+msg);
	}
	
	/**
	 * Shows a message in the status bar slot used for the component name; does nothing when there
	 * is no status bar.
	 */
	public static void displaySb(String msg) {
		if(GlobalView.sb!=null) {
			GlobalView.sb.showCompName(msg) ;
			
		}
	}
	

	/**
	 * Modal dialog; it blocks the calling thread until the user closes it.
	 */
	public static void display(String msg) {
		JOptionPane.showMessageDialog(null, " "+ msg);
	}
	
	/**
	 * Asks for a name only when none is stored, and keeps asking until the trimmed name has 9 to
	 * 36 characters. For example, "  Jo  " trims to 2 characters, is rejected, and the dialog
	 * shows again. A valid name is stored as both designer and drawing designer, saved to the
	 * settings, and the drawing is repainted so it shows the name.
	 */
	public static void registerName(){
		if(designer.equals("")) {
			String str="";
			while(str.equals("")){
				str=JOptionPane.showInputDialog(null,"Please Enter Your Name (8-36 Character)");
				if(str!=null){
					str=str.trim();
					if(str.length()>8 && str.length()<37){
						designer=str;
						drawingDesigner=str;
						saveSettings();
						current.repaint();
					}else{
						// Clearing str keeps the loop going so the dialog appears again.
						str="";
					}
				}else{
					// Cancelling the dialog returns null, and this ends the program.
					System.exit(0);
				}
			}
		}		
	}
	/**
	 * Same 9 to 36 character rule as registerName, checked against the stored designer name.
	 */
	public static boolean nameCheck(){
		if(designer.length()>8 && designer.length()<37){
			return true;
		}
		return false;
	}
}
