package GUI;

import Base.Global;
import Base.MenuLoad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

// Main module which runs IDE and initializes it.

public class Window extends JFrame {

	/**
	 * Settings, icons and parts load on the main thread. The window is then built on the event
	 * dispatch thread.
	 */
	public static void main(String[] args) {
        MenuLoad.iniMenuLoad();
        Thread.currentThread().setContextClassLoader(Global.myClassLoader);
		
		Global.loadIcons();
		Global.loadParts();
		Global.loadSettings();

		SwingUtilities.invokeLater(new Runnable() { public void run() {
			Global.window = new Window();
		}});
	} // end main

	// Constructor is called from main
	public Window() {
        // The drawing must exist before the scroll pane wraps it and before displayRuler reads its
        // size.
        Global.current = new Drawing();
        GlobalView.scroll = new JScrollPane(Global.current, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(GlobalView.scroll);

		Toolkit tk = Toolkit.getDefaultToolkit(); // gets properties that depend on the system
 		ImageIcon img = new ImageIcon(Global.getIconImage("Win")); // need an image to display
 		setIconImage(img.getImage()); // sets window icon
		
		Dimension screenSize = tk.getScreenSize(); // get size of current monitor screen in pixels
		// Height is two thirds of the screen, for example 720 on a 1080-pixel screen.
		setSize(900, screenSize.height * 2 / 3); // Size of Circuit Window
		setMinimumSize(new Dimension(900, 300));
		setLocationByPlatform(true); // platform picks the position

		// Closing is handled by the window listener below
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);// JFrame or WindowConstants

		GlobalView.sb = new StatusBar();
		getContentPane().add(GlobalView.sb, BorderLayout.SOUTH);
		GlobalView.sb.setVisible(GlobalView.statusbarView);

		// Get parts menu items into toolbar
		PartsMenu.iniPartsMenu();
		GlobalView.toolbar = new PartsMenu();
		add(GlobalView.toolbar, BorderLayout.NORTH);
		GlobalView.toolbar.setVisible(GlobalView.toolbarView);

		setJMenuBar(new MenuBar(this)); // MenuBar is another class
		
		setTitle("Digital Logic Design");
		setBackground(Color.WHITE);
		displayRuler(GlobalView.rulerDisplay);
		setVisible(true); // show the window
		
		if (!Global.nameCheck()) {
			Global.registerName();
	    }
        Global.current.setState(Global.state);

		// Added last, so any close request made before this point is ignored.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				MenuBar.menuExit(null);
			}
		});

	} // end constructor

	/**
	 * val is unboxed, so it must not be null.
	 */
	public static void displayRuler(Boolean val) {
		if (val) {
			GlobalView.rulerDisplay = true;
			GlobalView.scroll.setColumnHeaderView(GlobalView.columnView);
			GlobalView.scroll.setRowHeaderView(GlobalView.rowView);
			GlobalView.columnView.setPreferredWidth(Global.current.getWidth());
			GlobalView.rowView.setPreferredHeight(Global.current.getHeight());
			GlobalView.columnView.setVisible(true);
			GlobalView.rowView.setVisible(true);
		} else {
			GlobalView.rulerDisplay = false;
			GlobalView.scroll.setColumnHeaderView(null);
			GlobalView.scroll.setRowHeaderView(null);
			// Repaint so the removed rulers disappear.
			GlobalView.scroll.repaint();
		}
	}

} // end Window
