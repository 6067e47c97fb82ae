package Parts;

/**
 * XOR gate: the output is 1 while an odd number of inputs is HI.
 */
public class XOR extends AND {

	public XOR(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public XOR(int nId) {
		this(nId, "XOR", 0, 0, 2, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return Integer.bitCount(inputValue) % 2;
	}
}
