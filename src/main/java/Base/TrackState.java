package Base;

/**
 * Changes only toward CLOSE through Track.setTrackStateBasedOnPin; OUT always sets CLOSE.
 */
public enum TrackState {

    OPEN,   // track which is not yet connected to any other track, or pins
    TRI,    // tri state track which has tri statepin and no out pin
    CLOSE // track which has out pin
}
