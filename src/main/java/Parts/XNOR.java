/*
 * Inverts XOR's parity bit, so two inputs give 1 when they are equal.
 */
package Parts;

/**
 * XNOR gate: the inverse of XOR.
 */
public class XNOR extends XOR {

	public XNOR(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public XNOR(int nId) {
		this(nId, "XNOR", 0, 0, 2, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		// Returned as is, because subtracting the held output from 1 would flip it.
		if (inputValue == -1) {
			return getOutputValue();
		}
		return 1 - super.calcNewOutputValue(inputValue);
	}
}
