package Parts;

/**
 * AND gate: the output is 1 only while every input is HI. Properties sets the number of inputs
 * (at least 2); there is always one output. OR and XOR share its pins, menu and Properties rule.
 */
public class AND extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Properties"};

	public AND(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public AND(int nId) {
		this(nId, "AND", 0, 0, 2, 1);
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		if (qty[0] < 2) {
			qty[0] = getInputPinsCount();
		}
		qty[1] = 1;
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return inputValue == (1 << getInputPinsCount()) - 1 ? 1 : 0;
	}
}
