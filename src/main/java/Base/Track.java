/*
 * Models a wire as an ordered list of grid points, the first and last being its endpoints, plus
 * the pins and junctions attached to it. A TrackState of OPEN, TRI or CLOSE, derived from the
 * attached pin types, decides which pins and other tracks may join it. Editing splits a track at a
 * point into two new tracks meeting at a new junction, or joins two tracks sharing an endpoint
 * into a new one. save and loadTrack use a line-based text form in which endpoints are pin or
 * junction references and interior points are raw coordinates.
 */
package Base;

import GUI.GlobalView;

import Parts.CompNode;
import Parts.CompType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;

public class Track {

    protected int id;

    /**
     * Null until the first connectPin call, which is why pinCount and the loops here test for
     * null; a pin already present is not added again.
     */
    public ArrayList<Pin> pins;
    /**
     * Null until addJunction creates it; addJunction skips a junction already in the list.
     */
    public ArrayList<Junction> junctions;

    /**
     * Index 0 is the start and the last index the end. addGridPoint drops a point equal to one
     * already present, while addAll and indexed inserts do not check.
     */
    public ArrayList<MPoint> points;

    /**
     * Only read by drawTrack, where it picks the stroke colour.
     */
    private Value value;

    private boolean used;

    protected TrackState trackState;

    /**
     * A new track is OPEN and LO with an empty path, so getStartPoint and getEndPoint throw until
     * a point is added.
     */
    public Track(int id) {
        this.id = id;
        points = new ArrayList<>();
        trackState = TrackState.OPEN;
        this.value = Value.LO;
        this.used = false;
    }

    /**
     * Returns the first attached pin whose drawn location equals p, or null when there are no pins
     * or none matches.
     */
    private Pin getPinByLocationPoint(MPoint p) {
        if (pins != null) {
            for (Pin pin : pins) {
                if (CompNode.getPinLocationOnDrawing(pin).equals(p)) {
                    return pin;
                }
            }
        }
        return null;
    }

    public TrackState getState() {
        return trackState;
    }

    public void setState(TrackState state) {
        this.trackState = state;
    }

    /**
     * OUT always closes the track; TRI raises it to TRI unless it is already CLOSE; CTRL and every
     * other type leave it unchanged. Applied to all pins from OPEN, the result is CLOSE if any OUT
     * pin is present, else TRI if any TRI pin is, else OPEN, whatever the pin order.
     */
    public void setTrackStateBasedOnPin(Pin pin) {
        if (pin.getType() == PinType.OUT) {
            trackState = TrackState.CLOSE;
        } else if (pin.getType() == PinType.TRI && trackState != TrackState.CLOSE) {
            trackState = TrackState.TRI;
        } else if (pin.getType() == PinType.CTRL && trackState == TrackState.OPEN) {
            trackState = TrackState.OPEN;
        }
    }

    /**
     * Resetting to OPEN first makes the result depend only on the current pins, not on any earlier
     * state.
     */
    public void iniTrackState() {
        this.setState(TrackState.OPEN);
        if (this.pins != null) {
            for (Pin p : this.pins) {
                this.setTrackStateBasedOnPin(p);
            }
        }
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public ArrayList<Pin> getPins() {
        return pins;
    }

    public int pinCount() {
        if (pins == null) {
            return 0;
        } else {
            return pins.size();
        }
    }

    public ArrayList<Junction> getJunctions() {
        return junctions;
    }

    public void setJunctions(ArrayList<Junction> junctions) {
        this.junctions = junctions;
    }

    public void addJunction(Junction junction) {
        if (junctions == null) {
            junctions = new ArrayList<>();
        }
        if (!junctions.contains(junction)) {
            junctions.add(junction);
        }
    }


    public void removeJunction(Junction junction) {
        if (junctions != null) {
            junctions.remove(junction);
        }
    }

    /**
     * True when any endpoint of one track equals any endpoint of the other; both paths must be
     * non-empty.
     */
    public boolean isSameTrackAs(Track track) {
        if (
                this.getStartPoint().equals(track.getStartPoint())
                        || this.getStartPoint().equals(track.getEndPoint())
                        || this.getEndPoint().equals(track.getStartPoint())
                        || this.getEndPoint().equals(track.getEndPoint())
        ) return true;
        return false;
    }

    /**
     * A null pin is refused. A CLOSE track refuses OUT and TRI pins and a TRI track refuses OUT
     * pins; anything else, such as a TRI pin on a TRI track or any pin on an OPEN track, is
     * accepted.
     */
    public boolean canConnectToPin(Pin pin) {
        if (pin != null) {
            // pin is Out track cannot be closed
            if (this.trackState == TrackState.CLOSE && pin.getType() == PinType.OUT) {
                return false;
            }
            // pin is tri state, track has out cannot be connected
            else if (this.trackState == TrackState.CLOSE && pin.getType() == PinType.TRI) {
                return false;
            }
            // track is tri state cannot connect to out
            else if (this.trackState == TrackState.TRI && pin.getType() == PinType.OUT) {
                return false;
            }
        } else return false;
        return true;
    }

    /**
     * The refused pairs are CLOSE with CLOSE and CLOSE with TRI in either order; for example two
     * TRI tracks may join, a TRI and a CLOSE track may not.
     */
    public boolean canConnectToTrack(Track track) {
        // one of the track is not planned to connect
        if (this.trackState == TrackState.OPEN || track.trackState == TrackState.OPEN) {
            return true;
        }
        // tri state tracks can only be connected to each other
        else if (this.trackState == TrackState.TRI && track.trackState == TrackState.TRI) {
            return true;
        }
        return false;
    }

    /**
     * Requires a non-empty path, since get(0) throws on an empty list.
     */
    public MPoint getStartPoint() {
        if (points == null) {
            return null;
        }
        return points.get(0);
    }

    public MPoint getEndPoint() {
        if (points == null) {
            return null;
        }
        return points.get(points.size() - 1);
    }

    public MPoint getGridPoint(int i) {
        return points.get(i);
    }

    public int pathSize() {
        return points.size();
    }

    private int indexOfGridPoint(MPoint p) {
        return points.indexOf(p);
    }

    private void removeGridPointFromIndex(int i) {
        points.remove(i);
    }

    /**
     * Skipping equal points keeps a location from being added twice through this method;
     * joinTrackWith relies on this to drop the shared endpoint when it appends a reversed path.
     */
    public void addGridPoint(MPoint p) {
        if (points.indexOf(p) == -1) {
            points.add(p);
        }
    }

    private void combineAllGridPoints(Track track) {
        points.addAll(track.points);
    }

    private void addGridAtIndex(int i, MPoint p) {
        points.add(i, p);
    }

    /**
     * Walks the segments starting with the degenerate segment from point 0 to itself, and inserts
     * point before index i of the first segment whose hit box test passes, so a point near the
     * start becomes the new start. If no segment passes, nothing is inserted.
     */
    private void insertGridPointInTrack(MPoint point) {
        MPoint p, tempPoint;
        //Inserting start point
        tempPoint = getGridPoint(0);

        for (int i = 0; i < this.pathSize(); i++) {
            p = getGridPoint(i);
            if (isPointOnLine(tempPoint, p, point)) {
                addGridAtIndex(i, point);
                return;
            }
            tempPoint = p;
        }
    }

    /**
     * Returns the first path point within 5 units of p1 on both axes, an inclusive 11 by 11
     * square; for example (103,98) matches (100,100). Null if none is that close.
     */
    public MPoint getTrackGridPoint(MPoint p1) {
        MPoint p;
        for (int i = 0; i < this.pathSize(); i++) {
            p = getGridPoint(i);
            if (p1.x >= p.x - 5 && p1.x <= p.x + 5
                    && p1.y >= p.y - 5 && p1.y <= p.y + 5) {
                return p;
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////
    //// Utilities - generic
    ///////////////////////////////////////////////////////////////////
    public boolean isTrackEndPoint(MPoint p) {
        // Needs at least two points. On a hit the stored endpoint is moved onto p, so this test
        // also snaps the track end to the clicked or pin location; the start is tested first.
        if (p == null) {
            return false;
        }
        if (this.pathSize() > 1) {
            MPoint pStart = this.getStartPoint();
            MPoint pEnd = this.getEndPoint();
            if (p.isClicked(pStart)) {
                pStart.x = p.x;
                pStart.y = p.y;
                return true;
            }
            if (p.isClicked(pEnd)) {
                pEnd.x = p.x;
                pEnd.y = p.y;
                return true;
            }
        }
        return false;
    }

    /**
     * Goes through isTrackEndPoint, so a match also snaps the endpoint onto the pin's drawn
     * location.
     */
    public boolean isPinAttachToTrack(Pin p) {
        return isTrackEndPoint(CompNode.getPinLocationOnDrawing(p));
    }

    public void drawTrack(Graphics2D g2d) {
        Color c = g2d.getColor();

        Color color = Color.BLACK;
        // HI is red, Z light grey and LO black; RE, FE, ERR and NOP keep the default black.
        if (value == Value.HI) color = Color.RED;
        if (value == Value.Z) color = Color.LIGHT_GRAY;
        if (value == Value.LO) color = Color.BLACK;
        g2d.setColor(color);

        for (int i = 0; i < this.pathSize() - 1; i++) {
            MPoint temp = this.getGridPoint(i);
            MPoint temp1 = this.getGridPoint(i + 1);
            g2d.drawLine(temp.x, temp.y, temp1.x, temp1.y);
        }
        g2d.setColor(c);
    }

    public void eraseTrack(Graphics2D g) {
        // Redraws the same segments in white, then leaves the graphics colour black rather than
        // restoring the caller's colour.
        g.setColor(Color.white);
        for (int i = 0; i < this.pathSize() - 1; i++) {
            MPoint temp = this.getGridPoint(i);
            MPoint temp1 = this.getGridPoint(i + 1);
            g.drawLine(temp.x, temp.y, temp1.x, temp1.y);
        }
        g.setColor(Color.BLACK);
    }

    public boolean isTrackHit(MPoint p) {
        // test main part;
        if (this.pathSize() > 1) return containPoint(p);

        return false;
    }

    ///////////////////////////////////////////////////////////////////
    //// Utilities - Track Drawing and moving
    ///////////////////////////////////////////////////////////////////
    private boolean isPointOnLine(MPoint p1, MPoint p2, MPoint p) {
        // Builds a square of side HIT_BOX_SIZE centred on p and tests whether segment p1 to p2
        // crosses it. When p1 equals p2 the segment is a single point, which hits only if it lies
        // inside the square.
        int box = GlobalView.HIT_BOX_SIZE;
        int boxX = p.x - box / 2;
        int boxY = p.y - box / 2;
        Rectangle r = new Rectangle(boxX, boxY, box, box);
        Line2D l = new Line2D.Float(p1, p2);
        return l.intersects(r);
    }

    private boolean containPoint(MPoint point) {
        MPoint p, tempPoint;

        // Starting tempPoint at point 0 makes the first test a degenerate segment, so a click near
        // the start alone counts as a hit.
        tempPoint = getGridPoint(0);
        for (int i = 0; i < this.pathSize(); i++) {
            p = getGridPoint(i);
            if (isPointOnLine(tempPoint, p, point)) {
                return true;
            }
            tempPoint = p;
        }
        return false;
    }

    public void moveTrack(MPoint from, MPoint to) {
        int index = points.lastIndexOf(from); // last index
        int index1 = points.indexOf(from);  // first index

        if (index >= 0) {
            MPoint point = points.get(index);
            // When from occurs at two or more indices, the last one is moved one unit right of the
            // target, so a target of (50,60) gives (51,60). Only one point moves, and nothing
            // happens if from is absent.
            if (index != index1)
                point.x = to.x + 1; // this is to display to lines
            else point.x = to.x;
            point.y = to.y;
        }
    }

    /**
     * Mutates the matching endpoint in place, so any track sharing that MPoint object sees the
     * change. The start wins if both ends equal point; nothing changes if neither does.
     */
    public void replaceEndPointWith(MPoint point, MPoint with) {
        MPoint start = points.get(0);
        MPoint p = points.get(points.size() - 1);

        if (start.equals(point)) {
            start.x = with.x;
            start.y = with.y;
        } else if (p.equals(point)) {
            p.x = with.x;
            p.y = with.y;
        }
    }

    public void shift(int dx, int dy) {
        if (points != null) {
            for (MPoint p : points) {
                p.x += dx;
                p.y += dy;
            }
        }
    }


    ///// => Track is operation
    ////////////////////////////////////////////////////////////////////
    private void distributePins(Junction jun, Track t) {
        // For every junction track other than t, each pin of t lying at that track's endpoint is
        // connected to it, and isPinAttachToTrack snaps the endpoint onto the pin. A pin at no
        // endpoint of a new track is not carried over.
        for (int i = 0; i < jun.trackCount(); i++) {
            if (t.pins != null) {
                for (Pin p : t.pins) {
                    Track track = jun.getTrack(i);
                    if (t != track && track.isPinAttachToTrack(p)) {
                        track.connectPin(p);
                    }
                }
            }
        }
    }

    /**
     * Example: a path A,B,C split at p between A and B becomes A,p,B,C with index 1, so the first
     * new track gets A,p and the second p,B,C. Both hold copied points and inherit this track's
     * state rather than recomputing it; this track keeps the inserted p.
     */
    public Junction splitTrackFromPoint(MPoint p) {
        Track[] newTrack = new Track[2];
        // Each split consumes two track ids and one junction id from the global counters.
        newTrack[0] = new Track(Global.trackID++);
        newTrack[1] = new Track(Global.trackID++);

        // p must fall within the hit box of a segment for the insertion to happen and for index to
        // be found.
        this.insertGridPointInTrack(p);
       int index = this.indexOfGridPoint(p);


        for (int i = 0; i <= index; i++) {
            newTrack[0].addGridPoint(new MPoint(this.getGridPoint(i)));
        }
        for (int i = index; i < this.pathSize(); i++) {
            newTrack[1].addGridPoint(new MPoint(this.getGridPoint(i)));
        }


        Junction jun = new Junction(Global.junctionID++, p);

        // setting track states
        newTrack[0].setState(this.getState());
        newTrack[1].setState(this.getState());

        jun.connectTrack(newTrack[0]);
        jun.connectTrack(newTrack[1]);

        this.distributePins(jun, this);

        return jun;
    }

    /**
     * The result takes t's state and shares MPoint objects with both inputs, since points are
     * added without copying; pins and junctions are not carried over. If no endpoints match, the
     * returned track has no points.
     */
    public Track joinTrackWith(Track t) {
        Track track = new Track(Global.trackID++);

        track.trackState = t.trackState;
        // Starts match: t is added reversed, then this without its first point, e.g. this S,a,b
        // and t S,c,d give d,c,S,a,b. This track loses its start.
        if (this.getGridPoint(0).equals(t.getGridPoint(0))) {
            for (int i = t.pathSize() - 1; i >= 0; i--) {
                track.addGridPoint(t.getGridPoint(i));
            }
            this.removeGridPointFromIndex(0);
            track.combineAllGridPoints(this);
        } else if (this.getGridPoint(this.pathSize() - 1).equals(t.getGridPoint(t.pathSize() - 1))) {
            track.combineAllGridPoints(t);
            for (int i = this.pathSize() - 1; i >= 0; i--) {
                track.addGridPoint(this.getGridPoint(i));
            }
        } else if (this.getGridPoint(this.pathSize() - 1).equals(t.getGridPoint(0))) {
            track.combineAllGridPoints(this);
            // This case, the last and the first remove the shared point from the input track
            // itself, changing t or this.
            t.removeGridPointFromIndex(0);
            track.combineAllGridPoints(t);
        } else if (this.getGridPoint(0).equals(t.getGridPoint(t.pathSize() - 1))) {
            track.combineAllGridPoints(t);
            this.removeGridPointFromIndex(0);
            track.combineAllGridPoints(this);
        }
        return track;
    }


    /**
     * A JN pin creates the list but is neither stored nor linked back. A new pin is linked both
     * ways and its hot spot appended to the path unless an equal point is there; its component
     * must be a CompNode for the cast.
     */
    public void connectPin(Pin p) {
        if (pins == null) {
            pins = new ArrayList<Pin>();
        }
        if (p.getType() == PinType.JN) {
            // junction pins are not added to the track
        } else if (pins.contains(p)) {
            return;
        } else {
            pins.add(p);
            p.connect(this);
            this.addGridPoint(((CompNode) p.getComponent()).getPinHotSpotByPinPosition(p.getPinPosition()));
        }
    }

    ///// => Track IO
    /////////////////////////////////////////////////////////////
    private void savePoint(Circuit circuit, Writer outFile, int i) {
        // Encodes a point as the COMP tag with component id and pin position if a pin of this
        // track is drawn there, else the JN tag with a junction id if a circuit junction is
        // centred there, else raw x y. Pin references win over junctions.
        String S = " ";
        MPoint p = points.get(i);

        Pin pin = getPinByLocationPoint(p);
        if (pin != null) {
            outFile.println(CompType.COMP.toString() + S + pin.getComponent().getId() + S + pin.getPinPosition());
        } else {
            Junction j = circuit.getJunctionByCenterPoint(p);
            if (j != null) {
                outFile.println(CompType.JN.toString() + S + j.getId());
            } else {
                outFile.println(p.x + S + p.y);
            }
        }
    }

    private static void loadPoint(Circuit circuit, Reader inFile, Track t) {
        String S = " ";
        MPoint p;
        try {
            // Reverses savePoint: a COMP line becomes a copy of that component's pin hot spot, a
            // JN line a copy of the junction centre, anything else raw coordinates. On an error
            // the point is skipped after logging and loading continues.
            String lineRead = inFile.readLine().trim();
            String[] token = lineRead.split(S);
            if (token[0].equals(CompType.COMP.toString())) {
                CompNode cn = circuit.getComponentById(Integer.parseInt(token[1].trim()));
                p = cn.getPinHotSpotByPinPosition(Integer.parseInt(token[2].trim()));
                t.addGridPoint(new MPoint(p.x, p.y));
            } else if (token[0].equals(CompType.JN.toString())) {
                Junction jun = circuit.getJunctionById(Integer.parseInt(token[1].trim()));
                t.addGridPoint(new MPoint(jun.center.x, jun.center.y));
            } else {
                t.addGridPoint(new MPoint(Integer.parseInt(token[0].trim()), Integer.parseInt(token[1].trim())));
            }
        } catch (Exception e) {
            Global.displaySb("Error Loading File. ");
            Global.error("Track 782 - Error Loading File - " + e.getMessage());
        }
    }

    public void save(Circuit circuit, Writer outFile) {
        String S = " ";
        MPoint p;
        int count = points.size();

        // Format: section header, "id state", point count, start point, count minus 2 raw interior
        // points, end point. A single-point track writes its point twice; loading collapses it
        // through the duplicate check.
        outFile.println(State.Track.toString());
        outFile.println(id + S + trackState);
        outFile.println(count);

        savePoint(circuit, outFile, 0);

        for (int i = 1; i < count - 1; i++) {
            p = points.get(i);
            outFile.println(p.x + S + p.y);
        }
        savePoint(circuit, outFile, count - 1);
    }

    public static Track loadTrack(Reader inFile, Circuit circuit) {
        String S = " ";
        try {
            // Begins at the id line, so the caller must already have consumed the section header
            // that save writes.
            String lineRead = inFile.readLine().trim();
            String[] token = lineRead.split(S);

            int id = Integer.parseInt(token[0].trim());
            // Keeps new ids clear of loaded ones: loading id 12 while trackID is 5 sets it to 13.
            if (id >= Global.trackID) {
                Global.trackID = id + 1;
            }

            TrackState ts = TrackState.valueOf(token[1].trim());
            Track t = new Track(id);
            t.setState(ts);
            lineRead = inFile.readLine().trim();
            int count = Integer.parseInt(lineRead);

            loadPoint(circuit, inFile, t);
            // Interior points are raw coordinates only; a point equal to one already in the path
            // is dropped by addGridPoint.
            for (int i = 1; i < count - 1; i++) {
                lineRead = inFile.readLine().trim();
                token = lineRead.split(S);
                t.addGridPoint(new MPoint(Integer.parseInt(token[0].trim()), Integer.parseInt(token[1].trim())));
            }
            loadPoint(circuit, inFile, t);

            return t;
        } catch (Exception e) {
            Global.displaySb("Error Loading File. ");
            Global.error("Track 853 - Error Loading File - " + e.getMessage());
        }
        return null;
    }
}
