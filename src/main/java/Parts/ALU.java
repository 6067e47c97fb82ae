package Parts;

/**
 * Arithmetic and logic unit: A = I0 to I3, B = I4 to I7, operation I8 and I9 (0 A + B, 1 A - B,
 * 2 A AND B, 3 A OR B); result on O0 to O3, carry or borrow on O4.
 */
public class ALU extends CompNode {
	private static String menuItems[] = {"Name", "Number", "Tpd"};

	public ALU(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
	}

	public ALU(int nId) {
		this(nId, "ALU", 0, 0, 10, 5);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == -1) {
			return getOutputValue();
		}
		int a = inputValue & 15;
		int b = inputValue >> 4 & 15;
		switch (inputValue >> 8) {
			case 0:
				return a + b;
			case 1:
				return ((a - b) & 15) | (a < b ? 16 : 0);
			case 2:
				return a & b;
			default:
				return a | b;
		}
	}
}
