package Base;

/**
 * Track.drawTrack shows HI red, Z light gray, and everything else black.
 */
public enum Value {

	LO,  // (lo)
	HI,  // (hi)
	Z, // (high impedence)
	RE,  // (rising edge)
	FE, // (falling edge)
	ERR, // (erroneous input)
	NOP

}
