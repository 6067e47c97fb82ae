/*
 * Editor and run modes; State.Track also heads each saved track.
 */
package Base;

public enum State {

    Ready,
    Component,
    Track,
    Draw,
    Text,
    Move,
    Run,
    Pause,
    Step,
    Reset
}
