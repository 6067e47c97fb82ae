/*
 * Inverted AND gate that shares AND's pins, menu and input-count rule.
 */
package Parts;

/**
 * NAND gate: the inverse of AND.
 */
public class NAND extends AND {

	public NAND(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public NAND(int nId) {
		this(nId, "NAND", 0, 0, 2, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		// -1 keeps the present output uninverted; otherwise, with two inputs, value 3 gives 1 - 1
		// = 0.
		if (inputValue == -1) {
			return getOutputValue();
		}
		return 1 - super.calcNewOutputValue(inputValue);
	}
}
