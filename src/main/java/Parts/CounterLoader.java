package Parts;

/**
 * Counter with parallel load: on a clock it takes its inputs while LD is active and otherwise
 * counts as Counter does. It has as many outputs as inputs.
 */
public class CounterLoader extends Counter {
	private static String controlPins[] = {"clk", "CS", "EN", "DN", "LD"};

	public CounterLoader(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
		super(id, name, tpd, resetValue, inQty, outQty, argv);
		controlPinsList = controlPins;
	}

	public CounterLoader(int nId) {
		this(nId, "CounterLoader", 0, 0, 4, 4, "clk", "RE", "LD", "HI");
	}

	@Override
	public void calculateNewInputOutputPinCount(Integer[] qty) {
		qty[1] = qty[0];
	}

	@Override
	public int calcNewOutputValue(int inputValue) {
		if (active("LD")) {
			return inputValue == -1 ? getLastValue() : inputValue;
		}
		return super.calcNewOutputValue(inputValue);
	}
}
