package Parts;

import Base.Global;

/**
 * Read-only memory: the address on I0 up selects a row of Simple's table ("address data" rows
 * from a .mem file), whose data goes out on O0 up. CS and EN are active LO; the outputs are Z
 * while EN is inactive.
 */
public class Memory extends Simple {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Load", "Properties", "Control Pins"};
	private static String controlPins[] = {"CS", "EN"};

	public Memory(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
		setType(CompType.MEM);
		menuItemsList = menuItems;
		controlPinsList = controlPins;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public Memory(int nId) {
		this(nId, "Memory", 0, 0, 4, 8, "CS", "LO", "EN", "LO");
	}

	@Override
	public String dataFileExtension() {
		return Global.MEMORY_FILE_EXT;
	}

	@Override
	public String contextMenuMessage() {
		return "Memory Data Files";
	}

	/**
	 * Both counts as asked.
	 */
	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
	}
}
