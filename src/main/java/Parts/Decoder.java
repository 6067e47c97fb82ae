package Parts;

/**
 * Decoder: the output whose number is the input value is HI, the rest LO. Properties sets n
 * inputs and gives 2^n outputs.
 */
public class Decoder extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Properties"};

	public Decoder(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public Decoder(int nId) {
		this(nId, "Decoder", 0, 0, 2, 4);
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		if (qty[0] < 1 || qty[0] > 5) {
			qty[0] = getInputPinsCount();
		}
		qty[1] = 1 << qty[0];
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return 1 << inputValue;
	}
}
