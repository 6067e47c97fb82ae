/*
 * Drives clocked parts through the GUI. Flip-flops, counters, a counter that follows a loaded
 * sequence, and a shift register are placed and wired to Buttons and LEDs, then clocked by pulsing
 * a Button and checked by their output values. Control pins are added through each part's dialog,
 * and the changed parts must keep their pins and loaded data across save and open.
 */
package GUI;

import static GUI.GatesTest.*;
import static GUI.TestApp.*;
import static org.junit.Assert.*;

import Base.Global;
import Parts.CompNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.Before;
import org.junit.Test;

public class ClockedTest {

	@Before
	public void setUp() throws Exception {
		newDrawing();
	}

	/**
	 * One clock pulse from a Button: on, then off.
	 */
	static void pulse(CompNode clock) throws Exception {
		// The first click turns the Button on and the second turns it off, giving one rising and
		// one falling edge.
		clickAt(centre(clock));
		clickAt(centre(clock));
	}

	/**
	 * Ticks the named control pins in the Control Pins dialog, each at the level that follows it.
	 */
	static CompNode controlPins(CompNode part, String... pinsAndLevels) throws Exception {
		popup(part, "Control Pins");
		JDialog d = dialog();
		onEdt(() -> {
			// The arguments come in pairs: a pin name, then the level whose button is picked
			// beside that pin's box.
			for (int i = 0; i < pinsAndLevels.length; i += 2) {
				for (JCheckBox box : find(d, JCheckBox.class)) {
					if (box.getText().equals(pinsAndLevels[i])) {
						box.setSelected(true);
						button(box.getParent(), pinsAndLevels[i + 1]).setSelected(true);
					}
				}
			}
		});
		answer(d, "OK");
		List<CompNode> all = Global.circuit.getComponents();
		// The part is read back as the circuit's last component, and callers keep this result
		// instead of the one they passed in.
		return all.get(all.size() - 1);
	}

	/**
	 * Each step gives the data inputs, pulses the clock, and records Q and Q' as the LEDs show
	 * them.
	 */
	static String run(String flipFlop, int... steps) throws Exception {
		newDrawing();
		CompNode ff = place(flipFlop, 250, 100);
		int inputs = ff.getInputPinsCount();
		CompNode[] data = buttons(inputs);
		CompNode clock = place("Button", 100, 300);
		CompNode q = place("LED", 450, 100);
		CompNode notQ = place("LED", 450, 200);
		for (int i = 0; i < inputs; i++) {
			// Pin positions count the data inputs from 1, then the clock, then Q and Q'. For SR,
			// with two inputs, the clock is at 3, Q at 4 and Q' at 5.
			wire(data[i], 1, ff, i + 1);
		}
		wire(clock, 1, ff, inputs + 1);
		wire(ff, inputs + 2, q, 1);
		wire(ff, inputs + 3, notQ, 1);
		tool("Run");
		String seen = "";
		for (int s : steps) {
			set(s, data);
			// Each step is written as Q and Q' before the pulse, then '>', then Q and Q' after it.
			String before = (lit(q) ? "1" : "0") + (lit(notQ) ? "1" : "0");
			pulse(clock);
			seen += before + ">" + (lit(q) ? "1" : "0") + (lit(notQ) ? "1" : "0") + " ";
		}
		return seen.trim();
	}

	@Test
	public void eachFlipFlopGoesThroughItsTable() throws Exception {
		// SR: set, hold, clear, hold.
		assertEquals("01>10 10>10 10>01 01>01", run("SR", 1, 0, 2, 0));
		// JK: set, clear, toggle twice, hold.
		assertEquals("01>10 10>01 01>10 10>01 01>01", run("JK", 1, 2, 3, 3, 0));
		// D: 1 sets Q, 1 again holds it, and 0 clears it.
		assertEquals("01>10 10>10 10>01", run("D", 1, 1, 0));
		assertEquals("01>10 10>10 10>01 01>01", run("T", 1, 0, 1, 0));
	}

	@Test
	public void counterCountsUpAndDownWithDn() throws Exception {
		// DN is added active on HI, so the count goes down only while the down Button is on.
		CompNode counter = controlPins(place("Counter", 250, 100), "DN", "HI");
		CompNode clock = place("Button", 100, 100);
		CompNode down = place("Button", 100, 200);
		wire(clock, 1, counter, 1);
		wire(down, 1, counter, 2);
		tool("Run");
		pulse(clock);
		pulse(clock);
		pulse(clock);
		assertEquals(3, counter.getOutputValue());
		clickAt(centre(down));
		pulse(clock);
		assertEquals(2, counter.getOutputValue());
		pulse(clock);
		pulse(clock);
		pulse(clock);
		// From 2, three pulses down give 1, then 0, then 15, so the count wraps below zero.
		assertEquals(15, counter.getOutputValue());
	}

	@Test
	public void counterLoaderLoadsWhileLdIsActive() throws Exception {
		CompNode loader = place("CounterLoader", 250, 100);
		CompNode[] data = buttons(3);
		CompNode clock = place("Button", 100, 300);
		CompNode load = place("Button", 100, 400);
		for (int i = 0; i < 3; i++) {
			wire(data[i], 1, loader, i + 1);
		}
		wire(clock, 1, loader, 5);
		wire(load, 1, loader, 6);
		tool("Run");
		set(5, data);
		pulse(clock);
		// LD is off, so the pulse counts from 0 to 1 instead of loading the 5 on the data Buttons.
		assertEquals(1, loader.getOutputValue());
		clickAt(centre(load));
		pulse(clock);
		assertEquals(5, loader.getOutputValue());
		clickAt(centre(load));
		pulse(clock);
		// With LD off again, the count goes on from the loaded 5.
		assertEquals(6, loader.getOutputValue());
	}

	static CompNode loadSequence(CompNode part) throws Exception {
		File table = new File("Data/sequence.crd");
		// The lines read as a present value and its next value: 0 goes to 3, 3 to 9, and 9 back to
		// 0.
		Files.write(table.toPath(), List.of("0 3", "3 9", "9 0", "END"));
		popup(part, "Load");
		choose(table);
		return part;
	}

	@Test
	public void counterRandomFollowsItsLoadedSequence() throws Exception {
		CompNode counter = loadSequence(place("CounterRandom", 250, 100));
		CompNode clock = place("Button", 100, 100);
		wire(clock, 1, counter, 1);
		tool("Run");
		List<Integer> seen = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			pulse(clock);
			seen.add(counter.getOutputValue());
		}
		// Starting from 0, the counter steps to 3, 9, 0 and back to 3.
		assertEquals(List.of(3, 9, 0, 3), seen);
	}

	@Test
	public void registerLoadsAndShiftsBothWays() throws Exception {
		CompNode register = controlPins(place("Register", 250, 100), "SF", "HI", "DR", "HI");
		CompNode[] data = buttons(2);
		CompNode clock = place("Button", 100, 200);
		CompNode shift = place("Button", 100, 300);
		CompNode right = place("Button", 100, 400);
		wire(data[0], 1, register, 1);
		wire(data[1], 1, register, 2);
		wire(clock, 1, register, 5);
		wire(shift, 1, register, 6);
		wire(right, 1, register, 7);
		tool("Run");
		set(3, data);
		List<Integer> seen = new ArrayList<>();
		pulse(clock);
		seen.add(register.getOutputValue());
		clickAt(centre(shift));
		for (int i = 0; i < 3; i++) {
			pulse(clock);
			seen.add(register.getOutputValue());
		}
		clickAt(centre(right));
		pulse(clock);
		seen.add(register.getOutputValue());
		// The register loads 3, then shifts left to 6 and 12. Next, 24 is masked to the four
		// outputs as 8, and with DR on a right shift gives 4.
		assertEquals(List.of(3, 6, 12, 8, 4), seen);
	}

	/**
	 * One line per part: its name, input and output counts, control pin arguments, and column 2 of
	 * its data, which is null where it has none.
	 */
	static String pins(CompNode c) {
		return c.getName() + " " + c.getInputPinsCount() + " " + c.getOutputPinsCount() + " "
				+ Arrays.toString(c.getControlPinsArgv()) + " " + Arrays.toString(c.getColumn(2));
	}

	@Test
	public void rebuiltPartsSaveAndOpenWithTheirPinsAndData() throws Exception {
		CompNode counter = place("Counter", 100, 50);
		popup(counter, "Properties");
		answer(dialog(), "OK", "0", "3");
		controlPins(place("Register", 300, 50), "SF", "LO");
		loadSequence(place("CounterRandom", 500, 50));
		controlPins(place("JK", 100, 250), "EN", "HI");
		for (String name : new String[] {"SR", "D", "T", "CounterLoader"}) {
			// With four parts already placed, the x positions run 100, 200, 300 and 400.
			place(name, 100 * (Global.circuit.getComponents().size() - 3), 400);
		}
		List<String> before = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			before.add(pins(c));
		}
		assertTrue(before.toString(), before.contains("Counter 0 3 [clk, RE] null"));
		assertTrue(before.toString(), before.contains("Register 4 4 [clk, RE, SF, LO] null"));
		assertTrue(before.toString(), before.contains("CounterRandom 0 4 [clk, RE] [3, 9, 0]"));
		assertTrue(before.toString(), before.contains("JK 2 2 [clk, RE, EN, HI] null"));

		saveAndOpen("clocked.dwg");
		List<String> after = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			after.add(pins(c));
		}
		assertEquals(before, after);
	}

	@Test
	public void runStartsFromTheResetValueSet() throws Exception {
		CompNode sr = place("SR", 250, 100);
		CompNode q = place("LED", 450, 100);
		wire(sr, 4, q, 1);
		CompNode counter = place("Counter", 250, 300);
		popup(sr, "Reset Value");
		// A reset value of 1 for SR means Q is on, which the LED shows only once Run starts.
		answer(dialog(), "OK", "1");
		popup(counter, "Reset Value");
		answer(dialog(), "OK", "5");
		assertFalse(lit(q));
		tool("Run");
		assertTrue(lit(q));
		assertEquals(5, counter.getOutputValue());
	}
}
