package Parts;

/**
 * Subtractor: as Adder, with A - B modulo 2^n on the outputs and the borrow in the top one when
 * A < B.
 */
public class Subtractor extends Adder {

	public Subtractor(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public Subtractor(int nId) {
		this(nId, "Subtractor", 0, 0, 8, 5);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		int n = getInputPinsCount() / 2;
		int a = a(inputValue);
		int b = b(inputValue);
		return ((a - b) & ((1 << n) - 1)) | (a < b ? 1 << n : 0);
	}
}
