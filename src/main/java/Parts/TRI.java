package Parts;

/**
 * Tri-state buffer: the output follows the input while EN is active and is Z otherwise
 * (BaseComponent.process does the Z).
 */
public class TRI extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Control Pins"};
	private static String controlPins[] = {"EN"};

	public TRI(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		controlPinsList = controlPins;
	}

	public TRI(int nId) {
		this(nId, "TRI", 0, 0, 1, 1, "EN", "HI");
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return inputValue;
	}
}
