package Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

	@Test
	public void onlyPlainNonNegativeWholeNumbersAreNumeric() {
		assertTrue(Utility.isNumeric("2000"));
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
		assertFalse(clk.isEnabled());
		clk.setValue(Value.HI);
		assertFalse(clk.isEnabled());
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

		CPin level = new CPin(0, "EN", Value.LO);
		assertTrue(level.isEnabled());
		assertTrue(level.isEnabled());
		level.setActiveValue(Value.HI);
		assertFalse(level.isEnabled());
	}
}
