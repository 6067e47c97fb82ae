/*
 * Builds a toolbar of grouped icon buttons for a circuit editor and simulator, and lets each group
 * be shown or hidden. iniPartsMenu creates every group panel once and records it in two static
 * lists: the group title goes in name, and its panel goes at the same index in tools.
 * loadPartsMenu then empties a PartsMenu and re-adds only the panels whose GlobalView flag is set,
 * in a fixed order. Each button's listener changes shared Global state: the current drawing's
 * State, the sim and pause flags, and the selected component name. iniPartsMenu must run before
 * loadPartsMenu, or indexOf finds no groups and nothing is added.
 */
package GUI;

import Base.Global;
import Base.MPoint;
import Base.State;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class PartsMenu extends JPanel {
	/**
	 * Parallel to tools, so index i here is the title of panel i there; because both are static, a
	 * second iniPartsMenu call appends duplicates and indexOf only ever finds the first copy.
	 */
	static private ArrayList<String> name = new ArrayList<String>();
	static private ArrayList<JPanel> tools = new ArrayList<JPanel>();
	Toolkit tk = Toolkit.getDefaultToolkit();
	MPoint hot = new MPoint(0, 0);
	public PartsMenu() {
		setLayout(new WrapLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createEtchedBorder());
		// The toolbar starts shown or hidden according to GlobalView.toolbarView.
		setVisible(GlobalView.toolbarView);
	}

	/**
	 * Clears the selected component name in both Global.name and setCompName, and drops any
	 * half-drawn track, so a pending part or track does not carry into the newly chosen mode;
	 * every caller checks that Global.current is non-null before calling.
	 */
	public static void iniCompNameAndDeleteTrack() {
		Global.name = "";
		Global.setCompName(Global.name);
		Global.current.delWorkingTrack();
	}

	/**
	 * Loads the icon for name, plus a second icon under "c" + name that is shown on rollover,
	 * press and selection; any exception while loading is reported through Global.error and the
	 * method returns null instead of a button.
	 */
	public static JButton setButton(String name) {
		try {
			ImageIcon img = new ImageIcon(Global.getIconImage(name));
			JButton button;
			// With text enabled, the label sits under the icon in an 8-point font; without it,
			// only the icon is shown at the fixed GlobalView button size.
			if (GlobalView.iconText) {
				button = new JButton(name.trim(), img);
				button.setFont(new Font("Sans Serif", Font.PLAIN, 8));
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
			} else {
				button = new JButton(img);
				button.setPreferredSize(new Dimension(GlobalView.buttonWidth, GlobalView.buttonHeight));
			}
			ImageIcon rollover = new ImageIcon(Global.getIconImage("c" + name));
			button.setRolloverIcon(rollover);
			button.setPressedIcon(rollover);
			button.setSelectedIcon(rollover);
			button.setOpaque(false);
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			button.setToolTipText(name);
			button.setFocusPainted(false);
			return button;
		} catch (Exception e) {
			Global.error("PartsMenu 98 - Error Opening File - " + e.getMessage());
			return null;
		}
	}

	/**
	 * The label is looked up as a State constant with Enum.valueOf, which throws
	 * IllegalArgumentException if no constant has that exact name; iniPartsMenu passes Move,
	 * Ready, Text and Track this way.
	 */
	public static JButton createButton(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current != null) {
					iniCompNameAndDeleteTrack();
					Global.current.setState(State.valueOf(State.class, name));
					Global.sim = false;
				}
			}
		});
		return button;
	}

	/**
	 * Arms a part for placement: the name is stored, the drawing enters State.Component, and the
	 * part's image becomes the cursor image while the system cursor is replaced by
	 * Drawing.nullCursor.
	 */
	public static JButton createCompButton(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current != null) {
					// The name is stored before the Clock check, so when a clock already exists
					// the name stays selected while the state is left unchanged.
					Global.name = name;
					Global.setCompName(Global.name);
					if ((name.equals("Clock") && Global.clock != null)) {
						JOptionPane.showMessageDialog(null, "  Only one Clock is allowed in a Circuit");
						return;
					}
					Global.current.setState(State.Component);
					Global.sim = false;
				} else
					return;
				// If the part image cannot be loaded, the listener returns before the cursor swap,
				// leaving state Component with the normal cursor.
				try {
					Drawing.cursorImage = Global.getPartImage(Global.name);
				} catch (Exception ex) {
					return;
				}
				Global.current.setCursor(Drawing.nullCursor);
			}
		});
		return button;
	}

	/**
	 * Switches to Ready and opens the Scope window only the first time, reusing it afterwards;
	 * Global.sim is not touched here.
	 */
	public static JButton createScopeButton(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current != null) {
					iniCompNameAndDeleteTrack();
					Global.current.setState(State.Ready);
					if (Global.simWindow == null) {
						Global.simWindow = new Scope();
					}
				}
			}
		});
		return button;
	}

	/**
	 * Turns continuous simulation off and advances the circuit by exactly one step per click,
	 * skipping the step when the drawing has no circuit.
	 */
	public static JButton createStep(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ((Global.current != null)) {
					iniCompNameAndDeleteTrack();
					Global.current.setState(State.Step);
					Global.sim = false;
					if (Global.current.getCircuit() != null)
						Global.current.getCircuit().singleStep();
				}
			}
		});
		return button;
	}

	/**
	 * Toggles between Run and Pause; in any other state the click only clears the selection and
	 * track.
	 */
	public static JButton createPause(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current == null)
					return;
				iniCompNameAndDeleteTrack();
				if (Global.getState() == State.Run) {
					Global.pause = true;
					Global.current.setState(State.Pause);
				} else if (Global.getState() == State.Pause) {
					Global.pause = false;
					// Resuming goes through Global.setState, while pausing goes through the
					// current drawing's setState.
					Global.setState(State.Run);
				}
			}
		});
		return button;
	}

	/**
	 * Returns to Ready and clears sim and pause, and also drops the Scope thread reference and its
	 * running flag so the scope stops being treated as active.
	 */
	public static JButton createStop(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current != null) {
					iniCompNameAndDeleteTrack();
					Global.current.setState(State.Ready);
					Global.sim = false;
					Scope.thread = null;
					Scope.scopeThreadRunning = false;
					Global.pause = false;
				}
			}
		});
		return button;
	}

	/**
	 * The order matters: the circuit is compiled, put in Reset and reset, its clock initialised,
	 * and an open scope reinitialised, all before the state becomes Run.
	 */
	public static JButton createRun(final String name) {
		JButton button = setButton(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current != null) {
					iniCompNameAndDeleteTrack();
					Global.sim = true;
					Global.pause = false;
					Global.current.getCircuit().compile();
					Global.current.setState(State.Reset);
					Global.current.getCircuit().reset();
					Global.current.getCircuit().iniClock();
					if (Global.simWindow != null) Global.simWindow.initialize();
					Global.current.setState(State.Run);
				}
			}
		});
		return button;
	}

	/**
	 * The New, Open and Save buttons hand off to MenuBar with the main window and work even when
	 * no drawing is current.
	 */
	public static JButton createButtonNew(final String click) {
		JButton button = setButton(click);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MenuBar.menuNew(Global.window);
			}
		});
		return button;
	}

	/**
	 * Printing needs a current drawing and first returns it to Ready.
	 */
	public static JButton createButtonPrint(final String click) {
		JButton button = setButton(click);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (Global.current == null)
					return;
				iniCompNameAndDeleteTrack();
				Global.current.setState(State.Ready);
				Global.current.printCircuit();
			}
		});
		return button;
	}

	public static JButton createButtonOpen(final String click) {
		JButton button = setButton(click);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MenuBar.menuOpen(Global.window);
			}
		});
		return button;
	}

	public static JButton createButtonSave(final String click) {
		JButton button = setButton(click);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MenuBar.menuSave(Global.window);
			}
		});
		return button;
	}

	// Toolbar
	public static boolean setVisible(String groupName, boolean value) {
		// Maps a group title to its GlobalView flag; titles must match exactly those registered in
		// iniPartsMenu, so the operations group is "Operation", not its border text "Operations".
		// An unknown title sets no flag, but the toolbar is still rebuilt.
		switch (groupName) {
		case "File":
			GlobalView.fileBox = value;
			break;
		case "Basic Gates":
			GlobalView.gateBox0 = value;
			break;
		case "Derived Gates":
			GlobalView.gateBox1 = value;
			break;
		case "Flip Flops":
			GlobalView.flipflopBox = value;
			break;
		case "Simulation":
			GlobalView.playBox = value;
			break;
		case "Scope":
			GlobalView.simBox = value;
			break;
		case "Operation":
			GlobalView.cursorBox = value;
			break;
		case "I/O Parts I":
			GlobalView.ioBox0 = value;
			break;
		case "I/O II":
			GlobalView.ioBox1 = value;
			break;
		case "Power":
			GlobalView.powerBox = value;
			break;
		default:
			break;
		}
		// Rebuilds the shared toolbar from the flags, then revalidates and repaints so the new
		// layout is shown; the method always returns true.
		loadPartsMenu(GlobalView.toolbar);
		GlobalView.toolbar.revalidate();
		GlobalView.toolbar.repaint();
		return true;
	}
	
	private static JPanel createCompGroup(String groupName, String... buttonNames) {
		JPanel panel = new JPanel();
		Border thisBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(thisBorder, groupName);
		title.setTitleFont(new Font("Arial", Font.PLAIN, 12));
		panel.setBorder(title);
		// Rounds half the button count up so the buttons fill two rows: 4 names give 0 + 2 = 2
		// columns, 2 names give 1, 5 would give 1 + 2 = 3.
		int col = buttonNames.length % 2 + buttonNames.length / 2;
		panel.setLayout(new GridLayout(2, col));
		for (String s : buttonNames) {
			panel.add(createCompButton(s));
		}
		panel.setToolTipText(groupName);
		// Registers the panel under its title so addToolGroup and removeToolGroup can find it.
		name.add(groupName);
		tools.add(panel);
		return panel;
	}
	
	/**
	 * A title that was never registered is ignored.
	 */
	public static void removeToolGroup(String n, PartsMenu menu) {
		int i = name.indexOf(n);
		if (i >= 0) {
			JPanel panel = tools.get(i);
			menu.remove(panel);
		}
	}
	
	public static void addToolGroup(String n, PartsMenu menu) {
		int i = name.indexOf(n);
		if (i >= 0) {
			JPanel panel = tools.get(i);
			// Removing and then re-adding moves the panel to the end, so the order of calls in
			// loadPartsMenu decides the left-to-right order.
			menu.remove(panel);
			menu.add(panel);
		}
	}
	
	/**
	 * Creates all ten group panels and registers them without adding any to a menu; loadPartsMenu
	 * places them later.
	 */
	public static void iniPartsMenu() {
		JPanel panel;
		Border thisBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		
		// File
		panel = new JPanel();
		TitledBorder title = BorderFactory.createTitledBorder(thisBorder, "File");
		title.setTitleFont(new Font("Arial", Font.PLAIN, 12));
		panel.setBorder(title);
		panel.setLayout(new GridLayout(2, 2));
		panel.add(createButtonNew("New"));
		panel.add(createButtonOpen("Open"));
		panel.add(createButtonSave("Save"));
		panel.add(createButtonPrint("Print"));
		panel.setToolTipText("File");
		name.add("File");
		tools.add(panel);
		
		// Operations
		panel = new JPanel();
		title = BorderFactory.createTitledBorder(thisBorder, "Operations");
		title.setTitleFont(new Font("Arial", Font.PLAIN, 12));
		panel.setBorder(title);
		panel.setLayout(new GridLayout(2, 2));
		JButton button = createButton("Move");
		button.setToolTipText("Drag Whole Circuit");
		panel.add(button);
		button = createButton("Ready");
		button.setToolTipText("Ready");
		panel.add(button);
		button = createButton("Text");
		button.setToolTipText("Add Text");
		panel.add(button);
		button = createButton("Track");
		button.setToolTipText("Draw Track");
		panel.add(button);
		panel.setToolTipText("Operation");
		// Registered as "Operation" although its border reads "Operations"; every lookup must use
		// the registered title.
		name.add("Operation");
		tools.add(panel);
		
		// add basic gates
		String[] basicGates = {"AND","OR","NOT","TRI"};
		createCompGroup("Basic Gates", basicGates);
		
		// add derived gates
		String[] derivedGates = { "NAND", "NOR", "XOR", "XNOR" };
		createCompGroup("Derived Gates", derivedGates);

		// add flipflops
		String[] flipFlops = { "SR", "JK", "D", "T"};
		createCompGroup("Flip Flops", flipFlops);
		
		//add IO Parts I
		String[] ioParts1 = { "Button", "Clock", "LED", "SSD" };
		createCompGroup("I/O Parts I", ioParts1);
		
		// Simulation Panel
		panel = new JPanel();
		title = BorderFactory.createTitledBorder(thisBorder, "Simulation");
		title.setTitleFont(new Font("Arial", Font.PLAIN, 12));
		panel.setBorder(title);
		// The grid has room for 8 cells but only 4 buttons are added.
		panel.setLayout(new GridLayout(2, 4));
		panel.add(createRun("Run"));
		panel.add(createPause("Pause"));
		panel.add(createStop("Stop"));
		// The step button uses Global.STEP as its icon name and tooltip rather than a literal.
		panel.add(createStep(Global.STEP));
		panel.setToolTipText("Simulation");
		name.add("Simulation");
		tools.add(panel);
		
		// Scope Panel
		panel = new JPanel();
		title = BorderFactory.createTitledBorder(thisBorder, "Scope");
		title.setTitleFont(new Font("Arial", Font.PLAIN, 12));
		panel.setBorder(title);
		panel.setLayout(new GridLayout(2, 1));
		// Probe is placed like any other component, while Scope opens the scope window.
		panel.add(createCompButton("Probe"));
		panel.add(createScopeButton("Scope"));
		panel.setToolTipText("Scope");
		name.add("Scope");
		tools.add(panel);
		
		//add IO Parts II
        String[] ioParts2 = { "KeyPad", "Display" };
        createCompGroup("I/O II", ioParts2);
        
        //add power component
        String[] powerParts = { "Gnd", "Vcc" };
        createCompGroup("Power", powerParts);
	}

	public static void loadPartsMenu(PartsMenu menu) {
		// Starts from an empty menu so each enabled group is appended once, in the order of the
		// calls below.
		menu.removeAll();
		// File
		addToolBox(GlobalView.fileBox, "File", menu);
		// Operation
		addToolBox(GlobalView.cursorBox, "Operation", menu);
		// Basic Gates
		addToolBox(GlobalView.gateBox0, "Basic Gates", menu);
		// Derived Gates
		addToolBox(GlobalView.gateBox1, "Derived Gates", menu);
		// Flip Flops
		addToolBox(GlobalView.flipflopBox, "Flip Flops", menu);
		// I/O
		addToolBox(GlobalView.ioBox0, "I/O Parts I", menu);
		// Simulation
		addToolBox(GlobalView.playBox, "Simulation", menu);
		// Scope
		addToolBox(GlobalView.simBox, "Scope", menu);
		// I/O II
		addToolBox(GlobalView.ioBox1, "I/O II", menu);
		// Power
		addToolBox(GlobalView.powerBox, "Power", menu);
	}

	/**
	 * Adds the group when its flag is set and removes it otherwise; both paths ignore titles that
	 * were never registered.
	 */
	public static void addToolBox(boolean enabled, String name, PartsMenu menu) {
		if (enabled) {
			addToolGroup(name, menu);
		} else {
			removeToolGroup(name, menu);
		}
	}
}
