/*
 * JUnit tests that drive the running program through TestApp's helpers. They check the main
 * window's menus and toolbar groups, a drawing saved and opened again, view settings saved and
 * loaded, the rulers and the drawing size dialog, and a Clock wired to an SSD. The program starts
 * only once per run, so the drawing, the settings file and the files in Circuits/ carry over from
 * one test to the next.
 */
package GUI;

import static GUI.TestApp.*;
import static org.junit.Assert.*;

import Base.Global;
import Base.State;
import Parts.CompNode;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.Test;

public class StartTest {
	@Before
	public void setUp() throws Exception {
		// Starts the program on first use and fails if an earlier test left a message dialog open.
		// It then presses Stop and File > New, so each test begins with an empty drawing.
		newDrawing();
	}

	@Test
	public void startOpensTheMainWindowAndKeepsTheDesignersName() throws Exception {
		assertEquals("Digital Logic Design", Global.window.getTitle());
		List<String> menus = new ArrayList<>();
		// find also walks each JMenu's popup, so any submenus would be listed after their parent
		// menu.
		for (JMenu m : find(Global.window.getJMenuBar(), JMenu.class)) {
			menus.add(m.getText());
		}
		assertEquals(List.of("File", "View", "Component", "ICs", "Tpd", "About"), menus);

		List<String> groups = new ArrayList<>();
		// Each toolbar child is cast to a JPanel with a TitledBorder; a child of any other kind
		// makes the test throw.
		for (java.awt.Component c : GlobalView.toolbar.getComponents()) {
			groups.add(((TitledBorder) ((JPanel) c).getBorder()).getTitle());
		}
		// Every group but I/O II, which the shipped settings switch off.
		assertEquals(List.of("File", "Operations", "Basic Gates", "Derived Gates", "Flip Flops", "I/O Parts I",
				"Simulation", "Scope", "Power"), groups);
		assertTrue(GlobalView.toolbar.isShowing() && GlobalView.sb.isShowing());

		// Screen pixels per centimetre, truncated: at 96 dpi this is 96 / 2.54 = 37.8, so 37. It
		// is read on the event thread.
		int grid = get(() -> (int) (java.awt.Toolkit.getDefaultToolkit().getScreenResolution() / 2.54));
		assertEquals(0xF5F5F5, colorAt(new Point(grid, 300)));

		assertEquals(DESIGNER, Global.designer);
		// The name typed at the first start's prompt must also be the first line of the settings
		// file.
		assertEquals(DESIGNER, Files.readAllLines(new File("Resources/settings.txt").toPath()).get(0));
	}

	@Test
	public void aSavedDrawingOpensAgainWithItsPartsTracksJunctionsAndText() throws Exception {
		CompNode clock = place("Clock", 100, 100);
		CompNode ssd = place("SSD", 300, 100);
		wire(clock, 1, ssd, 1);
		// A second track from another SSD input onto the first track makes a junction.
		tool("Track");
		// A second track starts at SSD pin position 4.
		clickAt(pin(ssd, 4));
		Point a = pin(clock, 1), b = pin(ssd, 1);
		// It ends halfway between the two pins that the first track joins, so the click lands on
		// that track.
		clickAt(new Point((a.x + b.x) / 2, (a.y + b.y) / 2));
		tool("Text");
		// clickLater is used because the Text tool opens a modal dialog, and a click made with
		// invokeAndWait would block until that dialog closed.
		clickLater(new Point(100, 300));
		answer(dialog(), "OK", "hello");

		assertEquals(1, Global.circuit.getJunctions().size());
		// The track count is kept so it can be compared after the drawing is reopened.
		int tracks = Global.circuit.getTracks().size();
		File file = new File("Circuits/clock.dwg");
		menu("File", "Save As...");
		choose(file);
		assertTrue(file.exists());

		menu("File", "New");
		// File > New empties the drawing, so the checks below can only pass if Open restores the
		// parts.
		assertEquals(0, Global.circuit.getComponents().size());
		menu("File", "Open");
		choose(file);

		List<String> names = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			names.add(c.getName() + " " + c.getX() + " " + c.getY());
		}
		assertEquals(List.of("Clock 100 100", "SSD 300 100"), names);
		assertEquals(tracks, Global.circuit.getTracks().size());
		assertEquals(1, Global.circuit.getJunctions().size());
		assertEquals("hello", Global.circuit.getTextNodes().get(0).getText());
		// After Open, Global.clock must point at the reopened Clock, the first part in the list.
		assertSame(Global.circuit.getComponents().get(0), Global.clock);
		// The three tracks at the junction form one net from the Clock to both SSD inputs.
		assertEquals(2, Global.clock.getOutputPinByPinNumber(0).getBaseTrack().getSink().size());
	}

	@Test
	public void savedViewSettingsComeBack() throws Exception {
		menu("View", "Background Grid");
		menu("View", "Derived Gates");
		menu("File", "Save Settings");
		// Both flags are set back to true by hand, so loadSettings has to read the saved false
		// values from the file.
		GlobalView.backgroundGrid = true;
		GlobalView.gateBox1 = true;
		Global.loadSettings();
		assertFalse(GlobalView.backgroundGrid);
		assertFalse(GlobalView.gateBox1);
		assertEquals(DESIGNER, Global.designer);
		// Both options are switched on again and saved, so later tests see the same settings file
		// as before.
		menu("View", "Background Grid");
		menu("View", "Derived Gates");
		menu("File", "Save Settings");
		assertTrue(GlobalView.backgroundGrid && GlobalView.gateBox1);
	}

	@Test
	public void rulersAndDrawingSize() throws Exception {
		// Choosing Ruler Display once installs the column and row rulers as the scroll pane's
		// headers.
		menu("View", "Ruler Display");
		assertSame(GlobalView.columnView, GlobalView.scroll.getColumnHeader().getView());
		assertSame(GlobalView.rowView, GlobalView.scroll.getRowHeader().getView());

		menu("View", "Drawing Area Size");
		// The text fields are filled in order, width then height.
		answer(dialog(), "OK", "1500", "800");
		assertEquals(1500, Global.current.getWidth());
		assertEquals(800, Global.current.getHeight());
		assertEquals(1500, GlobalView.columnView.getPreferredSize().width);
		assertEquals(800, GlobalView.rowView.getPreferredSize().height);

		menu("View", "Drawing Area Size");
		// The width is not a number, so the whole entry is rejected and the size stays 1500 by
		// 800, even though 900 is a valid height.
		answer(dialog(), "OK", "wide", "900");
		assertEquals(1500, Global.current.getWidth());
		assertEquals(800, Global.current.getHeight());

		menu("View", "Drawing Area Size");
		answer(dialog(), "OK", "2000", "1000");
		// Choosing Ruler Display again turns the rulers off, which leaves the column header with
		// no view.
		menu("View", "Ruler Display");
		assertNull(GlobalView.scroll.getColumnHeader().getView());
	}

	@Test
	public void aClockIsWiredToAnSsdInput() throws Exception {
		CompNode clock = place("Clock", 100, 100);
		CompNode ssd = place("SSD", 300, 200);
		assertEquals(40, clock.getWidth());
		assertEquals(35, ssd.getWidth());
		// Clock pin 1 is wired to SSD pin 3.
		wire(clock, 1, ssd, 3);
		assertEquals(1, Global.circuit.getTracks().size());
		// The single track joins exactly two pins, one at each end.
		assertEquals(2, Global.circuit.getTracks().get(0).pinCount());
		assertTrue(clock.isPinConnected(1) && ssd.isPinConnected(3));
		// wire finishes by choosing Ready, so the tool state goes back to Ready.
		assertEquals(State.Ready, Global.state);
	}
}
