package Parts;

import Base.Global;

/**
 * Code converter: Simple's table of "in out" rows, loaded from a .con file.
 */
public class Converter extends Simple {
	private static String menuItems[] = {"Name", "Number", "Tpd", "Load", "Properties"};

	public Converter(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
		menuItemsList = menuItems;
		menuMessages = new String[] {"Number of Input Pins : ", "Number of Output Pins : "};
	}

	public Converter(int nId) {
		this(nId, "Converter", 0, 0, 4, 4);
	}

	@Override
	public String dataFileExtension() {
		return Global.SIMPLE_FILE_EXT;
	}

	@Override
	public String contextMenuMessage() {
		return "Converter Data Files";
	}

	/**
	 * Both counts as asked.
	 */
	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
	}
}
