/*
 * Checks rules of shared helpers and base parts directly, without the GUI: number parsing, array
 * helpers, control pin edges, track joining and merging, and how file and record reading report
 * failures.
 */
package Base;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class RulesTest {

	@Test
	public void onlyPlainNonNegativeWholeNumbersAreNumeric() {
		assertTrue(Utility.isNumeric("2000"));
		// Each of these is refused by both helpers: leading or trailing spaces, a sign, the empty
		// string, a decimal point, a value one past Integer.MAX_VALUE, and null.
		for (String s : new String[] {" 5", "5 ", "-1", "+1", "", "1.5", "2147483648", null}) {
			assertFalse(s, Utility.isNumeric(s));
			assertNull(Utility.strToInteger(s));
		}
		assertEquals(Integer.valueOf(7), Utility.strToInteger("7"));
	}

	@Test
	public void arraysCombineAndShiftTowardTheEnd() {
		assertArrayEquals(new String[] {"EN", "HI"}, Utility.combine(null, new String[] {"EN", "HI"}));
		assertArrayEquals(new String[] {"clk", "RE", "EN", "HI"},
				Utility.combine(new String[] {"clk", "RE"}, new String[] {"EN", "HI"}));
		int[] delay = {1, 2, 3};
		// Each entry moves one place toward the end and the first is kept, so {1, 2, 3} becomes
		// {1, 1, 2}.
		Utility.shiftArray(delay, 3);
		assertArrayEquals(new int[] {1, 1, 2}, delay);
	}

	@Test
	public void anEdgeEnablesAControlPinOnceAndResetForgetsIt() {
		CPin clk = new CPin(0, "clk", Value.RE);
		assertEquals(PinType.CTRL, clk.getType());
		assertEquals(Value.LO, clk.getValue());
		clk.setValue(Value.HI);
		assertTrue(clk.isEnabled());
		// A rising edge enables the pin for one read only, so the second read finds it spent.
		assertFalse(clk.isEnabled());
		clk.setValue(Value.HI);
		assertFalse(clk.isEnabled());
		// Going from HI to LO is not a rising edge.
		clk.setValue(Value.LO);
		assertFalse(clk.isEnabled());
		clk.setValue(Value.HI);
		clk.reset();
		assertFalse(clk.isEnabled());

		CPin fall = new CPin(0, "clk", Value.FE);
		fall.setValue(Value.HI);
		assertFalse(fall.isEnabled());
		fall.setValue(Value.LO);
		assertTrue(fall.isEnabled());

		// A level pin active on LO stays enabled on every read while its value is LO, and stops
		// once HI becomes the active value.
		CPin level = new CPin(0, "EN", Value.LO);
		assertTrue(level.isEnabled());
		assertTrue(level.isEnabled());
		level.setActiveValue(Value.HI);
		assertFalse(level.isEnabled());
	}

	@Test
	public void pathsJoinProjectAndMergeWithoutRepeatsOrNulls() {
		// Two tracks that start at one point join into a path that holds it once.
		Track a = new Track(1), b = new Track(2);
		a.addGridPoint(new MPoint(0, 0));
		a.addGridPoint(new MPoint(10, 0));
		b.addGridPoint(new MPoint(0, 0));
		b.addGridPoint(new MPoint(0, 10));
		// The joined path runs from the far end of b, through the shared point, to the far end of
		// a.
		assertEquals(List.of(new MPoint(0, 10), new MPoint(0, 0), new MPoint(10, 0)), a.joinTrackWith(b).points);

		// (4, 5) dropped onto the line through (0, 0) and (10, 0) lands at (4, 0).
		assertEquals(new MPoint(4, 0), MPoint.getIntersection(new MPoint(0, 0), new MPoint(10, 0), new MPoint(4, 5)));

		// A track already merged into another merges again as an empty one.
		BaseTrack merged = new BaseTrack();
		new BaseTrack().mergeTrack(merged);
		BaseTrack other = new BaseTrack();
		other.mergeTrack(merged);
		assertEquals(0, other.sourceCount() + other.sinkCount());
	}

	@Test
	public void filesThatCannotBeOpenedOrParsedAreReportedNotThrown() {
		assertNull(new EFileReader("Resources/absent.dat").readLine());

		Writer out = Global.getWriter("Circuits/absent/out.dwg");
		out.println("Drawing");
		out.close();
		assertFalse(new File("Circuits/absent/out.dwg").exists());

		// A size that is not a number ends the reading instead of the program.
		assertFalse(new Record("a.png x 1".getBytes()).read());
	}
}
