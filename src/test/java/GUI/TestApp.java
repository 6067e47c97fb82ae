package GUI;

import Base.Global;
import Base.MPoint;
import Parts.CompNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the running program as a person would: the README's start class, toolbar buttons, menus,
 * mouse clicks on the drawing and answers to its dialogs. The program starts once per test run.
 */
public final class TestApp {
	public static final String DESIGNER = "Test Designer";
	private static boolean started = false;

	private TestApp() {
	}

	/**
	 * Starts GUI.Window as its main does and answers the first start's name prompt.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		new Thread(() -> Window.main(new String[0])).start();
		answer(dialog(), "OK", DESIGNER);
		waitFor(() -> Global.window != null && Global.window.isShowing() && Global.current.isShowing());
		idle();
	}

	/**
	 * A fresh drawing through File > New, with the simulation stopped.
	 */
	public static void newDrawing() throws Exception {
		start();
		JDialog open = showingDialog();
		if (open != null) {
			for (javax.swing.JOptionPane o : find(open, javax.swing.JOptionPane.class)) {
				throw new AssertionError("left open: " + o.getMessage());
			}
		}
		tool("Stop");
		menu("File", "New");
	}

	public static void onEdt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	public static <T> T get(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		onEdt(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/**
	 * Saves the drawing with File > Save As into Circuits/ and opens it again after File > New.
	 */
	public static void saveAndOpen(String name) throws Exception {
		File file = new File("Circuits/" + name);
		menu("File", "Save As...");
		choose(file);
		menu("File", "New");
		menu("File", "Open");
		choose(file);
	}

	/**
	 * Runs r on the event thread without waiting, for actions that open a modal dialog.
	 */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void idle() throws Exception {
		onEdt(() -> { });
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The dialog that is showing now, waiting for it to open.
	 */
	public static JDialog dialog() throws Exception {
		waitFor(() -> showingDialog() != null);
		return showingDialog();
	}

	/**
	 * The dialog showing now, or null.
	 */
	private static JDialog showingDialog() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * Types texts into the dialog's text fields in order, presses the button, and waits for the
	 * dialog to close.
	 */
	public static void answer(JDialog d, String button, String... texts) throws Exception {
		List<JTextField> fields = find(d, JTextField.class);
		onEdt(() -> {
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
		});
		click(d, button);
		waitFor(() -> !d.isShowing());
		idle();
	}

	/**
	 * Picks file in the file chooser that the dialog shows and approves it.
	 */
	public static void choose(File file) throws Exception {
		JDialog d = dialog();
		JFileChooser chooser = find(d, JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> !d.isShowing());
		idle();
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Container) {
				list.addAll(find((Container) c, type));
			}
		}
		if (root instanceof JMenu) {
			list.addAll(find(((JMenu) root).getPopupMenu(), type));
		}
		return list;
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Clicks the button without waiting for what it does.
	 */
	public static void click(Container root, String text) {
		AbstractButton b = button(root, text);
		later(b::doClick);
	}

	public static void tool(String name) throws Exception {
		AbstractButton b = button(GlobalView.toolbar, name);
		onEdt(b::doClick);
	}

	/**
	 * Chooses a menu item, opening its menu first as a person does (the ICs menu lists its items
	 * then). Waits for it only when no dialog opens.
	 */
	public static void menu(String menuName, String item) throws Exception {
		JMenu menu = get(() -> {
			for (JMenu m : find(Global.window.getJMenuBar(), JMenu.class)) {
				if (menuName.equals(m.getText())) {
					m.setSelected(true);
					return m;
				}
			}
			throw new AssertionError("no menu " + menuName);
		});
		AbstractButton b = get(() -> button(menu.getPopupMenu(), item));
		later(() -> {
			menu.setSelected(false);
			b.doClick();
		});
		Thread.sleep(50);
		if (showingDialog() == null) {
			idle();
		}
	}

	private static void mouse(int id, Point p, int button) throws Exception {
		onEdt(() -> Global.current.dispatchEvent(new MouseEvent(Global.current, id, System.currentTimeMillis(), 0,
				p.x, p.y, 1, id == MouseEvent.MOUSE_PRESSED && button == MouseEvent.BUTTON3, button)));
	}

	/**
	 * A left click on the drawing: press, release and click.
	 */
	public static void clickAt(Point p) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_CLICKED, p, MouseEvent.BUTTON1);
	}

	/**
	 * A click that opens a dialog, such as a KeyPad's in Run.
	 */
	public static void clickLater(Point p) {
		later(() -> Global.current.dispatchEvent(new MouseEvent(Global.current, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * The middle of a part, where a click toggles it.
	 */
	public static Point centre(CompNode c) {
		return new Point(c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2);
	}

	/**
	 * Chooses the part on the toolbar, or else in the Component menu, and clicks the drawing at x,
	 * y. Returns the part placed.
	 */
	public static CompNode place(String name, int x, int y) throws Exception {
		if (GlobalView.toolbar != null && hasTool(name)) {
			tool(name);
		} else {
			menu("Component", name);
		}
		int before = Global.circuit.getComponents().size();
		clickAt(new Point(x, y));
		if (Global.circuit.getComponents().size() == before) {
			throw new AssertionError(name + " was not placed");
		}
		return Global.circuit.getComponents().get(before);
	}

	private static boolean hasTool(String name) {
		for (AbstractButton b : find(GlobalView.toolbar, AbstractButton.class)) {
			if (name.equals(b.getText())) {
				return true;
			}
		}
		return false;
	}

	public static Point pin(CompNode c, int position) {
		MPoint p = c.getPinHotSpotByPinPosition(position);
		return new Point(p.x, p.y);
	}

	/**
	 * Draws a track from a pin of one part to a pin of another with the Track tool.
	 */
	public static void wire(CompNode from, int fromPin, CompNode to, int toPin) throws Exception {
		tool("Track");
		clickAt(pin(from, fromPin));
		clickAt(pin(to, toPin));
		tool("Ready");
	}

	/**
	 * Opens a part's popup menu with a right click and chooses item, which may open a dialog.
	 */
	public static void popup(CompNode c, String item) throws Exception {
		Point p = new Point(c.getX() + c.getWidth() / 2, c.getY() + 3);
		mouse(MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON3);
		mouse(MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON3);
		AbstractButton[] b = new AbstractButton[1];
		waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				for (JMenuItem i : find(w, JMenuItem.class)) {
					if (i.isShowing() && item.equals(i.getText())) {
						b[0] = i;
						return true;
					}
				}
			}
			return false;
		});
		later(b[0]::doClick);
		Thread.sleep(50);
	}

	/**
	 * The colour a person sees at p on the drawing.
	 */
	public static int colorAt(Point p) throws Exception {
		return get(() -> {
			BufferedImage img = new BufferedImage(p.x + 1, p.y + 1, BufferedImage.TYPE_INT_RGB);
			Global.current.paint(img.getGraphics());
			return img.getRGB(p.x, p.y) & 0xFFFFFF;
		});
	}
}
