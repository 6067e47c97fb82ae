package Parts;

/**
 * D flip-flop: on a clock Q takes D (I0).
 */
public class D extends SR {

	public D(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public D(int nId) {
		this(nId, "D", 0, 2, 1, 2, "clk", "RE");
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return outputs(inputValue);
	}
}
