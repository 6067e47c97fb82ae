package Base;

/**
 * Output pin: it drives the track it is connected to (PinType OUT, or TRI when tri-stated).
 */
public class OPin extends Pin {
	public OPin(int id, String name, PinType type, Value value) {
		super(id, name, type, value);
	}
}
