package Base;

/**
 * Input pin: it only takes the value of the track it is connected to.
 */
public class IPin extends Pin {
	public IPin(int id, String name, Value value) {
		super(id, name, PinType.IN, value);
	}
}
