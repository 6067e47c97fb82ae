package Parts;

/**
 * OR gate: the output is 1 while any input is HI.
 */
public class OR extends AND {

	public OR(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public OR(int nId) {
		this(nId, "OR", 0, 0, 2, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return inputValue != 0 ? 1 : 0;
	}
}
