package Base;

public enum PinType {
	IN, // input pin this pin only receive a value
    BUF, // buffered input pin - this pin only receive a value
    CTRL, // used for control signals
    CLR, // Asynchronous CLEAR control input
    PRE, // Asynchronous PRESET control input
    LOD, // parallel load control signal
    OUT, // out pin out put signal in track to which they are connected
    TRI, // Tri stated pin that may drive the track
    IO,  // Input output signal 
    /**
     * OI, JN and EO carry no description; Track.connectPin never adds a JN pin to its list.
     */
    OI,
    JN,
    EO
}
