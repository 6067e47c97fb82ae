package GUI;

import static GUI.GatesTest.*;
import static GUI.TestApp.*;
import static org.junit.Assert.*;

import Base.Global;
import Parts.CompNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CombinationalTest {

	@Before
	public void setUp() throws Exception {
		newDrawing();
	}

	/**
	 * Buttons into the given input positions of part and LEDs on the given output positions; for
	 * each value (its bits set the Buttons in order) the LEDs seen, as 1 and 0.
	 */
	static String drive(CompNode part, int[] ins, int[] outs, int... values) throws Exception {
		CompNode[] in = buttons(ins.length);
		CompNode[] leds = new CompNode[outs.length];
		for (int j = 0; j < outs.length; j++) {
			leds[j] = place("LED", 500, 40 + 50 * j);
			wire(part, outs[j], leds[j], 1);
		}
		for (int i = 0; i < ins.length; i++) {
			wire(in[i], 1, part, ins[i]);
		}
		tool("Run");
		String seen = "";
		for (int v : values) {
			set(v, in);
			for (CompNode led : leds) {
				seen += lit(led) ? "1" : "0";
			}
			seen += " ";
		}
		tool("Stop");
		return seen.trim();
	}

	static String drive(String name, int[] ins, int[] outs, int... values) throws Exception {
		newDrawing();
		return drive(place(name, 300, 40), ins, outs, values);
	}

	static int[] pins(int... positions) {
		return positions;
	}

	@Test
	public void eachPartGivesItsOutputsOnLeds() throws Exception {
		// Adder and Subtractor: Buttons on I0, I3 (A = 1, 8) and I4, I7 (B = 1, 8); LEDs on O0, O1
		// and the carry or borrow O4.
		assertEquals("010 001 100", drive("Adder", pins(1, 4, 5, 8), pins(9, 10, 13), 0b0101, 0b1010, 0b0001));
		assertEquals("000 111 100", drive("Subtractor", pins(1, 4, 5, 8), pins(9, 10, 13), 0b0101, 0b0100, 0b0001));
		// Comparator: A = I0, B = I4; LEDs on A < B, A = B, A > B.
		assertEquals("010 001 100", drive("Comparator", pins(1, 5), pins(9, 10, 11), 0b00, 0b01, 0b10));
		// Encoder: I1 and I3 in, O0 and O1 out.
		assertEquals("10 11 00", drive("Encoder", pins(2, 4), pins(5, 6), 0b01, 0b11, 0b00));
		assertEquals("1000 0001 0010", drive("Decoder", pins(1, 2), pins(3, 4, 5, 6), 0, 3, 2));
		// Mux: data I0 and I2, select bit I5 (select 0 or 2).
		assertEquals("1 0 1", drive("Mux", pins(1, 3, 6), pins(7), 0b001, 0b101, 0b111));
		// DeMux: data I0, select I1 and I2.
		assertEquals("1000 0001 0000", drive("DeMux", pins(1, 2, 3), pins(4, 5, 6, 7), 0b001, 0b111, 0b110));
	}

	@Test
	public void aluDoesEachOperation() throws Exception {
		// A = 3 on I0 and I1, B = 1 on I4, the operation on I8 and I9; then 0 - 1 for the borrow.
		assertEquals("00100 01000 10000 11000 11111",
				drive("ALU", pins(1, 2, 5, 9, 10), pins(11, 12, 13, 14, 15), 0b00111, 0b01111, 0b10111, 0b11111, 0b01100));
	}

	static CompNode widen(String name, int x, String inputs) throws Exception {
		CompNode part = place(name, x, 40);
		popup(part, "Properties");
		answer(dialog(), "OK", inputs, "1");
		List<CompNode> all = Global.circuit.getComponents();
		return all.get(all.size() - 1);
	}

	@Test
	public void propertiesChangesTheWidthWhichStillComputesAndSaves() throws Exception {
		assertEquals("001", drive(widen("Adder", 300, "4"), pins(1, 2, 3), pins(5, 6, 7), 0b111));
		newDrawing();
		assertEquals("111", drive(widen("Subtractor", 300, "4"), pins(1, 3), pins(5, 6, 7), 0b10));
		newDrawing();
		assertEquals("001 100", drive(widen("Comparator", 300, "4"), pins(2, 3), pins(5, 6, 7), 0b01, 0b10));
		newDrawing();
		assertEquals("101", drive(widen("Encoder", 300, "8"), pins(6), pins(9, 10, 11), 1));
		newDrawing();
		assertEquals("01", drive(widen("Decoder", 300, "3"), pins(3), pins(7, 8), 1));

		newDrawing();
		String[] names = {"Adder", "Subtractor", "Comparator", "Encoder", "Decoder"};
		String[] inputs = {"6", "2", "6", "5", "1"};
		for (int i = 0; i < names.length; i++) {
			widen(names[i], 50 + 100 * i, inputs[i]);
		}
		// An odd input count is refused by Adder's rule.
		widen("Adder", 550, "5");
		saveAndOpen("widths.dwg");
		List<String> widths = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			widths.add(c.getName() + " " + c.getInputPinsCount() + " " + c.getOutputPinsCount());
		}
		assertEquals(List.of("Adder 6 4", "Subtractor 2 2", "Comparator 6 3", "Encoder 5 3", "Decoder 1 2", "Adder 8 5"),
				widths);
	}
}
