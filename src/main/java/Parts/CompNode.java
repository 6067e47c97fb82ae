/*
 * Represents a placed circuit component on the drawing: it keeps the component's top-left
 * location, its display image and the per-pin hotspot offsets, and turns drawing coordinates into
 * pin numbers and back. Hotspots are stored relative to the location and indexed by pin number
 * from 1, so moving a component only changes its location, while moveComponent also drags the ends
 * of connected tracks. An image and its hotspots come either from a stored Part looked up by name
 * or from drawComponent, which paints a generic box with pins split between the left and right
 * edges. The static createComponent methods build instances by reflection on the Parts package,
 * and save writes the text record that loadComponentFromFile parses back in the same order, after
 * its caller has read the first line.
 */
package Parts;

import Base.BaseComponent;
import Base.Global;
import Base.MPoint;
import Base.Part;
import Base.Pin;
import Base.Reader;
import Base.Track;
import Base.Utility;
import Base.Writer;

import GUI.GlobalView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;

public class CompNode extends BaseComponent {

    private MPoint location; // position of top left corner
    private Image image;    // image for display
    /**
     * Pin offsets from the location, indexed by pin number; index 0 is left unused, so
     * drawComponent makes the array one longer than the pin count.
     */
    private MPoint[] hotSpots;

    private String compName; //name of component..like A0, O1, M2 etc.
    private int compNumber; //numbering the each components

    protected String[] menuItemsList; //displayed on the popup
    protected String[] controlPinsList;

    /**
     * The id also seeds the display number, and the name seeds the display name; both can later
     * change without touching the id or the base name.
     */
    public CompNode(int nId, String nName, CompType cType, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        super(nId, nName, tpd, resetValue, inQty, outQty, argv);
        setType(cType);
        compNumber = nId;
        compName = nName;

    }

    /**
     * Index 0 holds the input count and index 1 the output count.
     */
    public int[] getPinsCount() {
        int[] temp = new int[2];
        temp[0] = getInputPinsCount();
        temp[1] = getOutputPinsCount();

        return temp;
    }

    /**
     * Fills qty in place with the current input and output counts, replacing whatever the caller
     * put there.
     */
    public void calculateNewInputOutputPinCount(Integer[] qty) {  //returns array of  in and out qty
        qty[0] = getInputPinsCount();
        qty[1] = getOutputPinsCount();
    }

    /**
     * Both strings must parse as integers or null is returned. The parsed pair then passes through
     * calculateNewInputOutputPinCount, which may replace the values, and null is also returned
     * when the result equals the current counts, so a non-null result always differs from them.
     */
    public Integer[] newInputOutputPinCount(String[] input) {  //get user input for qty, if invalid reentry, returns array of  in and out qty

        Integer[] qty = new Integer[2]; //null return - invalid

        qty[0] = Utility.strToInteger(input[0]);
        qty[1] = Utility.strToInteger(input[1]);

        if (qty[0] == null || qty[1] == null) {
            return null;
        }

        calculateNewInputOutputPinCount(qty);

        if (qty[0] == getInputPinsCount() && qty[1] == getOutputPinsCount()) {
            return null;
        }

        return qty;
    }

    public String[] getMenuMessages() {
        return menuMessages;
    }

    public String dataFileExtension() {
        return Global.DRAWING_FILE_EXT;
    }
    /**
     * Always empty here; contextMenuMessage returns it.
     */
    private final String contextMenuMsg = "";
    protected String[] menuMessages;

    public String contextMenuMessage() {
        return contextMenuMsg;
    }

    public String[] getControlPinsList() {
        return controlPinsList;
    }

    public String[] getMenuList() {
        return menuItemsList;
    }

    public MPoint getLocation() {
        return location;
    }

    public void setLocation(MPoint p) {
        this.location = p;
    }

    /**
     * getX and getY need a location set first; before setLocation the location is null and they
     * throw.
     */
    public int getX() {
        return location.x;
    }

    public int getY() {
        return location.y;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Width and height come from the current image, so one must be set first; with a null
     * observer, an image that is not yet loaded reports -1.
     */
    public int getWidth() {
        return (image.getWidth(null));
    }

    public int getHeight() {
        return (image.getHeight(null));
    }

    public int getDisplayNumber() {
        return compNumber;
    }

    public void setDisplayNumber(int compNumber) {
        this.compNumber = compNumber;
    }

    public String getDisplayName() {
        return compName;
    }

    public void setDisplayName(String compName) {
        this.compName = compName;
    }

    /**
     * Writes one offset into the existing hotSpots array, which must already be sized past pinNum,
     * as drawComponent does.
     */
    public void addHotSpotByPinNumber(int pinNum, int x, int y) { // adds one by one
        MPoint point = new MPoint(x, y);
        hotSpots[pinNum] = point;
    }

    public void setHotSpots(MPoint p[]) {    //all at once
        this.hotSpots = p;
    }

    /**
     * Any pin number outside the array, and any call before hotspots exist, yields null; the index
     * error is caught rather than checked.
     */
    public MPoint getHotSpot(int pinNum) { // pin numbers start from 1
        if (hotSpots != null) {
            try {
                return hotSpots[pinNum];
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public int getPinByLocation(MPoint position) // position on the drawing, converted relative to the component
    {
        // Subtracting the location gives the local point that getHitPin compares with hotspots;
        // the result 0 means no pin.
        return getHitPin(position.sub(location));
    }

    /**
     * Uses the pin's owning component, cast to CompNode, to turn the pin's position into drawing
     * coordinates; null if the pin has no component or its hotspot is missing.
     */
    static public MPoint getPinLocationOnDrawing(Pin pin) {
        CompNode cn = (CompNode) pin.getComponent();
        if (cn != null) {
            return cn.getPinHotSpot(pin);
        }
        return null;
    }

    /**
     * Example: hotspot (0, 20) on a component at (100, 50) gives (100, 70) on the drawing.
     */
    public MPoint getPinHotSpotByPinPosition(int pinNum) {
        MPoint p = getHotSpot(pinNum);
        if (p == null) {
            return null;
        }
        return p.add(location);
    }

    private MPoint getPinHotSpot(Pin pin) {
        return getPinHotSpotByPinPosition(pin.getPinPosition());
    }

    /**
     * Inclusive on all four sides: with the location at (10, 10) and a 40-pixel-wide image, any x
     * from 10 to 50 counts as a hit.
     */
    public boolean isComponentHit(MPoint p) {
        if ((p.x >= location.x && p.y >= location.y)
                && ((p.x - location.x) <= getWidth() && (p.y - location.y) <= getHeight())) {
            return true;
        }
        return false;
    }

    public int getHitPin(MPoint p) {
        // returns pin number
        // this method does not worry about the position of the component on the screen

        if (hotSpots != null) {
            // Index 0 is skipped because pins are numbered from 1; the first hotspot that reports
            // a click wins.
            for (int i = 1; i < hotSpots.length; i++) {
                if (hotSpots[i].isClicked(p)) {
                    return i;
                }
            }
        }

        return 0; // 0 - no pin is clicked
    }

    public void shift(int dx, int dy) // move the component by these many pixels on the screen
    {
        // Changes the location in place; unlike moveComponent, connected tracks are not adjusted.
        this.location.x += dx;
        this.location.y += dy;
    }

    public void moveComponent(MPoint p) {

        // move all the lines connected to the hotspot
        // for each pin of the component
        //     get the hotspot displacement from the pin (local_pt)
        //     replace (location + local_pt) of the track end point with (p + local_pt)
        // edit the location of the component to be (p)
        for (int i = 1; i <= getTotalPinCount(); i++) {
            // Pin positions run from 1 to the total count, matching the hotspot indexes; only pins
            // with a track need work.
            Pin pin = getPinByPinPosition(i);
            Track t = pin.getTrack();
            if (t != null) {
                MPoint p1 = getHotSpot(i);
                MPoint oldPoint = p1.add(this.location);
                MPoint newPoint = p1.add(p);
                t.replaceEndPointWith(oldPoint, newPoint);
            }
        }
        // Replaced only after the loop, since each old track end was computed from the previous
        // location.
        this.location = new MPoint(p);
    }

    /**
     * When a stored Part exists under this name, its image and hotspots replace the current ones;
     * otherwise drawComponent generates both.
     */
    public void setImage(String specificName) {
        Part data = Global.getPartObject(specificName);
        if (data == null) {
            drawComponent();
        } else {
            image = data.getImage();
            hotSpots = data.getAllHotSpots();
        }
    }

    /**
     * Pins are split with the odd one on the left: 5 pins give left 3 and right 2, and the height
     * starts at (3 + 1) * PIN_MARGIN, so each pin gets one margin of spacing with one more below
     * the last.
     */
    public boolean drawComponent() {

        int pins = this.getTotalPinCount();

        int left = pins / 2 + (pins % 2);
        int right = pins / 2;
        int margin = Global.PIN_MARGIN;
        int pinLength = Global.PIN_LENGTH;
        int width = Global.IMAGE_WIDTH;
        int height = (left + 1) * margin;

        // One slot more than the pin count, so pin numbers index it directly.
        hotSpots = new MPoint[pins + 1];

        // This first image only supplies a Graphics for measuring the name; it is replaced once
        // the final height is known.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        String str = this.getUserName();

        // Let's truncate the user name if more than NAME_LENGTH characters
        if (this.getUserName().length() > Global.NAME_LENGTH) {
            str = str.substring(0, Global.NAME_LENGTH);
        }

        Graphics temp = img.getGraphics();
        FontMetrics fm = temp.getFontMetrics();

        int strWidth = fm.stringWidth(str);

        // If more height is required, use it.
        if (strWidth >= height) {
            height = strWidth + margin;
        }

        img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = img.createGraphics();

        g2d.setColor(Color.BLACK);
        // The body leaves PIN_LENGTH free on each side for the pin stubs drawn outside it.
        g2d.fillRoundRect(pinLength, 0, width - (2 * pinLength), height - 1, 2, 2);
        g2d.setColor(Color.WHITE);

        // draw the name rotated by 90 degrees
        AffineTransform oldAt = g2d.getTransform();
        AffineTransform at = new AffineTransform();
        // Rotating about the text's start point makes it run downward, starting (height -
        // strWidth) / 2 from the top, which roughly centres it vertically.
        at.setToRotation(Math.toRadians(90), 2 + (width * 2 / 5), ((height - strWidth) / 2));
        g2d.setTransform(at);
        g2d.drawString(str, 2 + (width * 2 / 5), ((height - strWidth) / 2));
        // The saved transform is restored so the pins and labels below draw unrotated.
        g2d.setTransform(oldAt);

        // This font applies only to the pin labels drawn after this point; the component name
        // above used the default font it was measured with.
        Font font = new Font(Global.NAME_FONT, Global.NAME_FONT_STYLE, Global.NAME_FONT_SIZE);
        g2d.setFont(font);

        // Left pins take numbers 1 to left, from top to bottom, with hotspots on the left edge at
        // x = 0 and y = i * margin.
        for (int i = 1; i <= left; i++) {
            Pin pin = this.getPinByPinPosition(i);
            g2d.setColor(Color.BLACK);
            g2d.drawRect(0, i * margin - 4, pinLength, pinLength + 2);

            g2d.setColor(Color.WHITE);
            str = pin.getDisplayName();
            if (str.length() > Global.PIN_NAME_LENGTH) {
                str = str.substring(0, Global.PIN_NAME_LENGTH);
            }
            g2d.drawString(str, pinLength + 4, i * margin + 3);
            this.addHotSpotByPinNumber(i, 0, i * margin);
        }

        // Right pins take numbers from left + 1 onward, so with 5 pins the right edge holds pins 4
        // and 5 at y = margin and y = 2 * margin, with hotspots at x = width.
        for (int i = right; i >= 1; i--) {
            Pin pin = this.getPinByPinPosition(i + left);
            g2d.setColor(Color.BLACK);
            g2d.drawRect(width - pinLength - 1, i * margin - 4, pinLength, pinLength + 2);

            g2d.setColor(Color.WHITE);
            str = pin.getDisplayName();
            if (str.length() > Global.PIN_NAME_LENGTH) {
                str = str.substring(0, 2); // long names are cut to two characters
            }
            // Labels shorter than PIN_NAME_LENGTH start 3 pixels further right than full-length
            // ones.
            if (str.length() < Global.PIN_NAME_LENGTH) {
                g2d.drawString(str, width - pinLength - pinLength - 12, i * margin + 3);
            } else {
                g2d.drawString(str, width - pinLength - pinLength - 15, i * margin + 3);

            }
            this.addHotSpotByPinNumber(left + i, width, i * margin);
        }

        g2d.setColor(Color.BLACK);

        image = img;

        return true;
    }

    /**
     * Draws the image at the location, then the optional label; any exception, such as a missing
     * image or location, is reported through Global instead of being thrown.
     */
    public void draw(Graphics2D g2) {
        try {
            g2.drawImage(getImage(), getLocation().x, getLocation().y, null);
            Font oldFont = g2.getFont();
            Font f = new Font(oldFont.getName(), oldFont.getStyle(), GlobalView.fontSize);
            g2.setFont(f);

            g2.setColor(Color.BLACK);
            String name = "";
            // The Global flags choose the label: display name, number, both separated by a space,
            // or nothing; with only the number shown, the label begins with a space.
            if (Global.nameDisplay) {
                name = getDisplayName();
            }
            if (Global.idDisplay) {
                name = name + " " + getDisplayNumber();
            }

            if (name.length() > 0) {
                g2.drawString(name, getLocation().x + GlobalView.xDistance, getLocation().y + GlobalView.nameDistanceY);
            }
            g2.setFont(oldFont);

        } catch (Exception e) {
            Global.displaySb("Error Drawing Component. " + this.getDisplayName());
            Global.error("Draw 50 - Error Drawing Component. " + this.getDisplayName() + " - " + e.getMessage());
        }
    }

    /**
     * Writes one item per line: the class name, user name, id, "x y", display name with number,
     * then "tpd in out control type reset", one "name activeValue" line per control pin, and
     * whatever saveData adds.
     */
    @Override
    public void save(Writer outFile) {
        String S = " ";
        outFile.println(getName());
        outFile.println(getUserName());
        outFile.println(getId());
        outFile.println(location.x + S + location.y);
        String name = getDisplayName();
        // Spaces are removed because the loader splits this line on spaces and keeps only the
        // first token as the name.
        name = name.replace(S, "");
        outFile.println(name + S + getDisplayNumber());

        outFile.println(getTpd() + S + getInputPinsCount() + S + getOutputPinsCount() + S + getControlPinsCount() + S + getType() + S + getResetValue());
        if (getControlPinsCount() > 0) {
            for (Pin p : getControlPins()) {
                outFile.println(p.getName() + S + p.getActiveValue());
            }
        }

        saveData(outFile);
    }

    /**
     * Builds through the matching overload, then places the component and gives it the image
     * stored under its user name, or a drawn one.
     */
    static public CompNode createComponent(int id, int x, int y, String name, String specificName, String... argv) {
        CompNode compNode = createComponent(id, name, specificName, argv);
        if (compNode != null) {
            compNode.setLocation(new MPoint(x, y));
            compNode.setImage(compNode.getUserName());
        }
        return compNode;
    }

    static public CompNode createComponent(int id, int x, int y, String name, String specificName, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        CompNode compNode = createComponent(id, name, specificName, tpd, resetValue, inQty, outQty, argv);
        if (compNode != null) {
            compNode.setLocation(new MPoint(x, y));
            compNode.setImage(compNode.getUserName());
        }
        return compNode;
    }

    /**
     * "Module", in any letter case, loads a module by specificName; any other name is taken as a
     * class in the Parts package and built through its single-int constructor. Any reflection
     * failure is logged and gives null.
     */
    static public CompNode createComponent(int id, String name, String specificName, String... argv) {
        CompNode component = null;

        if (name.equalsIgnoreCase("Module")) {
            component = Module.loadModuleByName( specificName , id);
            component.setId(id);
        } else {
            try {
                Class claz = Global.myClassLoader.loadClass("Parts." + name);

                Constructor constructor = claz.getConstructor(int.class);
                component = (CompNode) constructor.newInstance(id);
            } catch (Exception e) {
                Global.error("Error Creating Component - CompNode 638 - " + name + " - " + e.getMessage());
                return null;
            }
        }
        return component;
    }

    /**
     * Same dispatch, but non-module classes need a constructor taking id, name, tpd, reset value,
     * input and output counts and a String array, as Display, SSD and Simple provide.
     */
    static public CompNode createComponent(int id, String name, String specificName, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        CompNode component = null;

        if (name.equalsIgnoreCase("Module")) {
            component = Module.loadModuleByName( specificName , id);
            component.setId(id);
        } else {
            try {
                Class claz = Global.myClassLoader.loadClass("Parts." + name);
                Constructor constructor = claz.getConstructor(int.class, String.class, int.class, int.class, int.class, int.class, String[].class);
                // argv goes in as a single String[] argument, matching the varargs parameter.
                component = (CompNode) constructor.newInstance(id, name, tpd, resetValue, inQty, outQty, argv);
            } catch (Exception e) {
                Global.error("Error Loading Component - CompNode 750 " + e.getMessage());
                return null;
            }
        }
        return component;
    }

    /**
     * Reads the record written by save, starting after the class-name line, which the caller has
     * already read and passes in as name.
     */
    static public CompNode loadComponentFromFile(Reader inFile, String name) {
        String S = " ";
        try {
            name = name.trim();
            String specificName = inFile.readLine().trim();
            String lineRead = inFile.readLine().trim();
            int id = Integer.parseInt(lineRead);
            // Keeps Global.componentID above every loaded id so that later components do not reuse
            // one; for example, loading id 12 while the counter is 5 sets it to 13.
            if (id >= Global.componentID) {
                Global.componentID = id + 1;
            }

            lineRead = inFile.readLine().trim();
            String[] token = lineRead.split(" ");
            int x = Integer.parseInt(token[0].trim());
            int y = Integer.parseInt(token[1].trim());

            lineRead = inFile.readLine().trim();
            token = lineRead.split(" ");
            String compName = token[0].trim();
            int number = Integer.parseInt(token[1].trim());

            lineRead = inFile.readLine().trim();
            token = lineRead.split(" ");
            int tpd = Integer.parseInt(token[0].trim());
            int inQty = Integer.parseInt(token[1].trim());
            int outQty = Integer.parseInt(token[2].trim());
            int ctrlQty = Integer.parseInt(token[3].trim());
            // The result is unused, but an unknown type name throws and ends the load in the catch
            // block.
            CompType.valueOf(token[4].trim());
            int resetValue = Integer.parseInt(token[5].trim());
            token = null;
            lineRead = S;
            CompNode compNode;

            // Each control line is "name value"; joining them and splitting on spaces gives argv
            // such as {"LD", "1", "RE", "0"} for two lines. With no control pins, token stays
            // null.
            if (ctrlQty > 0) {
                for (int i = 0; i < ctrlQty; i++) {
                    lineRead += S + inFile.readLine().trim();
                }
                lineRead = lineRead.trim();
                token = lineRead.split(S);

            }
            compNode = createComponent(id, name, specificName, tpd, resetValue, inQty, outQty, token);

            if (compNode != null) {
                compNode.setLocation(new MPoint(x, y));
                // The image is looked up by the user name read from the file, the same key
                // createComponent uses.
                compNode.setImage(specificName);
                compNode.setDisplayName(compName);
                compNode.setDisplayNumber(number);
            }

            // The next line is the "Data n" header written by saveData; n is the number of data
            // rows handed to loadData.
            lineRead = inFile.readLine().trim();
            token = lineRead.split(" ");
            number = Integer.parseInt(token[1].trim());
            compNode.loadData(inFile, number);
            return compNode;

        } catch (Exception e) {
            Global.error("Error Loading File - CompNode 770 - " + e.getMessage());
            Global.displaySb("Error Loading File: " + name);
        }
        return null;
    }
}
