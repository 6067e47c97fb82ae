/*
 * Ground input part: no inputs, one output, and a calculated value of 0 whatever it is given.
 */
package Parts;

/**
 * Ground: always gives 0.
 */
public class Gnd extends CompNode {

	public Gnd(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		this(id);
	}

	public Gnd(int nId) {
		super(nId, "Gnd", CompType.IN, 0, 0, 0, 1);
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		return 0;
	}
}
