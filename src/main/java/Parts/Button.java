package Parts;

import Base.Global;
import Base.MPoint;

import java.awt.Image;

/**
 * Push-on, push-off input: a click in Run or Step flips its output between 0 and 1.
 */
public class Button extends CompNode {
	private static Image image;
	private static Image imageOn;
	private static String menuItems[] = {"Name", "Number"};

	static {
		image = Global.getPartImage("Button");
		imageOn = Global.getPartImage("ButtonOn");
	}

	public Button(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		this(id);
	}

	public Button(int nId) {
		super(nId, "Button", CompType.IN, 0, 0, 0, 1);
		menuItemsList = menuItems;
	}

	@Override
	public Image getImage() {
		return getOutputValue() == 1 ? imageOn : image;
	}

	@Override
	public void toggle(MPoint p) {
		drive(this, getOutputValue() == 1 ? 0 : 1);
	}

	/**
	 * Puts value on the part's outputs and propagates it through the circuit, as Clock.toggle
	 * does.
	 */
	static void drive(CompNode part, int value) {
		part.setOutputValue(value);
		part.setChanged();
		Global.fifo.clear(); // So only this part gets propagated
		Global.fifo.add(part);
		Global.current.getCircuit().process();
		Global.circuit.resetCount();
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		return getOutputValue();
	}
}
