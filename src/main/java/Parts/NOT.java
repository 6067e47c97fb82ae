/*
 * Inverter with no Properties menu item, so it keeps one input and one output.
 */
package Parts;

/**
 * Inverter: one input, one output.
 */
public class NOT extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd"};

	public NOT(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
	}

	public NOT(int nId) {
		this(nId, "NOT", 0, 0, 1, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		// Input 0 gives 1 and input 1 gives 0; -1 instead keeps the present output.
		return 1 - inputValue;
	}
}
