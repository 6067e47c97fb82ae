package Parts;

/**
 * Multiplexer: data I0 to I3, select I4 and I5; the output carries the data input the select
 * names.
 */
public class Mux extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd"};

	public Mux(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
	}

	public Mux(int nId) {
		this(nId, "Mux", 0, 0, 6, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return inputValue >> (inputValue >> 4) & 1;
	}
}
