package Parts;

/**
 * Register: each clock loads the inputs; while SF is present and active it shifts left by one
 * instead (0 into O0), or right (0 into the top output) while DR is present and active too.
 */
public class Register extends Counter {
	private static String controlPins[] = {"clk", "CS", "EN", "SF"};

	public Register(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
		controlPinsList = controlPins;
	}

	public Register(int nId) {
		this(nId, "Register", 0, 0, 4, 4, "clk", "RE");
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		qty[1] = qty[0];
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		int value = getLastValue();
		if (active("SF")) {
			return active("DR") ? value >> 1 : (value << 1) & ((1 << getOutputPinsCount()) - 1);
		}
		return inputValue == -1 ? value : inputValue;
	}
}
