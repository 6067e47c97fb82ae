package Parts;

/**
 * SR flip-flop: S = I0, R = I1, Q = O0, Q' = O1. On a clock S alone sets Q, R alone clears it,
 * otherwise Q holds. JK, D and T are flip-flops like it, with their own rule.
 */
public class SR extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Reset Value", "Control Pins"};
	private static String controlPins[] = {"clk", "EN"};

	public SR(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.FF, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		controlPinsList = controlPins;
	}

	public SR(int nId) {
		this(nId, "SR", 0, 2, 2, 2, "clk", "RE");
	}

	/**
	 * The present Q, bit 0 of the last value.
	 */
	protected int q() {
		return getLastValue() & 1;
	}

	/**
	 * The output value for Q: Q alone, or Q' alone.
	 */
	protected static int outputs(int q) {
		return q == 1 ? 1 : 2;
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		if (inputValue == 1) {
			return outputs(1);
		}
		if (inputValue == 2) {
			return outputs(0);
		}
		return outputs(q());
	}
}
