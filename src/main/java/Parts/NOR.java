/*
 * Inverted OR gate that shares AND's pins, menu and input-count rule.
 */
package Parts;

/**
 * NOR gate: the inverse of OR.
 */
public class NOR extends OR {

	public NOR(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public NOR(int nId) {
		this(nId, "NOR", 0, 0, 2, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		// Any HI input makes OR give 1, so this gives 0; all LO, value 0, gives 1.
		return 1 - super.calcNewOutputValue(inputValue);
	}
}
