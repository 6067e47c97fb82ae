package Base;

//**********************************************************************************
//
// Pin is the actual physical connection point of a component
// Component may have one or more pins.
// Pin has value which it receive from Track where it connect.
// The kind of a pin is given by its PinType, for example
//		INPUT or in - these pins can only take value from tracks to which they are connected
//		OUTPUT or out - these pins can put value on track to which they are connected.
//      CONTROL or ctrl - control signals of the component.
//**********************************************************************************
public abstract class Pin
{
	private int pinNumber;
	private int pinPosition;
	private String name;

	private PinType type;
	private Value value;

	private BaseComponent component;
	private Track track;
	private BaseTrack baseTrack;
	private BaseTrack moduleTrack;

	public BaseTrack getModuleTrack() { return moduleTrack; }
	public void setModuleTrack(BaseTrack moduleTrack) { this.moduleTrack = moduleTrack; }

	/**
	 * Starts the pin at LO.
	 */
	public Pin(int id, String name, PinType type) {
		this(id,name,type,Value.LO);
	}
	
	public Pin(int id, String name, PinType type, Value value) {
		this(id,name,type,value,0);
	}

	/**
	 * tpd is accepted but not stored. Number and position both start as id, and the display name
	 * as name.
	 */
	public Pin(int id, String name, PinType type, Value value, int tpd)
	{
		this.pinNumber = id;
		// Position is what Track passes to getPinHotSpotByPinPosition, so changing it moves where
		// a track attaches.
		this.pinPosition = id;
		this.name = name;
		this.pinDisplayName = name;
		this.type = type;

		this.value = value;
	}

	public int getPinNumber()
	{
		return pinNumber;
	}

	public void setPinNumber(int pinNumber)
	{
		this.pinNumber = pinNumber;
	}

	private String pinDisplayName;

	public int getPinPosition()
	{
		return pinPosition;
	}

	public void setPinPosition(int displayNumber)
	{
		this.pinPosition = displayNumber;
	}

	public String getName()
	{
		return name;
	}
	public void setDisplayName(String name)
	{
		pinDisplayName = name;
	}


	public String getDisplayName()
	{
		return pinDisplayName;
	}

	public void setComponent(BaseComponent comp)
	{
		component = comp;
	}

	public BaseComponent getComponent()
	{
		return component;
	}

	public PinType getType()
	{
		return type;
	}

	public void setType(PinType type)
	{
		this.type = type;
	}

	public Track getTrack()
	{
		return track;
	}

	public void setTrack(Track track)
	{
		this.track = track;
	}

	public BaseTrack getBaseTrack() { return baseTrack; }
	public void setBaseTrack(BaseTrack baseTrack)
	{
	 	this.baseTrack = baseTrack;
	}	
	//*********************************************************************************
	//*** Methods
	//*********************************************************************************

	public void save(Writer outFile) {}

	public static Pin load(Reader inFile) { return null; }

	public boolean isConnected() {
		if(track != null)
			return true;
		return false;
	}
	/**
	 * Clears only this side and forces LO; the track's own pin list still holds this pin.
	 */
	public void disConnect() {
		track = null;
		value = Value.LO;
	}
	/**
	 * Only records the track; Track.connectPin adds the pin to the track's list and then calls
	 * this.
	 */
	public void connect(Track track) {
		this.track = track;
	}
	
	/**
	 * Base defaults: never enabled, active value RE, and setActiveValue ignores its argument.
	 */
	public Boolean isEnabled() { return false; }
	public Value getActiveValue() { return Value.RE; }
	public void setActiveValue(Value val) { ; }
	public Value getValue() { return value; }
	public void setValue(Value value) { this.value = value; }
	/**
	 * Needs a component set; marks it changed after storing the value.
	 */
	public void resetPin(Value value) {
		this.value = value;
		getComponent().setChanged();
	}
	
	public void reset() {
		value = Value.LO;
	}

	public void set() {
		value = Value.HI;
	}

}
