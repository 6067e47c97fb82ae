/*
 * Checks gates and simple I/O parts through the GUI, and holds the helpers that the other GUI
 * tests import statically. Parts are placed, wired from Buttons to LEDs, and run. set clicks the
 * Buttons to a bit pattern, table reads an LED for every pattern, and lit reads an LED by its
 * image.
 */
package GUI;

import static GUI.TestApp.*;
import static org.junit.Assert.*;

import Base.Global;
import Base.Value;
import Parts.CompNode;

import java.awt.Point;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

public class GatesTest {
	@Before
	public void setUp() throws Exception {
		newDrawing();
	}

	static boolean lit(CompNode led) {
		// An LED counts as lit when it shows the very LEDOn image object, compared by identity.
		return led.getImage() == Global.getPartImage("LEDOn");
	}

	/**
	 * Sets the Buttons to the bits of value, clicking only those that must change.
	 */
	static void set(int value, CompNode... buttons) throws Exception {
		for (int i = 0; i < buttons.length; i++) {
			// Bit i of value belongs to button i, and each click toggles a Button, so only
			// mismatches are clicked. For example, value 2 on two Buttons that are both off clicks
			// only the second.
			if (buttons[i].getOutputValue() != (value >> i & 1)) {
				clickAt(centre(buttons[i]));
			}
		}
	}

	/**
	 * The LED seen for each value of the Buttons, as 1 and 0 from value 0 up.
	 */
	static String table(CompNode led, CompNode... buttons) throws Exception {
		String seen = "";
		// Values run from 0 to 2^n - 1, so character v of the result is the LED for value v, and
		// two Buttons give four characters.
		for (int v = 0; v < 1 << buttons.length; v++) {
			set(v, buttons);
			seen += lit(led) ? "1" : "0";
		}
		return seen;
	}

	static CompNode[] buttons(int n) throws Exception {
		CompNode[] b = new CompNode[n];
		for (int i = 0; i < n; i++) {
			b[i] = place("Button", 100, 60 + 70 * i);
		}
		return b;
	}

	/**
	 * Buttons into the inputs of part, in pin order, and its output at position out to an LED.
	 */
	static CompNode build(CompNode part, int out, CompNode... buttons) throws Exception {
		CompNode led = place("LED", 450, part.getY() + 15 - 20);
		for (int i = 0; i < buttons.length; i++) {
			// Button i drives input position i + 1, so out must be counted after the inputs.
			wire(buttons[i], 1, part, i + 1);
		}
		wire(part, out, led, 1);
		return led;
	}

	@Test
	public void eachGateGivesItsTruthTableOnAnLed() throws Exception {
		String[][] gates = {{"AND", "0001"}, {"OR", "0111"}, {"NAND", "1110"}, {"NOR", "1000"}, {"XOR", "0110"},
				{"XNOR", "1001"}};
		for (String[] gate : gates) {
			newDrawing();
			CompNode[] in = buttons(2);
			CompNode g = place(gate[0], 250, 100);
			// Two-input gates have their inputs at positions 1 and 2 and their output at 3.
			CompNode led = build(g, 3, in);
			tool("Run");
			assertEquals(gate[0], gate[1], table(led, in));
		}
		// The track from the XNOR gate to the LED is drawn red while HI, black while LO.
		Point p = pin(Global.circuit.getComponents().get(3), 1);
		Point mid = new Point(p.x - 40, p.y);
		CompNode[] in = {Global.circuit.getComponents().get(0), Global.circuit.getComponents().get(1)};
		set(0, in);
		// Both Buttons are off, so XNOR gives 1 and the track is red.
		assertEquals(0xFF0000, colorAt(mid));
		set(1, in);
		assertEquals(0x000000, colorAt(mid));
	}

	@Test
	public void notInvertsAndTriFollowsOnlyWhileEnabled() throws Exception {
		CompNode[] in = buttons(3);
		CompNode not = place("NOT", 250, 60);
		CompNode notLed = build(not, 2, in[0]);
		CompNode tri = place("TRI", 250, 200);
		CompNode triLed = build(tri, 3, in[1], in[2]);
		tool("Run");
		assertTrue(lit(notLed));
		set(1, in);
		assertFalse(lit(notLed));
		// I1 drives the TRI's input, I2 its EN.
		assertEquals(Value.Z, triLed.getInputPinValueByPinNumber(0));
		set(2, in);
		assertEquals(Value.Z, triLed.getInputPinValueByPinNumber(0));
		set(6, in);
		assertTrue(lit(triLed));
		set(4, in);
		// With EN on and the input off, the TRI passes LO, not Z.
		assertEquals(Value.LO, triLed.getInputPinValueByPinNumber(0));
	}

	@Test
	public void everyRunStartsWithTheOutputsOfTheFirst() throws Exception {
		CompNode[] in = buttons(2);
		CompNode once = build(place("NOT", 250, 60), 2, in[0]);
		CompNode not = place("NOT", 250, 130);
		CompNode last = place("NOT", 250, 200);
		CompNode twice = build(last, 2);
		wire(in[1], 1, not, 1);
		wire(not, 2, last, 1);
		String seen = "";
		for (int run = 0; run < 3; run++) {
			tool("Run");
			seen += (lit(once) ? "1" : "0") + (lit(twice) ? "1" : "0") + " ";
			tool("Stop");
		}
		// Each run shows the single NOT's LED lit and the double NOT's LED dark, just as the first
		// run did.
		assertEquals("10 10 10 ", seen);
	}

	@Test
	public void propertiesChangesTheInputCountWhichSavesAndOpens() throws Exception {
		CompNode and = place("AND", 250, 100);
		popup(and, "Properties");
		answer(dialog(), "OK", "3", "1");
		and = Global.circuit.getComponents().get(0);
		assertEquals(3, and.getInputPinsCount());
		assertEquals(1, and.getOutputPinsCount());

		CompNode[] in = buttons(3);
		// With three inputs the output sits at position 4, and only value 7 lights the LED.
		CompNode led = build(and, 4, in);
		tool("Run");
		assertEquals("00000001", table(led, in));

		tool("Stop");
		saveAndOpen("and3.dwg");
		assertEquals(3, Global.circuit.getComponents().get(0).getInputPinsCount());
	}

	@Test
	public void vccAndGndDriveTheirTracksFromRunOn() throws Exception {
		CompNode vcc = place("Vcc", 100, 100);
		CompNode gnd = place("Gnd", 100, 250);
		CompNode high = build(vcc, 1);
		CompNode low = build(gnd, 1);
		assertFalse(lit(high));
		tool("Run");
		assertTrue(lit(high));
		assertFalse(lit(low));
		Point v = pin(vcc, 1), l = pin(high, 1);
		// The midpoint between Vcc's pin and the LED's pin lies on the track, which is red while
		// HI.
		assertEquals(0xFF0000, colorAt(new Point((v.x + l.x) / 2, (v.y + l.y) / 2)));
	}

	@Test
	public void aProbeShowsItsButtonInTheScope() throws Exception {
		CompNode button = buttons(1)[0];
		CompNode probe = place("Probe", 300, 60);
		wire(button, 1, probe, 1);
		tool("Scope");
		tool("Run");
		// The scope records rows while running, so the test waits until a 0 and then a 1 turn up.
		waitFor(() -> Global.simWindow.data.contains("0"));
		clickAt(centre(button));
		waitFor(() -> Global.simWindow.data.contains("1"));
		assertEquals("Probe", Global.simWindow.dataName.get(0));
		tool("Stop");
	}

	static void scopeMenu(String item) throws Exception {
		AbstractButton b = get(() -> button(Global.simWindow.getJMenuBar(), item));
		// The click runs later on the event thread because an item may open a modal dialog, and
		// the sleep and idle let it settle.
		later(b::doClick);
		Thread.sleep(50);
		idle();
	}

	@Test
	public void aStopTriggerAloneRecordsUntilItsValueComes() throws Exception {
		CompNode button = buttons(1)[0];
		wire(button, 1, place("Probe", 300, 60), 1);
		tool("Scope");
		tool("Run");
		scopeMenu("10");
		scopeMenu("Set Stop Trigger Value");
		JDialog d = dialog();
		onEdt(() -> button(d, "HI").setSelected(true));
		answer(d, "OK");
		try {
			scopeMenu("Clear Data");
			waitFor(() -> Global.simWindow.data.contains("0"));
			clickAt(centre(button));
			waitFor(() -> Global.simWindow.data.contains("1"));
			int rows = get(() -> Global.simWindow.data.size());
			Thread.sleep(300);
			// Once the stop trigger value HI arrives the data stops growing, and its last row is
			// that 1.
			assertEquals(rows, (int) get(() -> Global.simWindow.data.size()));
			assertEquals("1", get(() -> Global.simWindow.data.get(rows - 1)));
		} finally {
			// Triggers are reset and the run is stopped even when an assertion fails.
			scopeMenu("Reset All Trigger");
			tool("Stop");
		}
	}

	@Test
	public void aKeyPadTypesIntoADisplay() throws Exception {
		menu("View", "I/O II");
		try {
			CompNode keypad = place("KeyPad", 100, 100);
			CompNode display = place("Display", 400, 100);
			CompNode load = place("Button", 100, 300);
			wire(keypad, 1, display, 1);
			wire(keypad, 7, display, 7);
			wire(load, 1, display, 8);
			tool("Run");
			clickAt(centre(display));
			// clickLater is used because the KeyPad opens a dialog, which answer then fills in.
			clickLater(centre(keypad));
			answer(dialog(), "OK", "A");
			assertEquals('A', keypad.getOutputValue());
			clickAt(centre(load));
			JTextArea screen = null;
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && !find(w, JTextArea.class).isEmpty()) {
					screen = find(w, JTextArea.class).get(0);
				}
			}
			assertEquals("A", screen.getText());
			clickLater(centre(keypad));
			answer(dialog(), "OK", "");
			// An empty answer leaves the last key on the outputs.
			assertEquals('A', keypad.getOutputValue());
			clickAt(centre(display));
		} finally {
			menu("View", "I/O II");
		}
	}

	@Test
	public void gatesConvertToAnIcThatWorksTheSame() throws Exception {
		CompNode[] in = buttons(2);
		CompNode xor = place("XOR", 250, 100);
		build(xor, 3, in);
		menu("File", "Convert to IC..");
		choose(new File("Modules/xor2.mod"));
		assertTrue(new File("Modules/xor2.mod").exists());
		assertEquals(4, Global.circuit.getComponents().size());

		newDrawing();
		menu("ICs", "xor2");
		clickAt(new Point(250, 100));
		CompNode ic = Global.circuit.getComponents().get(0);
		assertEquals("Module", ic.getName());
		in = buttons(2);
		CompNode led = place("LED", 450, 300);
		// IC pins are wired at the positions looked up from their pin numbers.
		wire(in[0], 1, ic, ic.getInputPinByPinNumber(0).getPinPosition());
		wire(in[1], 1, ic, ic.getInputPinByPinNumber(1).getPinPosition());
		wire(ic, ic.getOutputPinByPinNumber(0).getPinPosition(), led, 1);
		tool("Run");
		assertEquals("0110", table(led, in));
	}
}
