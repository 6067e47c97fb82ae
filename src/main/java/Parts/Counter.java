package Parts;

/**
 * Counter: no inputs, outputs O0 up; each clock adds 1 modulo 2^n, or takes 1 away while a DN
 * pin is present and active. Properties sets the number of outputs.
 */
public class Counter extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Reset Value", "Properties", "Control Pins"};
	private static String controlPins[] = {"clk", "CS", "EN", "DN"};

	public Counter(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		controlPinsList = controlPins;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public Counter(int nId) {
		this(nId, "Counter", 0, 0, 0, 4, "clk", "RE");
	}

	/**
	 * Whether a control pin is there and active; a missing one is not.
	 */
	protected boolean active(String pin) {
		return isControlPinPresent(pin) && isControlPinEnabled(pin);
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		qty[0] = 0;
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		int size = 1 << getOutputPinsCount();
		int step = active("DN") ? size - 1 : 1;
		return (getLastValue() + step) % size;
	}
}
