package Parts;

import Base.MPoint;

import javax.swing.JOptionPane;

/**
 * Keyboard input: a click in Run or Step asks for a key, and the 7-bit code of its first character
 * goes out on O0 to O6. An empty or cancelled answer changes nothing.
 */
public class KeyPad extends CompNode {
	private static String menuItems[] = {"Name", "Number"};

	public KeyPad(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		this(id);
	}

	public KeyPad(int nId) {
		super(nId, "KeyPad", CompType.IN, 0, 0, 0, 7);
		menuItemsList = menuItems;
	}

	@Override
	public void toggle(MPoint p) {
		String key = JOptionPane.showInputDialog(null, "Key");
		if (key == null || key.isEmpty()) {
			return;
		}
		Button.drive(this, key.charAt(0) & 0x7F);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		return getOutputValue();
	}
}
