package Parts;

/**
 * Demultiplexer: data I0, select I1 and I2; the output the select names carries the data, the
 * rest are LO.
 */
public class DeMux extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd"};

	public DeMux(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
	}

	public DeMux(int nId) {
		this(nId, "DeMux", 0, 0, 3, 4);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		return (inputValue & 1) << (inputValue >> 1);
	}
}
