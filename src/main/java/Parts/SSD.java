/*
 * A seven-segment display with seven inputs and no outputs: each evaluation copies the input
 * values into value, and getImage repaints the digit from them on every call. Segments whose value
 * is HI are drawn red, the rest light grey.
 */
package Parts;

import Base.Global;
import Base.Value;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class SSD extends CompNode {
    /**
     * One entry per segment; entries stay null until the first evaluation, and null draws as
     * unlit.
     */
    public Value value[] = new Value[7]; //for inner use

    /**
     * Segment end points, rebuilt on each getImage call.
     */
    public Point []point = new Point[7]; //for inner use

    public Value[] getVal()
    {
        return value;
    }
    public Point [] getPoint(){
        return point;
    }
    private static String menuItems[] = {"Name", "Number"};
     private static final Image image = Global.getPartObject("SSD").getImage(); 

    public SSD(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        this(id);
    }

    public SSD(int nId) {
        super(nId, "SSD", CompType.OUT, 0, 0, 7, 0);
        this.setDisplayName("SSD");
        this.menuItemsList = menuItems;
    }

    @Override
    public Image getImage() {
            int pinLength = 5;
            int noSegments = 7;
            int width = 35;
            int height = 40;
            int pinMargin =5; // don't change this. Change width and height above.

            // Points 0 to 6 trace the outer ring: top, upper right, lower right, bottom, lower
            // left and upper left, closing back at (9, 4), so segment i runs from point[i] to
            // point[i+1].
            point[0] = new Point(9, 4);
            point[1] = new Point(30, 4);
            point[2] = new Point(30, 20);
            point[3] = new Point(30, 36);
            point[4] = new Point(9, 36);
            point[5] = new Point(9, 20);
            point[6] = new Point(9, 4);
            
            
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = img.createGraphics();
            g2d.setColor(Color.BLACK);
            g2d.drawRect(pinLength, 0, width - pinLength - 1, height - 1);
            // Stubs at y = 5, 10, ... 35 give seven pin marks for a height of 40.
            for (int i = pinMargin; i < height; i += pinMargin) { //skip top
            g2d.drawLine(0, i, pinLength, i);
        }
            
            g2d.setStroke(new BasicStroke(3));
            for (int i = 0; i < noSegments-1; i++) {
            	if (this.value[i] ==  Value.HI ) 
            		g2d.setColor(Color.red);
            	else
            		g2d.setColor(new Color(245,245,245));
                g2d.drawLine(point[i].x, point[i].y, point[i+1].x, point[i+1].y);
            }
            // value[6] is the middle bar, drawn separately from (12, 20) to (27, 20).
            if (this.value[6] ==  Value.HI )            		
        		g2d.setColor(Color.red);
            else
            	g2d.setColor(new Color(245,245,245));
            g2d.drawLine(12, 20, 27, 20);
            
            return img;
    }

    @Override
    public int calcNewOutputValue(int inputValue) {
        // Input pins are read by numbers 0 to 6 into the matching segment slot; 0 is returned
        // since there are no outputs.
        for (int i = 0; i < 7; i++) {
            value[i] = getInputPinValueByPinNumber(i);
        }
        return 0;
	}
}
