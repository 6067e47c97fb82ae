package Parts;

import Base.Global;
import Base.MPoint;

import java.awt.Image;

public class Clock extends CompNode implements Runnable {
	private static Image image;
	private static Image imageOn;
	/**
	 * Toggling any clock flips the shared value, which drives every clock's image and output.
	 */
	private static int value; 					// static, so shared by all clocks
	/**
	 * Toggles happen every 1000/speed ms under integer division, for example speed 3 gives 333 ms.
	 * Speed must be at least 1.
	 */
	private int speed = 1;
	private static String menuItems[] = { "Name", "Number", "Speed" };

	static {
		image = Global.getPartImage("Clock");
		imageOn = Global.getPartImage("ClockOn");
	}

	// common part constructor signature
	public Clock(int id, String name, int tpd, int resetValue, 
			int inQty, int outQty, String... argv) { 
		this(id);
	} 

	public Clock(int nId) {
		super(nId, "Clock", CompType.IN, 0, 0, 0, 1);
		setDisplayName("Clock"); // default in Menu and Display ID
		menuItemsList = menuItems;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public Image getImage() {
		if (value == 1) {
			return imageOn;
		} else {
			return image;
		}
	}

	public void toggle(MPoint p) { // Special Toggler for Clock
		if (value == 1) {
			value = 0;
		} else {
			value = 1;
		}
		super.setOutputValue(value);
		setChanged();
		Global.fifo.clear(); // So only I get propagated
		Global.fifo.add(this);
		Global.current.getCircuit().process();
		Global.circuit.resetCount();
	} // end Toggle

	public int calcNewOutputValue(int inputValue) {
		return value;

	} // end CalcNewOutputValue

	public void step()
	{
		if (value == 1) {
			reset();
		} else {
			set();
		}
	} // end Step

	/**
	 * Runs until Global.sim is false, checking the pause flag every 250 ms. Interrupts are
	 * swallowed.
	 */
	public void run() {
		MPoint p = new MPoint(0, 0); // GUI component spoofer
		while (Global.sim) {
			Global.clockThreadRunning = true;
			// wait while paused
			while (Global.pause) {
				try {
					Thread.sleep(250);
				} catch (Exception e) {
				}
			}
			toggle(p);
			Global.current.repaint();
			try {
				Thread.sleep(1000 / speed);
			} catch (Exception e) {
			}
		}
		// Cleared only after the loop ends, up to one sleep after sim goes false.
		Global.clockThreadRunning = false;
	} // end run

	/**
	 * Only hotspot 1 responds. Any other point returns 0.
	 */
	public int getHitPin(MPoint p) {
		if (getHotSpot(1).isClicked(p))
			return 1;
		return 0;
	} // end getHitPin

} // end Clock
