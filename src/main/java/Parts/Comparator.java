package Parts;

/**
 * Comparator: A and B as in Adder; O0 is HI for A < B, O1 for A = B, O2 for A > B. Properties takes
 * an even input count and keeps 3 outputs.
 */
public class Comparator extends Adder {

	public Comparator(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public Comparator(int nId) {
		this(nId, "Comparator", 0, 0, 8, 3);
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		super.calculateNewInputOutputPinCount(qty);
		qty[1] = 3;
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		int order = Integer.compare(a(inputValue), b(inputValue));
		return 1 << (order + 1);
	}
}
