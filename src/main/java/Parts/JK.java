package Parts;

/**
 * JK flip-flop: J = I0, K = I1. On a clock J alone sets Q, K alone clears it, both toggle it and
 * neither holds it.
 */
public class JK extends SR {

	public JK(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
	}

	public JK(int nId) {
		this(nId, "JK", 0, 2, 2, 2, "clk", "RE");
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (inputValue == 3) {
			return outputs(1 - q());
		}
		return super.calcNewOutputValue(inputValue);
	}
}
