package Parts;

/**
 * Scope probe: the Scope window plots its one input as a lane named by its display name.
 */
public class Probe extends CompNode {
	private static String menuItems[] = {"Name", "Number"};

	public Probe(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		this(id);
	}

	public Probe(int nId) {
		super(nId, "Probe", CompType.PB, 0, 0, 1, 0);
		menuItemsList = menuItems;
	}
}
