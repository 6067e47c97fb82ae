/*
 * Tests the parts whose behaviour comes from a table loaded from a text file: Converter, Memory,
 * Boolean Expression and StateMachine. Each table is written into Data/ and loaded through the
 * part's popup Load item. The tests then drive inputs with helpers from CombinationalTest and
 * GatesTest and read the outputs or LEDs. Several tests also save the drawing, open it again, and
 * compare each part's table columns before and after.
 */
package GUI;

import static GUI.CombinationalTest.*;
import static GUI.GatesTest.*;
import static GUI.TestApp.*;
import static org.junit.Assert.*;

import Base.Global;
import Base.Value;
import Parts.CompNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

public class TablesTest {

	@Before
	public void setUp() throws Exception {
		newDrawing();
	}

	/**
	 * Writes lines to a file in Data/ and loads it through the part's Load menu.
	 */
	static void load(CompNode part, String name, String... lines) throws Exception {
		File file = new File("Data/" + name);
		// Files.write replaces any earlier file with the same name, so a name such as gray.con
		// that several tests reuse holds only these lines.
		Files.write(file.toPath(), Arrays.asList(lines));
		popup(part, "Load");
		// choose waits for the chooser dialog that Load opens, approves the file, then waits for
		// the dialog to close.
		choose(file);
	}

	@Test
	public void converterFollowsTheLoadedTable() throws Exception {
		CompNode converter = place("Converter", 300, 40);
		popup(converter, "Load");
		JDialog d = dialog();
		JFileChooser chooser = find(d, JFileChooser.class).get(0);
		// The chooser opens in Data/, and its filter accepts .con files but not .mem files.
		assertEquals(new File("Data").getAbsoluteFile(), chooser.getCurrentDirectory());
		assertTrue(chooser.getFileFilter().accept(new File("gray.con")));
		assertFalse(chooser.getFileFilter().accept(new File("gray.mem")));
		onEdt(chooser::cancelSelection);
		// Waits for the dialog to close, so the next load does not find this chooser still
		// showing.
		waitFor(() -> !d.isShowing());

		load(converter, "gray.con", "0 0", "1 1", "2 3", "3 2", "END");
		// The table maps 0, 1, 2, 3 to 0, 1, 3, 2. Read with the low bit first, these are 00, 10,
		// 11, 01.
		assertEquals("00 10 11 01", drive(converter, pins(1, 2), pins(5, 6), 0, 1, 2, 3));
	}

	@Test
	public void memoryShowsEachAddressAndGoesZWhileDisabled() throws Exception {
		CompNode memory = place("Memory", 300, 40);
		load(memory, "data.mem", "0 5", "1 160", "END");
		CompNode[] in = buttons(2);
		CompNode[] leds = {place("LED", 500, 40), place("LED", 500, 90), place("LED", 500, 140)};
		// The first Button drives memory pin 1 and the second drives pin 6.
		wire(in[0], 1, memory, 1);
		wire(in[1], 1, memory, 6);
		wire(memory, 7, leds[0], 1);
		wire(memory, 9, leds[1], 1);
		wire(memory, 12, leds[2], 1);
		tool("Run");
		String seen = "";
		// The expected pattern matches bits 0, 2 and 5 of each stored word. 5 is 101 in binary,
		// giving 1 1 0; 160 is 10100000, giving 0 0 1.
		for (int v = 0; v < 2; v++) {
			set(v, in);
			seen += (lit(leds[0]) ? "1" : "0") + (lit(leds[1]) ? "1" : "0") + (lit(leds[2]) ? "1" : "0") + " ";
		}
		assertEquals("110 001 ", seen);
		// EN is active LO: turning its Button on leaves the outputs at Z.
		set(2, in);
		assertEquals(Value.Z, leds[2].getInputPinValueByPinNumber(0));
		assertEquals(Value.Z, leds[0].getInputPinValueByPinNumber(0));
	}

	@Test
	public void booleanExpressionsSetTheOutputsAndABadOneIsReported() throws Exception {
		menu("Component", "Boolean Expression");
		// Places the part by clicking the drawing after choosing it from the Component menu.
		clickAt(new java.awt.Point(300, 40));
		CompNode part = Global.circuit.getComponents().get(0);
		popup(part, "Properties");
		answer(dialog(), "OK", "2", "2");
		part = Global.circuit.getComponents().get(0);
		load(part, "half.exp", "I0 & !I1", "I0 ^ I1", "END");
		// The bad file is loaded after the good one. The check below shows that the expressions
		// from half.exp are kept.
		load(part, "bad.exp", "I0 & & I1", "END");
		String status = "";
		// The status bar may hold several labels, so their texts are joined before the search.
		for (JLabel l : find(GlobalView.sb, JLabel.class)) {
			status += l.getText();
		}
		assertTrue(status, status.contains("Error in Boolean Expression"));
		// With I0 as the low bit, inputs 0 to 3 give I0&!I1 = 0,1,0,0 and I0^I1 = 0,1,1,0, so the
		// pairs are 00 11 01 00.
		assertEquals("00 11 01 00", drive(part, pins(1, 2), pins(3, 4), 0, 1, 2, 3));
	}

	@Test
	public void aStateMachineTakesItsCountsAndStepsThroughItsTable() throws Exception {
		menu("Component", "StateMachine");
		clickAt(new java.awt.Point(300, 40));
		popup(Global.circuit.getComponents().get(0), "Properties");
		answer(dialog(), "OK", "1", "2");
		CompNode machine = Global.circuit.getComponents().get(0);
		assertEquals(1, machine.getInputPinsCount());
		assertEquals(2, machine.getOutputPinsCount());
		// A 2-bit counter that counts while its input is 1.
		load(machine, "count.smd", "0 0 0", "1 0 1", "0 1 1", "1 1 2", "0 2 2", "1 2 3", "0 3 3", "1 3 0", "END");
		CompNode[] in = buttons(2);
		CompNode[] leds = {place("LED", 500, 40), place("LED", 500, 90)};
		// The first Button feeds the counting input (pin 1) and the second feeds pin 2.
		wire(in[0], 1, machine, 1);
		wire(in[1], 1, machine, 2);
		wire(machine, 3, leds[0], 1);
		wire(machine, 4, leds[1], 1);
		tool("Run");
		String seen = "";
		// Each pass holds the first Button at count, drops the second Button, then raises it
		// again. With inputs 1,1,0,1,1 the state goes 1, 2, 2, 3, 0, shown low bit first as 10 01
		// 01 11 00.
		for (int count : new int[] {1, 1, 0, 1, 1}) {
			set(count, in);
			set(count | 2, in);
			seen += (lit(leds[0]) ? "1" : "0") + (lit(leds[1]) ? "1" : "0") + " ";
		}
		assertEquals("10 01 01 11 00 ", seen);
	}

	@Test
	public void eachTableSavesAndOpensWithTheDrawing() throws Exception {
		load(place("Converter", 100, 40), "gray.con", "0 0", "1 1", "2 3", "3 2", "END");
		load(place("Memory", 250, 40), "data.mem", "0 5", "1 160", "END");
		menu("Component", "Boolean Expression");
		clickAt(new java.awt.Point(400, 40));
		// The Boolean Expression part is the third part placed, at index 2.
		load(Global.circuit.getComponents().get(2), "or.exp", "(I0 | I1) & 1", "END");
		List<String> before = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			before.add(c.getName() + Arrays.toString(c.getColumn(1)) + Arrays.toString(c.getColumn(2)));
		}
		// For the Boolean part, column 1 lists inputs 0 to 3 and column 2 lists the OR results;
		// the AND with 1 leaves them unchanged.
		assertEquals(List.of("Converter[0, 1, 2, 3][0, 1, 3, 2]", "Memory[0, 1][5, 160]", "MBoolean[0, 1, 2, 3][0, 1, 1, 1]"),
				before);
		saveAndOpen("tables.dwg");
		List<String> after = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			after.add(c.getName() + Arrays.toString(c.getColumn(1)) + Arrays.toString(c.getColumn(2)));
		}
		assertEquals(before, after);
	}

	/**
	 * Three columns are listed for every part; when a part has no such column, Arrays.toString
	 * gives "null".
	 */
	static List<String> columns() {
		List<String> list = new ArrayList<>();
		for (CompNode c : Global.circuit.getComponents()) {
			list.add(Arrays.toString(c.getColumn(1)) + Arrays.toString(c.getColumn(2)) + Arrays.toString(c.getColumn(3)));
		}
		return list;
	}

	@Test
	public void repeatedRowsSaveAsLoadedAndAFileWithNoRowsKeepsTheTable() throws Exception {
		CompNode converter = place("Converter", 100, 40);
		load(converter, "twice.con", "0 1", "0 2", "1 3", "END");
		// A file holding only END must leave the table loaded from twice.con in place.
		load(converter, "none.con", "END");
		menu("Component", "StateMachine");
		clickAt(new java.awt.Point(300, 40));
		CompNode machine = Global.circuit.getComponents().get(1);
		load(machine, "twice.smd", "0 0 1", "0 0 2", "1 2 0", "END");
		load(machine, "none.smd", "END");
		List<String> before = columns();
		// The repeated input 0 rows are both kept, in file order, for the Converter and the
		// StateMachine alike. The Converter has no third column, so it shows "null".
		assertEquals(List.of("[0, 0, 1][1, 2, 3]null", "[0, 0, 1][0, 0, 2][1, 2, 0]"), before);
		saveAndOpen("rows.dwg");
		assertEquals(before, columns());
	}
}
