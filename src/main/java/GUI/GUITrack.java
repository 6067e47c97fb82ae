/*
 * Gathers drawn Track segments that join into one logical track. getLinkedLogicalTracks adds a
 * starting segment, then addNextTrack recursively pulls in each unused circuit segment that
 * isSameTrackAs one already added. Adding a segment marks it used, reconciles its state with the
 * group's and connects its pins. setTrackValue pushes a value to every segment before the base
 * class handles it.
 */
package GUI;

import Base.BaseComponent;
import Base.BaseTrack;
import Base.Circuit;
import Base.Pin;
import Base.Track;
import Base.TrackState;
import Base.Value;

import java.io.Serializable;
import java.util.ArrayList;

public class GUITrack extends BaseTrack implements Serializable {

	/**
	 * Transient, so it is not restored on deserialization and can be null afterwards.
	 * setTrackValue checks for this.
	 */
	public transient ArrayList<Track> tracks = new ArrayList<>();
	private TrackState ts = TrackState.OPEN;

	public GUITrack(){
		super();
	}
	
	public GUITrack(int nid){
		this();
		this.id = nid;
	}
	
	public GUITrack(int nid, BaseComponent comp){
		this(nid);
		this.comp = comp;
	}
	
	public TrackState getState(){
		return ts;
	}
	
	/**
	 * The group keeps the higher-ordinal state. A segment with a higher state raises the group's
	 * state; otherwise the segment takes the group's state.
	 */
	public void addTrack(Track t){
		tracks.add(t);
		t.iniTrackState();
		if(ts == null) {
			ts = t.getState();
		} else if(t.getState().ordinal() > ts.ordinal()){
			ts = t.getState();
		} else {
			t.setState(ts);
		}
		t.setUsed(true);
		if(t.pinCount() != 0){
			for(Pin p : t.getPins()){
				connectPin(p);
			}
		}
	}
	
	public void removeTrack(Track t){
		tracks.remove(t);
		t.setUsed(false);
		if(t.pinCount() != 0){
			for(Pin p : t.getPins()){
				disconnectPin(p);
			}
		}
	}
	
	@Override
	public void setTrackValue(Value newVal) {
		if(tracks!=null)
			for(Track t : tracks) {
				t.setValue(newVal);
			}
		super.setTrackValue(newVal);
	}
	
	public GUITrack addLogicalTrack(Track t){
		if(t == null){
			return null;
		}
		addTrack(t);
		return this;
	}
	
	/**
	 * Depth-first search. The used flag set by addTrack stops a segment from being added twice or
	 * recursing forever.
	 */
	public void addNextTrack(Circuit circuit, Track track){
		for(Track t : circuit.getTracks()){
			if(!t.isUsed()){
				if(t.isSameTrackAs(track)){
					addTrack(t);
					addNextTrack(circuit, t);
				}
			}
		}
	}
	
	public GUITrack getLinkedLogicalTracks(Circuit circuit, Track t){
		if(addLogicalTrack(t) != null){
			addNextTrack(circuit, t);
		}
		return this;
	}

}
