package Base;

/**
 * Control pin. It starts LO and keeps its active level: HI and LO are levels, RE and FE edges.
 * An edge is seen once, on the first isEnabled call after the value rose or fell, so one clock
 * edge clocks a part once however often the part is processed.
 */
public class CPin extends Pin {
	private Value activeValue;
	private boolean rose = false;
	private boolean fell = false;

	public CPin(int number, String name, Value level) {
		super(number, name, PinType.CTRL, Value.LO);
		activeValue = level;
	}

	@Override
	public Value getActiveValue() {
		return activeValue;
	}

	@Override
	public void setActiveValue(Value val) {
		activeValue = val;
	}

	@Override
	public void setValue(Value value) {
		if (getValue() == Value.LO && value == Value.HI) {
			rose = true;
		} else if (getValue() == Value.HI && value == Value.LO) {
			fell = true;
		}
		super.setValue(value);
	}

	@Override
	public Boolean isEnabled() {
		boolean edge;
		switch (activeValue) {
			case HI:
			case LO:
				return getValue() == activeValue;
			case RE:
				edge = rose;
				rose = false;
				return edge;
			case FE:
				edge = fell;
				fell = false;
				return edge;
			default:
				return false;
		}
	}

	@Override
	public void reset() {
		super.reset();
		rose = false;
		fell = false;
	}
}
