/*
 * Builds the application's menu bar and routes each menu command to static handlers that act on
 * the shared Global and GlobalView state. The constructor creates six menus and fills File and
 * Component from the label arrays. It adds View check items whose starting selection comes from
 * stored flags. One object serves as every listener: actionPerformed dispatches on the chosen
 * item's label, itemStateChanged copies check-item state into global flags and toolbar visibility,
 * and menuSelected rebuilds the ICs and Tpd menus each time they open. The file handlers share the
 * static selectedFile, which decides whether Save prompts for a path and whether Exit goes ahead
 * after saving.
 */
package GUI;

import Base.DLDFileFilter;
import Base.Global;
import Base.State;
import Base.Utility;

import Parts.CompNode;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Handlers tell items apart only by their label text, because this one object listens to all of
 * them. Renaming a label in the arrays or constructor without changing the matching case string
 * silently turns that item into something else; a Component item would fall to the default branch
 * and be treated as an IC name.
 */
public class MenuBar extends JMenuBar implements ActionListener, ItemListener, MenuListener {

    /**
     * The drawing file the current circuit is tied to, shared by all handlers because it is
     * static. Null means there is no file yet, so Save asks for one. Open, Save and Save As set
     * it, New clears it, and Exit reads it to learn whether the save went through.
     */
    public static File selectedFile = null;
    Window window;
    JMenuItem item;
    /**
     * Names of the IC files found the last time the ICs menu opened; null when the folder could
     * not be listed.
     */
    String dir[];
    /**
     * Kept so menuSelected knows when to refill the ICs menu, and so actionPerformed can tell an
     * IC item apart from other items.
     */
    JMenu moduleMenu;
    JMenu aboutMenu;
    /**
     * Rebuilt with a single check item each time it opens, so the item always reflects the current
     * Global.Tpd.
     */
    JMenu tpdMenu;
    static final int speedValueList[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * Each label is also the action command matched in actionPerformed. An empty string becomes a
     * separator rather than an item.
     */
    static final String fileMenuList[] = {"New", "Open", "", "Save",
        "Save As...", "", "Print", "", "Convert to IC..", "",
        "Save Settings", "Edit Designer", "", "Exit"
    };
    /**
     * "Boolean Expression" has its own case in actionPerformed because it is created under a
     * different type name than its label; the other labels here share one case.
     */
    static final String compMenuList[] = {"Adder", "Subtractor", "Comparator",
        "Converter", "Encoder", "Decoder", "Mux", "DeMux", "", "Counter", "CounterLoader", "CounterRandom", "Register", "", "Memory", "",
        "StateMachine", "Boolean Expression", "", "ALU"};

    /**
     * Each menu gets this object as its MenuListener, so opening any menu clears a pending
     * component in menuSelected. The menus appear left to right in the order they are added.
     */
    public MenuBar(Window win) {
        window = win;
        // Build File Menu
        JMenu fileMenu = addMenu("File", 'F');
        fileMenu.addMenuListener(this);
        JMenu viewMenu = addMenu("View", 'V');
        viewMenu.addMenuListener(this);
        JMenu compMenu = addMenu("Component", 'C');
        compMenu.addMenuListener(this);
        moduleMenu = addMenu("ICs", 'I');
        moduleMenu.addMenuListener(this);
        tpdMenu = addMenu("Tpd", 'T');
        tpdMenu.addMenuListener(this);
        aboutMenu = addMenu("About", 'A');
        aboutMenu.addMenuListener(this);
        // Publishing the menu through GlobalView lets menuSelected refill it through that shared
        // reference.
        GlobalView.moduleMenu = moduleMenu;
        for (String s : fileMenuList) {
            addMenuItem(fileMenu, s);
        }
        for (String s : compMenuList) {
            addMenuItem(compMenu, s);
        }
        addMenuItem(viewMenu, "Drawing Area Size");
        addMenuItem(viewMenu, "Backgroung Color");
        viewMenu.addSeparator();
        addCheckItem(viewMenu, "Background Grid", GlobalView.backgroundGrid);
        addCheckItem(viewMenu, "Ruler Display", GlobalView.rulerDisplay);
        addCheckItem(viewMenu, "Tool Bar", GlobalView.toolbarView);
        addCheckItem(viewMenu, "Status Bar", GlobalView.statusbarView);
        addCheckItem(viewMenu, "Component Name Dispaly", Global.nameDisplay);
        addCheckItem(viewMenu, "Component Id Display", Global.idDisplay);
        viewMenu.addSeparator();
        // These labels match no named case in itemStateChanged, so they reach its default branch
        // and show or hide the toolbar group with the same label through PartsMenu.setVisible.
        addCheckItem(viewMenu, "File", GlobalView.fileBox);
        addCheckItem(viewMenu, "Basic Gates", GlobalView.gateBox0);
        addCheckItem(viewMenu, "Derived Gates", GlobalView.gateBox1);
        addCheckItem(viewMenu, "Flip Flops", GlobalView.flipflopBox);
        addCheckItem(viewMenu, "Simulation", GlobalView.playBox);
        addCheckItem(viewMenu, "Scope", GlobalView.simBox);
        addCheckItem(viewMenu, "Operation", GlobalView.cursorBox);
        addCheckItem(viewMenu, "I/O Parts I", GlobalView.ioBox0);
        addCheckItem(viewMenu, "I/O II", GlobalView.ioBox1);
        addCheckItem(viewMenu, "Power", GlobalView.powerBox);
        addMenuItem(aboutMenu, "About");
    }

    /**
     * A false starting value fires no event, since a new check item starts unselected. Only true
     * values run their action during construction.
     */
    private JCheckBoxMenuItem addCheckItem(JMenu viewMenu, String label, boolean selected) {
        JCheckBoxMenuItem set = new JCheckBoxMenuItem(label);
        // The listener is attached before setSelected, so a true initial value fires
        // itemStateChanged right away and its action runs; the toolbar groups are shown this way.
        set.addItemListener(this);
        set.setSelected(selected);
        viewMenu.add(set);
        return set;
    }

    /**
     * An empty label adds a separator and returns null, so a caller must not use the result for
     * such entries. Otherwise JMenu.add(String) makes an item whose action command is the label
     * text.
     */
    private JMenuItem addMenuItem(JMenu compMenu, String s) {
        JMenuItem item;
        if (s.equals("")) {
            compMenu.addSeparator();
            return null;
        }
        item = compMenu.add(s);
        item.addActionListener(this);
        return item;
    }

    /**
     * The mnemonic lets Alt plus that letter open the menu from the keyboard.
     */
    private JMenu addMenu(String s, char m) {
        JMenu menu = new JMenu(s);
        menu.setMnemonic(m);
        add(menu);
        return menu;
    }

    /**
     * Resets the globals and the drawing for a blank circuit. The Drawing is created and added to
     * the window only on first use; later calls reuse it. Clearing selectedFile makes the next
     * Save prompt for a path.
     */
    public static void menuNew(Window window) {
        Global.initialize();
        Global.Version = "V2.0";
        if (Global.current == null) {
            Global.current = new Drawing();
            window.add(Global.current);
        }
        selectedFile = null;
        Global.current.resetApplication();
        window.setTitle("Digital Logic Design");
        window.setVisible(true);
        Global.current.repaint();
        // The scroll pane is laid out again so it fits the reset drawing.
        GlobalView.scroll.revalidate();
        Global.current.setState(State.Ready);
    }

    /**
     * Clears the simulation flag and drops the thread reference before the dialog. A cancelled
     * dialog therefore still leaves the simulation stopped and the state set to Ready.
     * Global.current must already exist, since both load and setState are called on it.
     */
    public static void menuOpen(Window window) {
        Global.sim = false;
        Global.thread = null;
        JFileChooser chooser = new JFileChooser(Global.circuitPath);
        chooser.addChoosableFileFilter(new DLDFileFilter(Global.DRAWING_FILE_EXT, "Drawing Files"));
        // With the all-files choice removed, the dialog offers only files with the drawing
        // extension.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogTitle("Open Drawing File");
        int status = chooser.showOpenDialog(null);

        if (status == JFileChooser.APPROVE_OPTION) {
            // The stored directory ends in the system's separator, and later dialogs open there.
            Global.circuitPath = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
            selectedFile = chooser.getSelectedFile();
            Global.current.load(selectedFile.getAbsolutePath());
            window.setTitle("Digital Logic Design - " + selectedFile.getName());
            // Once a file is opened, menuEditDesigner refuses to change the designer name.
            Global.changeName = false;
        }
        Global.current.setState(State.Ready);
    }

    /**
     * Prompts only when no file is set; after that, Save writes straight to selectedFile with no
     * dialog. If the dialog is cancelled, selectedFile stays null, nothing is written, and
     * menuExit sees that.
     */
    public static void menuSave(Window window) {
        if (Global.current != null && selectedFile == null) {			// Get File from File Dialog
            JFileChooser chooser = new JFileChooser(Global.circuitPath);
            chooser.addChoosableFileFilter(new DLDFileFilter(Global.DRAWING_FILE_EXT, "Drawing Files"));
            chooser.setDialogTitle("Save Drawing File");
            chooser.setAcceptAllFileFilterUsed(false);
            int status = chooser.showSaveDialog(null);
            if (status == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getAbsolutePath();
                // The suffix is added unless the path already ends in it. For example,
                // "C:\work\adder" becomes "C:\work\adder.dwg".
                if (!path.endsWith("." + Global.DRAWING_FILE_EXT)) {
                    path = path + "." + Global.DRAWING_FILE_EXT;
                }
                selectedFile = new File(path);
                window.setTitle("Digital Logic Design - " + selectedFile.getName());
                Global.circuitPath = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
            }
        }
        // Writing happens here for both the freshly chosen path and an earlier one.
        if (selectedFile != null && Global.current != null) {
            Global.current.getCircuit().save(selectedFile.getAbsolutePath());
        }
        Global.current.setState(State.Ready);
    }

    /**
     * Always prompts, even when a file is already set, and writes only when the dialog is
     * approved. A cancelled dialog leaves selectedFile and the title unchanged. The title is first
     * set from the name as typed and then again from the name with the extension added.
     */
    public static void menuSaveAs(Window window) {
        if (Global.current != null) {			// Get File from File Dialog
            JFileChooser chooser = new JFileChooser(Global.circuitPath);
            chooser.addChoosableFileFilter(new DLDFileFilter(Global.DRAWING_FILE_EXT, "Drawing Files"));
            chooser.setDialogTitle("Save As ... Drawing File");
            chooser.setAcceptAllFileFilterUsed(false);
            int status = chooser.showSaveDialog(null);
            if (status == JFileChooser.APPROVE_OPTION) {
                // Get File from File Dialog
                selectedFile = chooser.getSelectedFile();
                window.setTitle("Digital Logic Design - " + selectedFile.getName());
                if (Global.current != null) {
                    String name = selectedFile.getAbsolutePath();
                    if (!name.endsWith("." + Global.DRAWING_FILE_EXT)) {
                        name = name + "." + Global.DRAWING_FILE_EXT;
                    }
                    Global.current.getCircuit().save(name);
                    // Replacing selectedFile with the suffixed path makes later Save calls write
                    // to the same file that was just created.
                    selectedFile = new File(name);
                    window.setTitle("Digital Logic Design - " + selectedFile.getName());
                }
                Global.circuitPath = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
            }
        }
    }

    /**
     * The circuit is compiled before the dialog opens, so compile runs even when the user cancels.
     * Any exception from convertToModule is shown as a message rather than passed on.
     */
    public static void menuToModule() {
        Global.current.getCircuit().compile();
        JFileChooser chooser = new JFileChooser(Global.modulePath);
        chooser.addChoosableFileFilter(new DLDFileFilter(Global.MODULE_FILE_EXT, "ICs Files"));
        chooser.setDialogTitle("Save As IC");
        chooser.setAcceptAllFileFilterUsed(false);
        int status = chooser.showSaveDialog(null);
        if (status == JFileChooser.APPROVE_OPTION) {
            String name = chooser.getSelectedFile().getAbsolutePath();
            if (!name.endsWith("." + Global.MODULE_FILE_EXT)) {
                name = name + "." + Global.MODULE_FILE_EXT;
            }
            // This local hides the static selectedFile, so converting to an IC never changes which
            // drawing file Save writes to.
            File selectedFile = new File(name);
            if (Global.current != null) {
                try {
                    Global.current.getCircuit().convertToModule(selectedFile);
                } catch (Exception e) {
                    Global.display(e.getMessage());
                }
            }
            // Saving the folder makes the next IC dialog open where this one left off.
            Global.modulePath = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
        }
    }

    /**
     * The new size is applied only when OK is pressed and both fields pass Utility.isNumeric;
     * otherwise the input is dropped without a message. For example, entering 1200 and 800 sets
     * the drawing to 1200 by 800, the column ruler's preferred width to 1200 and the row ruler's
     * preferred height to 800.
     */
    public static void menuSetSize(Rule rowView, Rule columnView) {
        JTextField widthStr = new JTextField(10);
        JTextField heightStr = new JTextField(10);
        int width = Global.current.getWidth();
        int height = Global.current.getHeight();
        widthStr.setText(Integer.toString(width));
        heightStr.setText(Integer.toString(height));
        Object[] message = {"Width : ", widthStr, "Height : ", heightStr};
        int option = JOptionPane.showConfirmDialog(null, message, "Edit Width and Height of Circuit", JOptionPane.OK_CANCEL_OPTION);
        if (option == JOptionPane.OK_OPTION && Utility.isNumeric(widthStr.getText()) && Utility.isNumeric(heightStr.getText())) {
            width = Integer.parseInt(widthStr.getText());
            height = Integer.parseInt(heightStr.getText());
            Global.current.setWidth(width);
            Global.current.setHeight(height);
            // Marks the drawing's layout stale so its container picks up the new size.
            Global.current.invalidate();
            columnView.setPreferredWidth(width);
            rowView.setPreferredHeight(height);
        }
    }

    /**
     * The name can change only while Global.changeName is true and the circuit has no components.
     * A name shorter than five characters is rejected: "abcd" fails and "abcde" passes. An
     * accepted name updates both designer fields, repaints, and is saved to the settings at once.
     */
    public static void menuEditDesigner() {
        if (Global.changeName) {
            if (Global.circuit != null && Global.circuit.getComponents().size() > 0) {
                Global.display("Name can only be change on empty circuit");
                return;
            }
            JTextField nameStr = new JTextField();
            Object[] message = {"New Name : ", nameStr};
            int option = JOptionPane.showConfirmDialog(null, message, "Enter Name for Circuit Designer (at least 5 characters long)", JOptionPane.OK_CANCEL_OPTION);
            if (option == JOptionPane.OK_OPTION) {
                if (nameStr.getText().length() < 5) {
                    Global.display("Designer Name atleat 5 characters long");
                    return;
                }
                Global.drawingDesigner = nameStr.getText();
                Global.designer = Global.drawingDesigner;
                Global.current.repaint();
                Global.saveSettings();
            }
        } else {
            Global.display("Can't Change Designer Name on Existing Drawing");
        }
    }

    /**
     * Lets the user pick an IC file from any folder and arms the drawing to place it. The
     * component name is the file name with every occurrence of the dotted IC extension removed.
     */
    public static void menuLoadModule() {
        JFileChooser chooser = new JFileChooser(Global.modulePath);
        chooser.addChoosableFileFilter(new DLDFileFilter(Global.MODULE_FILE_EXT, "ICs Files"));
        chooser.setDialogTitle("Get IC");
        chooser.setAcceptAllFileFilterUsed(false);
        int status = chooser.showOpenDialog(null);
        if (status == JFileChooser.APPROVE_OPTION) {
            String path = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
            Global.modulePath = path;
            Global.name = "Module";
            String fileName = chooser.getSelectedFile().getName();
            String compName = fileName.replace("." + Global.MODULE_FILE_EXT, "");
            Global.setCompName(compName);
            Global.current.setState(State.Component);
            Global.sim = false;
            // The object made here is used only for its image, which becomes the cursor preview;
            // it is not kept. If creation fails, the state has already been set to Component.
            CompNode cn = CompNode.createComponent(-1, 0, 0, Global.name, compName, new String[0]);
            if (cn == null) {
                Global.error("Cant create Object   MenuBar 441");
                return;
            }
            Drawing.cursorImage = cn.getImage();
            Global.current.setCursor(Drawing.nullCursor);
        }
    }

    /**
     * Every action first sets the state to Ready and drops the working track, so picking any item
     * cancels whatever drawing step was in progress.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String menuItem = event.getActionCommand();
        Global.current.setState(State.Ready);
        Global.current.delWorkingTrack();
        // Any purely numeric command sets the speed and returns here, so it never reaches the
        // switch. An IC from the ICs menu whose name is only digits goes on to be placed.
        if (Utility.isNumeric(menuItem) && !moduleMenu.isMenuComponent((java.awt.Component) event.getSource())) {
            Global.speed = Integer.parseInt(menuItem);
            return;
        }
        switch (menuItem) {
            case "New":
                menuNew(window);
                break;
            case "Open":
                menuOpen(window);
                break;
            case "Drawing Area Size":
                menuSetSize(GlobalView.rowView, GlobalView.columnView);
                break;
            case "Backgroung Color": {
                // A cancelled dialog returns null; keep the current color then
                Color color = JColorChooser.showDialog(null, "Choose a color", Global.BACKGROUND_COLOR);
                if (color != null) {
                    Global.BACKGROUND_COLOR = color;
                    Global.current.setBackground(Global.BACKGROUND_COLOR);
                }
                break;
            }
            case "Save":
                menuSave(window);
                break;
            case "Save As...":
                menuSaveAs(window);
                break;
            case "Print":
                Global.current.printCircuit();
                break;
            case "Exit":
                menuExit(window);
                break;
            case "Convert to IC..":
                menuToModule();
                break;
            // This item is added to the ICs menu by menuSelected, not by the constructor.
            case "Other...":
                menuLoadModule();
                break;
            // No item is given this command in the menus built here, so the case has no effect.
            case "Speed":
                break;
            case "Adder":
            case "Subtractor":
            case "Comparator":
            case "Converter":
            case "Encoder":
            case "Decoder":
            case "Mux":
            case "DeMux":
            case "Counter":
            case "CounterLoader":
            case "CounterRandom":
            case "Register":
            case "Memory":
            case "StateMachine":
            // The label serves as both the type name and the component name passed to
            // createComponent.
            case "ALU": {
                Global.name = menuItem;
                Global.setCompName(menuItem);

                Global.current.setState(State.Component);
                Global.sim = false;
                CompNode cn = CompNode.createComponent(-1, 0, 0, Global.name, menuItem, new String[0]);
                if (cn == null) {
                    Global.error("Cant create Object   MenuBar 441");
                    break;
                }
                Drawing.cursorImage = cn.getImage();
                Global.current.setCursor(Drawing.nullCursor);
                break;
            }
            // The type name is "MBoolean" while the label is still passed as the component name,
            // unlike the shared case above.
            case "Boolean Expression": {
                Global.name = "MBoolean";
                Global.setCompName("MBoolean");
                Global.current.setState(State.Component);
                Global.sim = false;
                CompNode cn = CompNode.createComponent(-1, 0, 0, Global.name, menuItem, new String[0]);
                if (cn == null) {
                    Global.error("Cant create Object   MenuBar 441");
                    break;
                }
                Drawing.cursorImage = cn.getImage();
                Global.current.setCursor(Drawing.nullCursor);
                break;
            }
            case "Save Settings":
                Global.saveSettings();
                break;
            case "Edit Designer":
                menuEditDesigner();
                break;
            case "About": {
                // The About dialog shows only the splash icon, with no message text.
                ImageIcon icon = new ImageIcon(Global.getIconImage("Splash"));
                JOptionPane.showMessageDialog(this, null, "About", JOptionPane.INFORMATION_MESSAGE, icon);
                break;
            }
            // Any other command is treated as an IC name from the ICs menu. modulePath is reset to
            // the fixed folder because menuSelected listed the items from there.
            default: {
                Global.name = "Module";
                Global.setCompName(menuItem);
                Global.current.setState(State.Component);
                Global.sim = false;
                Global.modulePath = Global.FIXED_MODULE_PATH;
                CompNode cn = CompNode.createComponent(-1, 0, 0, Global.name, menuItem, new String[0]);
                if (cn == null) {
                    Global.error("Cant create Object   MenuBar 441");
                    break;
                }
                Drawing.cursorImage = cn.getImage();
                Global.current.setCursor(Drawing.nullCursor);
                break;
            }
        }
    }

    /**
     * The new selection state chooses the branch, and the label chooses the action within it. Both
     * Tpd cases return early and skip the final repaint.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        AbstractButton button = (AbstractButton) e.getItem();
        String label = button.getText();
        if (button.isSelected()) {
            switch (label) {
                case "Tpd Enable":
                    // Rebuilding the Tpd menu while Tpd is on leaves a running simulation alone.
                    if (Global.Tpd) {
                        return;
                    }
                    Global.Tpd = true;
                    // Turning Tpd on or off stops the simulation by clearing its flag and dropping
                    // the thread reference.
                    Global.sim = false;
                    Global.thread = null;
                    return;
                case "Background Grid":
                    GlobalView.backgroundGrid = true;
                    break;
                case "Ruler Display":
                    Window.displayRuler(true);
                    break;
                case "Component Name Dispaly":
                    Global.nameDisplay = true;
                    break;
                case "Component Id Display":
                    Global.idDisplay = true;
                    break;
                case "Tool Bar":
                    GlobalView.toolbarView = true;
                    GlobalView.toolbar.setVisible(true);

                    GlobalView.toolbar.revalidate();
                    break;
                case "Status Bar":
                    GlobalView.statusbarView = true;
                    GlobalView.sb.setVisible(true);
                    GlobalView.sb.revalidate();
                    break;
                // This label is handled only when selected. When deselected it reaches the default
                // branch below.
                case "Tool Bar Icon Text":
                    GlobalView.iconText = true;
                    PartsMenu.loadPartsMenu(GlobalView.toolbar);
                    break;
                default:
                    PartsMenu.setVisible(label, true);
                    break;
            }
        } else {
            switch (label) {
                case "Tpd Enable":
                    Global.Tpd = false;
                    Global.sim = false;
                    Global.thread = null;
                    return;
                case "Background Grid":
                    GlobalView.backgroundGrid = false;
                    break;
                case "Ruler Display":
                    Window.displayRuler(false);
                    break;
                case "Component Name Dispaly":
                    Global.nameDisplay = false;
                    break;
                case "Component Id Display":
                    Global.idDisplay = false;
                    break;
                case "Tool Bar":
                    GlobalView.toolbarView = false;
                    GlobalView.toolbar.setVisible(false);
                    GlobalView.toolbar.revalidate();
                    break;
                case "Status Bar":
                    GlobalView.statusbarView = false;
                    GlobalView.sb.setVisible(false);
                    GlobalView.sb.revalidate();
                    break;
                default:
                    PartsMenu.setVisible(label, false);
                    break;
            }
        }
        // The null check lets toggles go through when no drawing exists yet, including those fired
        // while the constructor builds the View menu.
        if (Global.current != null) {
            Global.current.repaint();
        }
    }

    /**
     * Accepts only names that end in a dot plus the IC extension; the match is case-sensitive, as
     * String.endsWith is.
     */
    class OnlyMod implements FilenameFilter {

        @Override
        public boolean accept(File dir, String s) {
            if (s.endsWith("." + Global.MODULE_FILE_EXT)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs whenever any of the six menus opens. It clears the pending component name and resets
     * the state, so opening a menu cancels placement.
     */
    @Override
    public void menuSelected(MenuEvent e) {
        Global.name = "";
        Global.setCompName("");
        Global.current.setState(State.Ready);
        if (e.getSource().equals(moduleMenu)) {
            // File.list returns null when the folder is missing or cannot be read. In that case
            // the menu holds only the separator and "Other...".
            dir = new File(Global.FIXED_MODULE_PATH).list(new OnlyMod());
            GlobalView.moduleMenu.removeAll();
            if (dir != null) {
                JMenuItem item;
                for (String s : dir) {
                    item = GlobalView.moduleMenu.add(s.replace("." + Global.MODULE_FILE_EXT, ""));
                    item.addActionListener(this);
                }
            }
            GlobalView.moduleMenu.addSeparator();
            JMenuItem item = GlobalView.moduleMenu.add("Other...");
            item.addActionListener(this);
        } else if (e.getSource().equals(tpdMenu)) {
            // The item is rebuilt with the current Global.Tpd. When that is true, the new item
            // fires itemStateChanged at once, and the early return in the "Tpd Enable" case keeps
            // a running simulation from being touched.
            tpdMenu.removeAll();
            addCheckItem(tpdMenu, "Tpd Enable", Global.Tpd);
        }
    }

    /**
     * Closing or cancelling a menu needs no work; menuSelected has already done its reset.
     */
    @Override
    public void menuDeselected(MenuEvent arg0) {
    }

    @Override
    public void menuCanceled(MenuEvent arg0) {
    }

    /**
     * Exits at once when there are no unsaved changes. Otherwise the user chooses to save and
     * exit, exit without saving, or stay.
     */
    public static void menuExit(Window window) {
        if (Global.changed) {
            // Closing the dialog window returns CLOSED_OPTION, which matches no branch, so the
            // program keeps running.
            int confirm = JOptionPane.showOptionDialog(window, "Save Changes before Exit", "Exit Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            if (confirm == JOptionPane.YES_OPTION) {
                // Cancelling the Save dialog leaves selectedFile null, and the program runs on.
                menuSave(Global.window);
                if (selectedFile != null)
                    System.exit(0);
            } else if (confirm == JOptionPane.NO_OPTION) {
                // Choosing No exits without writing anything.
                System.exit(0);
            } else if (confirm == JOptionPane.CANCEL_OPTION) {
                return;
            }
        } else {
            System.exit(0);
        }
    }
}
