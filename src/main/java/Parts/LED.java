/*
 * Output part with one input and no outputs, drawn with one of two class-wide images chosen by
 * that input's level.
 */
package Parts;

import Base.Global;
import Base.Value;

import java.awt.Image;

/**
 * Lamp: lit while its one input is HI.
 */
public class LED extends CompNode {
	private static Image image;
	private static Image imageOn;
	private static String menuItems[] = {"Name", "Number"};

	static {
		image = Global.getPartImage("LED");
		imageOn = Global.getPartImage("LEDOn");
	}

	public LED(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		this(id);
	}

	public LED(int nId) {
		super(nId, "LED", CompType.OUT, 0, 0, 1, 0);
		menuItemsList = menuItems;
	}

	@Override
	public Image getImage() {
		// Any level other than HI shows the unlit image.
		return getInputPinValueByPinNumber(0) == Value.HI ? imageOn : image;
	}
}
