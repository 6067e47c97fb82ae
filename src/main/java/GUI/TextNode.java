/*
 * A positioned text label on the drawing, with its own font style, size, color and a name used by
 * its menu. The location is the left end of the text's baseline, as passed to drawString. Width
 * and height are measured only in draw, so isHit and getHitTextNode use the size from the last
 * draw, and both are zero before the first draw. addTextNode builds a node from an input dialog.
 * save writes a "Text" label and five lines, and load reads those five lines back in the same
 * order.
 */
package GUI;

import Base.Global;
import Base.MPoint;
import Base.Reader;
import Base.Writer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TextNode {

	private int id;
	private MPoint location; // x and y location
	private String text; // text
	private int fontSize;
	private int fontStyle;
	private Color fontColor;
	/**
	 * Both measured by draw from font metrics; zero until the node is first drawn.
	 */
	private int width; // size of text
	private int height;
	private String name = "text"; // for menu option
	
	/**
	 * Default font is plain, size 10, black; text stays null with this constructor.
	 */
	public TextNode(int id, int x, int y) {
		this.id = id;
		// location of text
		location = new MPoint(x, y);
		//default font properties
		fontSize = 10;
		fontStyle = Font.PLAIN ;
		fontColor = Color.BLACK;
	}
	
	public TextNode(int id, int x, int y, String text) {
		this(id, x, y);
		this.text = text;
	}
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public String getText() { return text;}
	public void setText(String txt) { text=txt;}
	
	public int getFontSize() { return fontSize; }
	public void setFontSize(int size) { fontSize = size; }
	public int getFontStyle() { return fontStyle; }
	public void setFontStyle(int style) { fontStyle = style; }
	public Color getFontColor() { return fontColor; }
	public void setFontColor(Color color) { fontColor = color; }
	public int getX() { return location.x; }
	public int getY() { return location.y; }
	
	/**
	 * The box runs from x to x+width and up from the baseline y to y-height, edges included; at
	 * (100,50) with width 40 and height 12, the point (120,45) hits and (120,55) misses.
	 */
	public boolean isHit(MPoint p) {
		// check if p hit any of the text
		if ((p.x >= location.x) && (p.x <= (location.x+width))
				&& (p.y >= (location.y-height)) && (p.y <= location.y)){
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the first node in list order that hits; null entries are skipped, and a null list or
	 * no hit yields null.
	 */
	public static TextNode getHitTextNode(MPoint p, ArrayList<TextNode> textNodes) {
		// return textNode that is hit
		if (textNodes != null ) {
			for (TextNode t : textNodes) {
				if (t != null) {
					if (t.isHit(p)) {
						return t;
					}
				}
			}
		}
		return null;
	} // end getHitTextNode

	/**
	 * OK returns a node even for empty text; CANCEL or closing the dialog returns null.
	 */
	static public TextNode addTextNode(int id, int x, int y) {
		// create a new textNode
		JTextField text = new JTextField();
		Object[] options = {"OK", "CANCEL"};
		int  result = JOptionPane.showOptionDialog(null, 
				text, 
				"Please Enter Text", 
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, text);
		
		if (result == JOptionPane.OK_OPTION) {
			String str = text.getText();
			return new TextNode(id, x, y, str);
		}
		return null;
	} // end addTextNode
	
	public void move(MPoint point) {
		location.x = point.x;
		location.y = point.y;
	} // end Move
	
	public void shift(int dx, int dy) { location.x = location.x + dx; location.y = location.y + dy;}
	/**
	 * The point is used as an offset, not a position, unlike move.
	 */
	public void shift(MPoint p) {shift(p.x, p.y);}

	/**
	 * The node's style and size are applied to the current font family, and the old font and color
	 * are restored afterwards so later drawing is unaffected.
	 */
	public void draw(Graphics2D g2) {
		Font old = g2.getFont();
		Color oldColor = g2.getColor();
		Font f = new Font( old.getName(),
						   fontStyle,
						   fontSize );
		g2.setFont(  f);
		g2.setColor(fontColor);
		FontMetrics fm = g2.getFontMetrics(f);
		width = fm.stringWidth(text);
		height = fm.getHeight();
		g2.drawString(text, location.x, location.y);
		g2.setFont(old);
		g2.setColor(oldColor);
	}
	
	/**
	 * Writes the label, id, text, name, the "x y" line and the "style size r g b" line, which load
	 * parses in that order.
	 */
	public void save(Writer outFile) {
		final String S = " ";

		outFile.println("Text");				// Label

		outFile.println(id);					// Node ID
		outFile.println(text);					// text
		outFile.println(name);                  // menu name
		
		outFile.println(location.x + S + location.y);
		outFile.println(fontStyle + S + fontSize + S + fontColor.getRed() + S + fontColor.getGreen() + S + fontColor.getBlue());
	}

	/**
	 * Expects the "Text" label already consumed; loading id 7 while Global.textNodeID is 3 raises
	 * it to 8, and any exception returns null after reporting the error.
	 */
	public static TextNode load(Reader inFile) {
		String lineRead;
		String text;
		String name;
		
		try {
			lineRead = inFile.readLine().trim(); // 1
			int id = Integer.parseInt(lineRead);

			lineRead = inFile.readLine().trim(); // 2
			text = lineRead;
			
			lineRead = inFile.readLine().trim(); // 3
			name = lineRead;
			
			lineRead = inFile.readLine().trim(); // 4
			String[] token = lineRead.split(" ");
			
			// keep the next text node id above every loaded id
			if (id >= Global.textNodeID)
				Global.textNodeID = id + 1;
			int x = Integer.parseInt(token[0].trim());
			int y = Integer.parseInt(token[1].trim());

			TextNode node = new TextNode(id, x, y, text);
			node.setName(name);
			
			lineRead = inFile.readLine().trim(); // 5
			token = lineRead.split(" ");
			// Assigned directly, replacing the constructor's defaults.
			node.fontStyle = Integer.parseInt(token[0].trim());
			node.fontSize = Integer.parseInt(token[1].trim());
			
			int red = Integer.parseInt(token[2].trim());
			int green = Integer.parseInt(token[3].trim());
			int blue = Integer.parseInt(token[4].trim());
			// Color rejects components outside 0–255 with an exception, which the catch below
			// turns into a null result.
			node.fontColor = new Color(red, green, blue);
			
			return node;
		} catch (Exception e) {
			Global.displaySb("Error Loading File. ");
			Global.error("TextNode 255 - Error Loading File - " + e.getMessage());
			return null;
		}
	}
	
	
}
