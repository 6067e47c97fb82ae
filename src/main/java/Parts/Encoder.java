package Parts;

/**
 * Encoder: the output is the number of the highest HI input, 0 when none is. Properties sets the
 * inputs, and the outputs are the bits that number needs.
 */
public class Encoder extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Properties"};

	public Encoder(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public Encoder(int nId) {
		this(nId, "Encoder", 0, 0, 4, 2);
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		if (qty[0] < 1) {
			qty[0] = getInputPinsCount();
		}
		qty[1] = Math.max(1, 32 - Integer.numberOfLeadingZeros(qty[0] - 1));
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return inputValue == 0 ? 0 : 31 - Integer.numberOfLeadingZeros(inputValue);
	}
}
