package Parts;

/**
 * T flip-flop: on a clock T = 1 (I0) toggles Q and T = 0 holds it.
 */
public class T extends SR {

	public T(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public T(int nId) {
		this(nId, "T", 0, 2, 1, 2, "clk", "RE");
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return outputs(inputValue == 1 ? 1 - q() : q());
	}
}
