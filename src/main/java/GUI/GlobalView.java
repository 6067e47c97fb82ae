/*
 * Holds view settings and shared UI references as static fields, with no instance state. It has
 * toggles for which toolbar groups, boxes, grid, status bar and rulers are shown; fixed button,
 * toolbar and hit-box sizes; font and label spacing values; resource names for cursors and images;
 * and the display names of the parts groups. The non-final fields are read and assigned directly
 * by whatever code uses them, so a change made anywhere is seen everywhere.
 */
package GUI;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JScrollPane;

public class GlobalView {
	public static boolean cursorBox = true;
	public static boolean iconText = false;
	public static boolean ioBox1 = false;
	public static boolean fileBox = true;
	public static boolean statusbarView = true;
	public static final int toolBarHeight = 26;
	public static boolean toolbarView = true;
	public static boolean ioBox0 = true;
	public static boolean gateBox1 = true;
	public static boolean backgroundGrid = true;

	public static boolean gateBox0 = true;
	public static boolean powerBox = true;
	public static boolean playBox = true;
	public static boolean flipflopBox = true;
	public static boolean simBox = true;
	public static boolean rulerDisplay = false;

	/**
	 * Button size in pixels: 40 high and 45 wide.
	 */
	public final static int buttonHeight = 40;
	public static final int buttonWidth = 45;
	
	public static final int HIT_BOX_SIZE = 6;
	
	/**
	 * Created once when the class loads, with arguments 0 and 1 for the column and row rulers.
	 */
	public static Rule columnView = new Rule(0, true);
	public static PartsMenu toolbar;
	public static PartsMenu tbm;
	public static Rule rowView = new Rule(1, true);
	public static MenuBar mb;
	public static StatusBar sb;
	public static JMenu moduleMenu;
	/**
	 * Stays null until some other code assigns the scroll pane.
	 */
	public static JScrollPane scroll = null;
	
	public final static String openName = "Open";
	public final static String printName = "Print";
	public final static String saveName = "Save";
	public final static String newName = "New";
	public final static String fileGroupName = "File";
	public static String nameFont = "SansSerif";
	public static int nameFontSize = 10;
	public static int fontSize = 10;
	public static int nameFontStyle = Font.PLAIN;
	public static int imageWidth = 70;
	public static int nameDistanceY = -3;
	public static int xDistance = 10;
	/**
	 * A very light grey, RGB 245, 245, 245, so grid lines stay faint against the drawing.
	 */
	public static final Color gridColor = new Color(245,245,245);
	
	/**
	 * These are bare names with no directory or extension; the code that loads the resources
	 * resolves them.
	 */
	public final static String nullCursorFile = "nullCursor";
	public final static String compCursorFile = "compCursor";
	public final static String splashFile = "Splash";
	public final static String APPICONFILE = "Win";
	public final static String trackCursorFile = "pencil";
	public final static String drawCursorFile = "pencilDraw";
	
	/**
	 * Display names of the parts groups shown in the toolbar menus.
	 */
	public static final String basicGatesGroupName = "Basic Gates";
	public static final String derivedGatesGroupName = "Derived Gates";
	public static final String flipflopGroupName = "Flip Flops";
	public static final String cursorGroupName = "Operation";
	public static final String basicioGroupName = "I/O Parts I";
	public static final String enhancedioGroupName = "I/O II";
	public static final String simulationGroupName = "Simulation";
	public static final String scopeGroupName = "Scope";
	public static final String powerGroupName = "Power";

}
