package Parts;

/**
 * Supply: always gives 1 (its reset value). Circuit.resetZ drives the supplies first.
 */
public class Vcc extends CompNode {

	public Vcc(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		this(id);
	}

	public Vcc(int nId) {
		super(nId, "Vcc", CompType.IN, 0, 1, 0, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		return getResetValue();
	}
}
