package Parts;

/**
 * Adder: A on the lower half of the inputs (I0 up), B on the upper half; the outputs carry A + B,
 * the top one the carry. Properties takes an even input count 2n and gives n + 1 outputs.
 */
public class Adder extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Properties"};

	public Adder(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public Adder(int nId) {
		this(nId, "Adder", 0, 0, 8, 5);
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		if (qty[0] < 2 || qty[0] % 2 != 0) {
			qty[0] = getInputPinsCount();
		}
		qty[1] = qty[0] / 2 + 1;
	}

	/**
	 * A, the lower half of the inputs.
	 */
	protected int a(int inputValue) {
		return inputValue & ((1 << getInputPinsCount() / 2) - 1);
	}

	/**
	 * B, the upper half of the inputs.
	 */
	protected int b(int inputValue) {
		return inputValue >> getInputPinsCount() / 2;
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return a(inputValue) + b(inputValue);
	}
}
