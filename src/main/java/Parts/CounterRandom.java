package Parts;

import Base.Global;

/**
 * Counter that follows a table: each clock steps to the state the table gives for the present
 * output, and a state the table lacks stays. The table ("present next" rows up to END) is
 * Simple's, loaded from a .crd file and saved with the drawing.
 */
public class CounterRandom extends Simple {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Reset Value", "Load", "Properties", "Control Pins"};
	private static String controlPins[] = {"clk", "CS", "EN"};

	public CounterRandom(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		controlPinsList = controlPins;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public CounterRandom(int nId) {
		this(nId, "CounterRandom", 0, 0, 0, 4, "clk", "RE");
	}

	@Override
	public String dataFileExtension() {
		return Global.RANDOM_FILE_EXT;
	}

	@Override
	public String contextMenuMessage() {
		return "Random Counter Data Files";
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		qty[0] = 0;
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		Integer next = getTable() == null ? null : getTable().get(getLastValue());
		return next == null ? getLastValue() : next;
	}
}
