/*
 * Joins driving pins (source) to driven pins (sink) as one wire. calculateTrackValue resolves a
 * single value from the drivers, and setTrackValue copies it onto the sinks and flags their
 * components as changed so they are evaluated again. connectPin sorts pins into the two lists by
 * pin type and gives each attached pin a back-reference to this track, which isConnected checks.
 * mergeTrack moves all pins of another track into this one and leaves that track's lists null.
 */
package Base;

import Parts.CompType;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseTrack {

    protected int id;
    private Value value;
    protected ArrayList<Pin> source;
    protected ArrayList<Pin> sink;
    protected String error = "";
    protected BaseComponent comp;

    public BaseTrack() {
        // A new track starts at LO, although calculateTrackValue with no sources yields Z.
        value = Value.LO;
        comp = null;
        source = new ArrayList<>();
        sink = new ArrayList<>();
    }

    public BaseTrack(int nid) {
        this();
        id = nid;
    }

    public BaseTrack(int nid, BaseComponent comp) {
        this(nid);
        this.comp = comp;
    }


    /**
     * Setting the track based on input
     * Propagate it to all its connected
     * components in its sink
     */
    public void process() {
        Value val = calculateTrackValue();
        setTrackValue(val);
    }

    public void reset() {
        // Pushes the resolved value through each sink's resetPin without storing it in value or
        // marking components changed.
        Value val = calculateTrackValue();

        if (sink != null) {
            for (Pin p : sink) {
                p.resetPin(val);
            }
        }
    }

    /**
     * Set the track value
     *
     * @param newVal The new value to set
     */
    public void setTrackValue(Value newVal) {
        // Only sinks whose value differs are written and their components flagged, so an unchanged
        // track does not cause re-evaluation; every sink pin needs a component.
        value = newVal;
        if (sink != null) {
            for (Pin p : sink) {
                Value temp = p.getValue();
                if (temp != newVal) {
                    p.getComponent().setChanged();
                    p.setValue(newVal);
                }
            }
        }
    }

    public Value calculateTrackValue() {
        // Z sources are ignored. The first non-Z source sets the value, and any further non-Z
        // source is reported as contention even if it drives the same value, while the first value
        // is kept. No drivers, or only Z drivers, give Z. Example: a TRI at Z and an OUT at HI
        // give HI; an OUT at HI and a TRI at LO give HI plus a contention message.
        Value temp1 = Value.Z;

        if (source != null) {
            for (Pin p : source) {
                Value newVal = p.getValue();
                if (newVal != Value.Z) {
                    error = "";
                    if (temp1 == Value.Z) {
                        temp1 = newVal;
                    } else {
                        Global.displaySb("Pin Contention - " +
                                p.getComponent().getClass().getName() + " " +
                                p.getComponent().getName() + " pin " +
                                Integer.toString(p.getPinPosition()));

                        Global.error("BaseTrack 109 : Pin Contention - " +
                                p.getComponent().getClass().getName() + " " +
                                p.getComponent().getName() + " pin " +
                                Integer.toString(p.getPinPosition()));
                    }
                }
            }
        }
        return temp1;
    }

    public int sinkCount() {
        if (sink != null) {
            return sink.size();
        }
        return 0;
    }

    public int sourceCount() {
        if (source != null) {
            return source.size();
        }
        return 0;
    }

    public boolean isConnected(Pin pin) {
        // Checks the pin's back-reference, not membership in source or sink.
        if (pin != null && pin.getBaseTrack() == this) {
            return true;
        }

        return false;
    }

    public ArrayList<Pin> getSource() {
        return source;
    }

    public ArrayList<Pin> getSink() {
        return sink;
    }

    public int getId() {
        return id;
    }

    public int setId(int id) {
        this.id = id;
        return id;
    }

    public Value getTrackValue() {
        return value;
    }

    /**
     * Pins already present are not added twice, but every pin of the other track is pointed at
     * this one. The other track's lists become null, which sinkCount and sourceCount treat as
     * empty.
     */
    public void mergeTrack(BaseTrack baseTrack) {
        if (baseTrack.source != null) {
            for (Pin p : baseTrack.source) {
                if (source.indexOf(p) == -1) {
                    source.add(p);
                }
            }
            for (Pin p : baseTrack.source) {
                p.setBaseTrack(this);
            }
        }
        baseTrack.source = null;

        if (baseTrack.sink != null) {
            for (Pin p : baseTrack.sink) {
                if (sink.indexOf(p) == -1) {
                    sink.add(p);
                }
            }
            for (Pin p : baseTrack.sink) {
                p.setBaseTrack(this);
            }
        }
        baseTrack.sink = null;
    }

    public Pin connectPin(Pin pin) {
        if (pin != null) {
            // OUT and TRI pins become drivers and every other type a sink; for a driver the result
            // is null when addSourcePin refuses it.
            if (pin.getType() == PinType.OUT || pin.getType() == PinType.TRI) {
                return addSourcePin(pin);
            } else {
                return addSinkPin(pin);
            }
        }
        return null;
    }

    public void disconnectPin(Pin pin) {
        removeSourcePin(pin);
        removeSinkPin(pin);
    }

    /**
     * Unbinds every pin owned by component from both lists and returns true in every case.
     */
    public boolean removeTrackConnectionWithComponent(BaseComponent component) {
        if (source != null) {
            Iterator<Pin> itr = source.iterator();
            while (itr.hasNext()) {
                Pin pin = itr.next();
                if (pin.getComponent() == component) {
                    // remove through the iterator to keep iterating safely
                    itr.remove();
                    pin.setBaseTrack(null);
                }
            }
        }
        if (sink != null) {
            Iterator<Pin> itr = sink.iterator();
            while (itr.hasNext()) {
                Pin pin = itr.next();
                if (pin.getComponent() == component) {
                    itr.remove();
                    pin.setBaseTrack(null);
                }
            }
        }
        return true;
    }

    public void removePinConnectionWithTrack() {
        // Empties both lists and clears each removed pin's track reference.
        if (source != null) {
            Iterator<Pin> itr = source.iterator();
            while (itr.hasNext()) {
                Pin pin = itr.next();
                itr.remove();
                pin.setBaseTrack(null);
            }
        }
        if (sink != null) {
            Iterator<Pin> itr = sink.iterator();
            while (itr.hasNext()) {
                Pin pin = itr.next();
                itr.remove();
                pin.setBaseTrack(null);
            }
        }
    }

    private void removeSourcePin(Pin pin) {
        // A pin is unbound only if it was in this list, so disconnectPin can try both lists for a
        // pin that sits on one side.
        if (source != null && source.remove(pin)) {
            pin.setBaseTrack(null);
        }
    }

    private void removeSinkPin(Pin pin) {
        if (sink != null && sink.remove(pin)) {
            pin.setBaseTrack(null);
        }
    }

    /**
     * Duplicates are ignored, but the pin is returned either way.
     */
    public Pin addSinkPin(Pin pin) {
        if (pin != null && sink != null && sink.indexOf(pin) == -1) {
            sink.add(pin);
            pin.setBaseTrack(this);
        }
        return pin;
    }

    /**
     * Adds the pin without setting its back-reference, so the pin stays bound to whatever track it
     * already had.
     */
    public void addModuleSinkPin(Pin pin) {
        if (pin != null && sink != null && sink.indexOf(pin) == -1) {
            sink.add(pin);
        }
    }

    /**
     * A non-TRI pin is accepted only on a track with no drivers, while a TRI pin may join any
     * number of drivers. For example, with one OUT already present another OUT is refused and a
     * TRI accepted. Null means the pin was refused or already present.
     */
    public Pin addSourcePin(Pin pin) {
        boolean allowed = true;
        if (pin != null && source != null && source.indexOf(pin) == -1) { //Avoid duplicate
            if (source.size() > 0 && pin.getType() != PinType.TRI) {
                allowed = false;
            }
            if (allowed) {
                source.add(pin);
                pin.setBaseTrack(this);
                return pin;
            }
        }
        return null;
    }

    public void addModuleSourcePin(Pin pin) {                                //This is only used in Module
        if (pin != null && source != null && source.indexOf(pin) == -1) {  // Only the pin is removed, but connection remains
            source.add(pin);
            if (pin.getComponent().getType() != CompType.MOD) {
                pin.setBaseTrack(this);
            }
        }
    }
}
