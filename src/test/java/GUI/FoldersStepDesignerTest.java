/*
 * Works through IC conversion, file folders, single stepping and the designer name in the GUI. A
 * circuit is turned into a module file with Convert to IC and then placed again from the ICs menu
 * on a new drawing. Other checks cover the folder each chooser opens in, what each Step press
 * moves, and the length rule for designer names.
 */
package GUI;

import static GUI.GatesTest.*;
import static GUI.TestApp.*;
import static org.junit.Assert.*;

import Base.Global;
import Parts.CompNode;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Before;
import org.junit.Test;

public class FoldersStepDesignerTest {

	@Before
	public void setUp() throws Exception {
		newDrawing();
	}

	@Test
	public void aConvertedIcIsPlacedFromOtherAndFromTheIcsMenu() throws Exception {
		CompNode[] in = buttons(1);
		build(place("NOT", 250, 60), 2, in);
		menu("File", "Convert to IC..");
		choose(new File("Modules/inverter.mod"));

		newDrawing();
		menu("ICs", "Other...");
		choose(new File("Modules/inverter.mod"));
		clickAt(new Point(200, 100));
		assertEquals(1, Global.circuit.getComponents().size());
		CompNode ic = Global.circuit.getComponents().get(0);
		// A placed module is named Module and takes its file's base name as its user name.
		assertEquals("Module", ic.getName());
		assertEquals("inverter", ic.getUserName());
		assertEquals(1, ic.getInputPinsCount());

		// The ICs menu now lists the module by its base name, so it can be placed again without
		// the chooser.
		menu("ICs", "inverter");
		clickAt(new Point(200, 300));
		assertEquals(2, Global.circuit.getComponents().size());
	}

	/**
	 * A NOT between a Button and an LED turned into an IC in file, then placed on a new drawing.
	 */
	static CompNode notIc(String file, String name) throws Exception {
		build(place("NOT", 250, 60), 2, buttons(1));
		menu("File", "Convert to IC..");
		choose(new File(file));
		newDrawing();
		menu("ICs", name);
		clickAt(new Point(200, 100));
		return Global.circuit.getComponents().get(0);
	}

	@Test
	public void anIcWithAnOpenInputConvertsAgainAndEachGetsItsSuffix() throws Exception {
		File inner = new File("Modules/modinv.mod"), outer = new File("Modules/outer.mod");
		inner.delete();
		outer.delete();
		// The path is given without .mod, yet the file with .mod exists afterwards.
		CompNode ic = notIc("Modules/modinv", "modinv");
		assertTrue(inner.exists());
		// Only the output gets wired, so the IC's input stays open when the drawing is converted
		// again.
		wire(ic, ic.getOutputPinByPinNumber(0).getPinPosition(), place("LED", 450, 100), 1);
		menu("File", "Convert to IC..");
		choose(outer);
		assertTrue(outer.exists());
	}

	@Test
	public void anIcKeepsTheDelaySetOnItThroughSaveAndOpen() throws Exception {
		popup(notIc("Modules/slow.mod", "slow"), "Tpd");
		answer(dialog(), "OK", "3");
		assertEquals(3, Global.circuit.getComponents().get(0).getTpd());
		saveAndOpen("slow.dwg");
		// The delay set on the placed IC survives saving and reopening the drawing.
		assertEquals(3, Global.circuit.getComponents().get(0).getTpd());
	}

	@Test
	public void anIcWithATriStateOutputLeftOpenRuns() throws Exception {
		build(place("TRI", 250, 60), 3, buttons(2));
		menu("File", "Convert to IC..");
		choose(new File("Modules/tribuf.mod"));
		newDrawing();
		menu("ICs", "tribuf");
		clickAt(new Point(200, 100));
		CompNode ic = Global.circuit.getComponents().get(0);
		CompNode[] in = buttons(2);
		wire(in[0], 1, ic, ic.getInputPinByPinNumber(0).getPinPosition());
		wire(in[1], 1, ic, ic.getInputPinByPinNumber(1).getPinPosition());
		tool("Run");
		// EN is LO, so the open output is Z.
		assertEquals(-1, ic.getOutputValue());
	}

	private static File startFolder(String menuItem) throws Exception {
		menu("File", menuItem);
		JDialog d = dialog();
		// The chooser is read for the directory it opened in and then cancelled, and the wait ends
		// once the dialog is no longer showing.
		JFileChooser chooser = find(d, JFileChooser.class).get(0);
		File folder = chooser.getCurrentDirectory();
		onEdt(chooser::cancelSelection);
		waitFor(() -> !d.isShowing());
		return folder;
	}

	@Test
	public void openAndSaveStartInTheFolderUsedLast() throws Exception {
		File folder = new File("Circuits/last").getAbsoluteFile();
		folder.mkdirs();
		place("Button", 100, 100);
		menu("File", "Save As...");
		choose(new File(folder, "button.dwg"));
		// Open, and Save after New, both start in the folder that the last Save As used.
		assertEquals(folder, startFolder("Open"));
		menu("File", "New");
		assertEquals(folder, startFolder("Save"));
	}

	@Test
	public void eachStepMovesTheCircuitOnByOnePass() throws Exception {
		CompNode[] in = buttons(1);
		CompNode first = place("NOT", 200, 60);
		CompNode second = place("NOT", 300, 60);
		CompNode led = place("LED", 450, 55);
		wire(in[0], 1, first, 1);
		wire(first, 2, second, 1);
		wire(second, 2, led, 1);
		String seen = "";
		for (int i = 0; i < 4; i++) {
			tool("Step");
			seen += first.getOutputValue() + "" + second.getOutputValue() + (lit(led) ? "1" : "0") + " ";
		}
		// Each press processes each part once with what the last press left on its tracks: the
		// second NOT sees the first's 1 on the second press, the LED the second's 0 on the third.
		assertEquals("110 101 100 100 ", seen);
	}

	@Test
	public void editDesignerTakesNamesOfAtLeastFiveCharacters() throws Exception {
		menu("File", "Edit Designer");
		// An accepted name goes into Global.drawingDesigner and onto the first line of the
		// settings file.
		answer(dialog(), "OK", "Alice");
		assertEquals("Alice", Global.drawingDesigner);
		assertEquals("Alice", Files.readAllLines(new File("Resources/settings.txt").toPath()).get(0));

		menu("File", "Edit Designer");
		// A three-letter name is refused with a message dialog, and the earlier name stays in
		// Global.designer.
		answer(dialog(), "OK", "Ann");
		JDialog refusal = dialog();
		assertEquals(" Designer Name atleat 5 characters long",
				find(refusal, javax.swing.JOptionPane.class).get(0).getMessage());
		answer(refusal, "OK");
		assertEquals("Alice", Global.designer);

		menu("File", "Edit Designer");
		// Puts back the shared DESIGNER name for the tests that follow.
		answer(dialog(), "OK", DESIGNER);
	}
}
