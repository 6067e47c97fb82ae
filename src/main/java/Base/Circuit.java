/*
 * Holds one editable logic drawing as lists of components, drawn track segments, junctions and
 * text labels, together with the logical nets built from them, and turns it into a running
 * simulation. Editing calls add, hit-test, split, join and delete these objects, and most of them
 * set Global.changed. compile() links pins to track ends, merges junction states and groups
 * segments into GUITrack nets, which the simulation methods then drive. Those methods share
 * Global.fifo and Global.processedFifo as work queues: each processed component pushes its outputs
 * through its nets and queues the sink components, and round or count limits bound circuits that
 * never settle. save and loadCircuit use a line-based text format, and convertToModule flattens
 * the drawing into a Module written to a file.
 */
package Base;

import GUI.GUITrack;
import GUI.TextNode;

import Parts.Clock;
import Parts.CompNode;
import Parts.CompType;
import Parts.Module;

import java.awt.Graphics2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;

public class Circuit {
	
	/**
	 * Components in list order; every simulation loop walks them in this order, and
	 * arrangeComponents may replace the list with a propagation-ordered one.
	 */
	private ArrayList<CompNode> components;
	/**
	 * Logical nets rebuilt by compile(); each GUITrack groups the segments of one connected net
	 * and is what the simulation processes.
	 */
	private ArrayList<GUITrack> guiTracks;
	/**
	 * Drawn segments; their end points meet component pin hot spots or junction centres.
	 */
	private ArrayList<Track> tracks;
	private ArrayList<TextNode> textNodes;
	/**
	 * Points where three or more segments meet; a junction's centre equals an end point of every
	 * track it holds.
	 */
	private ArrayList<Junction> junctions;
	
	/**
	 * Taken from Global.drawingDesigner at construction and passed on to modules made by
	 * convertToModule.
	 */
	private String author;
	private String circuitName;
	
	/**
	 * Filled by loadCircuit from the two lines after the designer name; save writes
	 * Global.DRAWING_WIDTH and DRAWING_HEIGHT instead.
	 */
	private int width;
	private int height;
	
	/**
	 * Building a circuit resets the shared simulation state in Global: no clock or clock thread,
	 * simulation and pause off, state Ready, and ID counters restarted. componentID restarts at 0
	 * while the text, track, junction and logical-track counters restart at 1.
	 */
	public Circuit() {
		this.components = new ArrayList<>();
		this.guiTracks = new ArrayList<GUITrack>();
		this.tracks = new ArrayList<Track>();
		this.textNodes = new ArrayList<TextNode>();
		this.junctions = new ArrayList<Junction>();
		this.author = Global.drawingDesigner;

		Global.clock = null;
		Global.thread = null;
		Global.sim = false;
		Global.pause = false;
		Global.Tpd = false;
		Global.name = "";
		Global.compName = "";
		Global.state = State.Ready;
		Global.textNodeID = 1;
		Global.componentID = 0;
		Global.trackID = 1;
		Global.junctionID = 1;
		Global.logicalTrackID = 1;
	}
	
	/**
	 * Total element count over all five lists, returned as a double; for example 3 components, 2
	 * nets, 4 tracks, 1 text and 1 junction give 11.0.
	 */
	public double sizeof()
	{
		return components.size()+guiTracks.size()+tracks.size()+textNodes.size()+junctions.size();
	}
	
	/**
	 * Keeps the caller's lists themselves, so later changes made through those references show up
	 * in this circuit. Resets Global exactly as the empty constructor does.
	 */
	public Circuit(ArrayList<CompNode> components, ArrayList<GUITrack> guiTracks, ArrayList<Track> tracks,
			ArrayList<TextNode> textNodes, ArrayList<Junction> junctions) {
		this.components = components;
		this.guiTracks = guiTracks;
		this.tracks = tracks;
		this.textNodes = textNodes;
		this.junctions = junctions;
		this.author = Global.drawingDesigner;
		Global.clock = null;
		Global.thread = null;
		Global.sim = false;
		Global.pause = false;
		Global.Tpd = false;
		Global.name = "";
		Global.compName = "";
		Global.state = State.Ready;
		Global.textNodeID = 1;
		Global.componentID = 0;
		Global.trackID = 1;
		Global.junctionID = 1;
		Global.logicalTrackID = 1;

	}

	/**
	 * Each getter returns the live list, so callers that add or remove entries change the circuit
	 * directly, without setting Global.changed.
	 */
	public ArrayList<CompNode> getComponents() {
		return components;
	}

	public void setComponents(ArrayList<CompNode> components) {
		this.components = components;
	}

	public ArrayList<GUITrack> getGuiTracks() {
		return guiTracks;
	}

	public void setGuiTracks(ArrayList<GUITrack> guiTracks) {
		this.guiTracks = guiTracks;
	}

	public ArrayList<Track> getTracks() {
		return tracks;
	}

	public void setTracks(ArrayList<Track> tracks) {
		this.tracks = tracks;
	}

	public ArrayList<TextNode> getTextNodes() {
		return textNodes;
	}

	public void setTextNodes(ArrayList<TextNode> textNodes) {
		this.textNodes = textNodes;
	}

	public ArrayList<Junction> getJunctions() {
		return junctions;
	}

	public void setJunctions(ArrayList<Junction> junctions) {
		this.junctions = junctions;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCircuitName() {
		return circuitName;
	}

	public void setCircuitName(String circuitName) {
		this.circuitName = circuitName;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Each add method appends and raises Global.changed so the drawing counts as modified.
	 */
	public void addComponent(CompNode component)
	{
		components.add(component);
		Global.changed = true;
	}
	
	public void addGUITrack(GUITrack guiTrack)
	{
		guiTracks.add(guiTrack);
		Global.changed = true;
	}
	
	public void addTrack(Track track)
	{
		tracks.add(track);
		Global.changed = true;
	}
	
	public void addTextNode(TextNode selTextNode) {
		textNodes.add(selTextNode);
		Global.changed = true;
	}
	
	/**
	 * Returns the first component in list order whose area contains p; if parts overlap, the
	 * earlier one wins. Null when nothing is hit.
	 */
	public CompNode getHitComponent(MPoint p)
	{
		if (components != null)
			for (CompNode c : components) {
				if (c.isComponentHit(p)) {
					return c;
				}
			}
		return null;
	}
	
	public Junction getHitJunction(MPoint p)
	{
		if (junctions != null)
			for (Junction j : junctions)
				if (j.isJunctionHit(p)) {
					return j;
				}
		return null;
	}
	
	public Track getHitTrack(MPoint p)
	{
		if (tracks != null)
			for (Track t : tracks)
				if (t.isTrackHit(p)) {
					return t;
				}
		return null;
	}
	
	/**
	 * Matches a track when getTrackGridPoint finds p on it, rather than using the hit test of
	 * getHitTrack. The first such track in list order is returned.
	 */
	public Track getTrackFromPoint(MPoint p) {
		if (tracks != null)
			for (Track t : tracks)
				if (t.getTrackGridPoint(p) != null) {
					return t;
				}
		return null;
	}
	
	
	public CompNode getComponentById(int id)
	{
		if (components != null) {
			for (CompNode cn : components) {
				if (id == cn.getId()) {
					return cn;
				}
			}
		}
		return null;
	}
	
	public Junction getJunctionById(int id)
	{
		if (junctions != null) {
			for (Junction j : junctions) {
				if (j.getId() == id) {
					return j;
				}
			}
		}
		return null;
	}
	
	/**
	 * Exact centre match, used to find the junction sitting at a track's start or end point.
	 */
	public Junction getJunctionByCenterPoint(MPoint p)
	{
		if (junctions != null) {
			for (Junction j : junctions) {
				if (j.isJunctionCoordinates(p)) {
					return j;
				}
			}
		}
		return null;
	}
	
	/**
	 * Pins are numbered from 1 to getTotalPinCount(); every track touching any pin hot spot is
	 * deleted before the component itself. A component not in the list is ignored and nothing is
	 * marked changed.
	 */
	public void deleteComponent(CompNode cn) {
		int index = components.indexOf(cn);
		if (index != -1) {
			for (int j = 1; j <= cn.getTotalPinCount(); j++)
				delTrack(cn.getPinHotSpotByPinPosition(j));

			components.remove(index);
			Global.changed = true;
		}
	}

	/**
	 * Several tracks can end at one pin, and deleteTrack removes one per call, so the lookup
	 * repeats until no track is found at p.
	 */
	private void delTrack(MPoint p) {
		Track track = getTrackFromPoint(p);
		while (track != null) {
			deleteTrack(track);
			track = getTrackFromPoint(p);
			Global.changed = true;
		}
	}
	
	/**
	 * Marks the drawing changed even when the node was not in the list.
	 */
	public void deleteTextNode(TextNode textNode) {
		if(textNodes != null) {
			textNodes.remove(textNode);
		}
		Global.changed = true;
	}
	
	/**
	 * getPinByLocation returns 0 when the component has no pin at p, because pin numbers start at
	 * 1. Every component with a pin at p is disconnected, not only the first.
	 */
	public void removePinConnection(MPoint p) {
		if (components != null)
			for (CompNode c : components) {
				int pin = c.getPinByLocation(p);
				if (pin != 0) {
					c.disconnectPin(pin);
				}

			}

	}
	
	/**
	 * The split track is replaced by the two halves the new junction holds at indexes 0 and 1, and
	 * the junction is registered. Global.changed is not set here.
	 */
	public Junction divideTrackFromPoint(Track selTrack, MPoint point) {
		Junction junction = selTrack.splitTrackFromPoint(point);
		tracks.remove(selTrack);
		tracks.add(junction.getTrack(0));
		tracks.add(junction.getTrack(1));
		junctions.add(junction);
		return junction;
	}

	/**
	 * Clears the used flag on every track first, because createLogicalTracks skips tracks already
	 * marked used. Leftover flags from an earlier compile would stop nets from being rebuilt.
	 */
	private void updateComponentsAndTracksConnections() {
		if (tracks != null && components != null) {
			for (Track t : tracks)
				t.setUsed(false);
			for (CompNode cn : components) {
				updateComponentPinConnectionsWithTracks(cn);
			}
		}
	}
	
	/**
	 * For each pin, from 1 to the pin count, only the first track in list order whose end lies on
	 * the hot spot is connected; the break skips any further tracks ending there.
	 */
	private void updateComponentPinConnectionsWithTracks(CompNode comp) {

		if (tracks != null) {
			for (int pin = 1; pin <= comp.getTotalPinCount(); pin++) {
				MPoint pinCoordinates = comp.getPinHotSpotByPinPosition(pin);
				for (int i = 0; i < tracks.size(); i++) {
					Track track = tracks.get(i);
					if (track.isTrackEndPoint(pinCoordinates)) {
						Pin p = comp.getPinByPinPosition(pin);
						track.connectPin(p);
						break;
					}
				}
			}
		}
	}
	
	
	// Called after a track has been deleted
	public void removeJunctionAndUpdateTracks(Track track, Junction junction) {
		// Takes the deleted track out of the list and out of the junction. The two tracks the
		// junction still holds are joined into one, so the junction disappears.
		if (track != null) {
			tracks.remove(track);
		}
		// After this removal the junction must still hold tracks at indexes 0 and 1, or getTrack
		// below cannot supply both halves.
		junction.removeTrack(track);
		
		// The joined track starts OPEN, and setTrackStateBasedOnPin raises it again below from the
		// pins it inherits.
		Track t = junction.getTrack(0).joinTrackWith(junction.getTrack(1));
		t.setState(TrackState.OPEN);
		
		// Pins of the first half move onto the joined track, and each pin is pointed back at it
		// with connect. Without this the pins would still refer to a track that is removed below.
		if (junction.getTrack(0).pins != null) {
			if (t.pins == null) {
				t.pins = new ArrayList<Pin>();
			}
			t.pins.addAll(junction.getTrack(0).pins);
			for (Pin p : junction.getTrack(0).pins) {
				p.connect(t);
				t.setTrackStateBasedOnPin(p);
			}
		}

		// Same transfer for the second half; the pin list is created only if the first half had no
		// pins.
		if (junction.getTrack(1).pins != null) {
			if (t.pins == null) {
				t.pins = new ArrayList<Pin>();
			}
			t.pins.addAll(junction.getTrack(1).pins);
			for (Pin p : junction.getTrack(1).pins) {
				p.connect(t);
				t.setTrackStateBasedOnPin(p);
			}
		}
		// The halves leave the list only after their pins were copied, and the joined track takes
		// their place.
		tracks.remove(junction.getTrack(0));
		tracks.remove(junction.getTrack(1));
		tracks.add(t);
		junctions.remove(junction);
	}
	
	
	/**
	 * Rebuilds each junction's track list from scratch from the tracks whose end point is its
	 * centre. Every track at the junction then takes the highest-ordinal state found among them.
	 * Example: tracks at one junction with state ordinals 0, 2 and 1 all end up with the ordinal-2
	 * state.
	 */
	public void updateJunctionsAndTracks() {
		TrackState ts = TrackState.OPEN;
		if (junctions != null && tracks != null)
			for (Junction j : junctions) {
				j.clearTracks();
				for (int i = 0; i < tracks.size(); i++) {
					Track t = tracks.get(i);
					if (t.isTrackEndPoint(j.center)) {
						j.connectTrack(t);
						t.addJunction(j);
					}
				}
				// Restarts at OPEN for each junction so a high state at one junction does not
				// carry over to the next.
				ts = TrackState.OPEN;
				for (Track track : j.getTracks()) {
					if (track.getState().ordinal() > ts.ordinal())
						ts = track.getState();
				}
				for (Track track : j.getTracks()) {
					track.setState(ts);
				}
			}
	}
	
	/**
	 * Checks both ends of the track; each junction found is dissolved and all junction links are
	 * rebuilt. The end-point lookup happens after the first merge, so it sees the updated lists.
	 */
	private void removeJunctions(Track track) {
		Junction jun = getJunctionByCenterPoint(track.getStartPoint());
		if (jun != null) {
			removeJunctionAndUpdateTracks(track, jun);
			updateJunctionsAndTracks();
		}

		jun = getJunctionByCenterPoint(track.getEndPoint());
		if (jun != null) {
			removeJunctionAndUpdateTracks(track, jun);
			updateJunctionsAndTracks();
		}
	}
	
	/**
	 * Disconnects any component pin sitting at either end of the track.
	 */
	public void clearHotSpot(Track track)
	{
		removePinConnection(track.getStartPoint());
		removePinConnection(track.getEndPoint());
	}
	
	/**
	 * Order matters: pins are disconnected first, then junctions at the ends are merged away, and
	 * the track is removed last. A track not in the list is ignored.
	 */
	public void deleteTrack(Track track)
	{
		int index = tracks.indexOf(track);
		if (index != -1) {
			clearHotSpot(track);
			removeJunctions(track);
			tracks.remove(track);
		}
	}
	
	/**
	 * First pass: each track with exactly two pins becomes its own net. Second pass: each unused
	 * track with one pin seeds a net that getLinkedLogicalTracks grows, and every segment takes
	 * the net's state. Tracks with zero pins, or with more than two pins and not reached from a
	 * seed, form no net. Nets are appended to guiTracks, which compile() empties first.
	 */
	public ArrayList<GUITrack> createLogicalTracks()
	{
		GUITrack lt = null;
		if (tracks != null) {
			for (Track t : tracks) {// Generate tracks between two pins
				if (t.pinCount() == 2) {
					lt = new GUITrack(Global.logicalTrackID++);
					lt.addTrack(t);
					guiTracks.add(lt);
				}
			}// Generate tracks from one pin and open end points

			for (Track t : tracks) {
				if (t.pinCount() == 1 && !t.isUsed())
				{
					lt = new GUITrack(Global.logicalTrackID++);
					lt.getLinkedLogicalTracks(this, t);
					if (lt != null) {
						guiTracks.add(lt);
					
						for (Track tt : lt.tracks) {
							tt.setState(lt.getState());
						}
					}
				}
				
			}
		}
		return guiTracks;
	}
	
	/**
	 * If a clock component was loaded, this waits until Global.clockThreadRunning is false and
	 * then starts a fresh thread running it. Global.sim ends true whether or not there is a clock.
	 */
	public void iniClock()
	{
		Global.sim = false;
		if (Global.clock != null) {
			while (Global.clockThreadRunning) {};
			Global.thread = new Thread(Global.clock);
			Global.sim = true;
			Global.thread.start();
		}

		Global.sim = true;
	}
	
	/**
	 * Order is required: the net list is emptied because createLogicalTracks appends to it. Pin
	 * links must exist before grouping, since pinCount reads them, and junction states must be
	 * merged before nets copy states to their segments.
	 */
	public void compile() 
	{
		setGuiTracks(new ArrayList<GUITrack>());
		updateComponentsAndTracksConnections();
		updateJunctionsAndTracks();
		setGuiTracks(createLogicalTracks());
	}
	
	/**
	 * Moves components, junctions, tracks and text by the same offset and skips null entries; nets
	 * are not shifted here.
	 */
	public void shift(int dx, int dy)
	{
		if (components != null)
			for (CompNode c : components)
			{
				if (c != null) 	c.shift(dx, dy);
			}
		if (junctions != null)
			for (Junction j : junctions)
			{
				if (j != null) j.shift(dx, dy);
			}
		if (tracks != null)
			for (Track t : tracks)
			{
				if (t != null) t.shift(dx, dy);
			}
		if (textNodes != null)
			for (TextNode t : textNodes)
			{
				if (t != null) t.shift(dx, dy);
			}


	}
	
	/**
	 * Paints tracks first, then components, then junction dots as 6-pixel circles centred on the
	 * junction, then text on top. A null entry logs an error and stops drawing everything after
	 * it.
	 */
	public void drawCircuit(Graphics2D g2)
	{
		if (guiTracks != null)
			for (Track t : tracks)
			{
				if (t != null) t.drawTrack(g2);
				else {
					Global.error("ERROR: NULL Track. Circuit 730");
					return;
				}
			}
		if (components != null)
			for (CompNode c : components) 
			{
				if (c != null) c.draw(g2);
				else {
					Global.error("ERROR: NULL Component. Circuit 741");
					return;
				}
			}
		if (junctions != null)
			for (Junction j : junctions) 
			{
				if (j != null) g2.fillOval(j.center.x-3, j.center.y-3, 6, 6);
				else {
					Global.error("ERROR: NULL Junction. Circuit 752");
					return;
				}
			}
		if (textNodes != null)
			for (TextNode t : textNodes)
			{
				if (t != null) t.draw(g2);
				else {
					Global.error("ERROR: NULL Text Node. Circuit 763");
					return;
				}
			}
	}
	
	/**
	 * Same drawing order as drawCircuit, but null entries are skipped without logging, and
	 * junction dots are 5 pixels wide with the same 3-pixel offset.
	 */
	public void printCircuit(Graphics2D g2)
	{
		if (tracks != null)
			for (Track t : tracks) {
				if (t != null) {
					t.drawTrack(g2);
				}
			}
		if (components != null)
			for (CompNode c : components)  {
				if (c != null) {
					c.draw(g2);
				}
			}
		if (junctions != null)
			for (Junction j : junctions) {
				if (j != null) {
					g2.fillOval(j.center.x - 3,j.center.y - 3, 5, 5);
				}
			}
		if (textNodes != null)
			for (TextNode t: textNodes) {
				if (t != null) {
					t.draw(g2);
				}
			}
	}

	
	
	/**
	 * Writes "Drawing", a "Version"/"V2.0" pair only when Global.Version is exactly "V2.0", then
	 * components, junctions, tracks and text. After those it writes "END" followed by designer,
	 * width and height. A file saved under any other version has no version lines and loads back
	 * as V1.0.
	 */
	public void save(String fileName)
	{
		Writer outFile = null;
		
		
		try {
			outFile = Global.getWriter(fileName);
			outFile.println("Drawing");
			if (Global.Version.equals("V2.0")){
				outFile.println("Version");
				outFile.println("V2.0");
			}
			
			if (components != null) {
				for (CompNode cn: components) {
					cn.save(outFile);
				}
			}
			
			if (junctions != null) {
				for (Junction j: junctions) {
					j.save(outFile);
				}
			}
			
			if (tracks != null) {
				for(Track t: tracks) {
					t.save(this, outFile);
				}
			}
			if (textNodes != null) {
				for(TextNode t: textNodes) {
					t.save(outFile);
				}
			}

			outFile.println("END");
			outFile.println(Global.drawingDesigner);
			outFile.println(Global.DRAWING_WIDTH);
			outFile.println(Global.DRAWING_HEIGHT);
			outFile.close();
			
		}
		catch (Exception e) {
			// On any failure the writer is closed if it was opened, the user is told, and the
			// error is logged; nothing is rethrown.
			if (outFile != null) outFile.close();
			Global.display("Error Saving File "+fileName);
			Global.error("Error Saving File - Circuit 847 - "+e.getMessage());
		}
	}
	
	/**
	 * Appends what it reads to the current lists without clearing them, so this is normally called
	 * on a fresh circuit.
	 */
	public void loadCircuit(String fileName) 
	{
		String line;
		Reader inFile = Global.getReader(fileName);
		
		line = inFile.readLine().trim();
		
		// The first line must be "Drawing", in any letter case; otherwise the file is closed and
		// nothing is loaded.
		if (!line.equalsIgnoreCase("Drawing")) {
			Global.display("Not Valid Circuit File. "+fileName);
			Global.error("Not Valid Circuit File. Circuit 866 - "+fileName);
			inFile.close();
			return;
		}
		line = inFile.readLine().trim();
		
		// The version header is optional; files without it are treated as V1.0, and the line
		// already read is then the first element line.
		if (line.equalsIgnoreCase("Version")) {
			line = inFile.readLine().trim();
			Global.Version = line;
			line= inFile.readLine().trim();
		} else Global.Version = "V1.0";
		
		// The first space-separated token of each element line picks the loader, and each loader
		// reads its own following lines from inFile. Any token that is not Module, Junction, Track
		// or Text is passed on as a component type name.
		while (!line.equalsIgnoreCase("END")) {
			
			String line1 = line;
			
			String [] token = line.split(" ");
			
			line = token[0];
			switch (line) {
				case "Module":
					try {
						// Only the module loader receives the whole header line, not just its
						// first token.
						CompNode mod = Module.loadModuleFromFile(inFile, line1);
						components.add(mod);
					} catch (Exception e) {
						Global.display("Error Loading Circuit File. "+fileName);
						Global.error("Error Loading Circuit File.  - Circuit 900"+fileName);
					}
					break;
				case "Junction":
					junctions.add(Junction.load(inFile));
					break;
				case "Track":
					tracks.add(Track.loadTrack(inFile, this));
					break;
				case "Text":
					textNodes.add(TextNode.load(inFile));
					break;
				default:
					CompNode cn = CompNode.loadComponentFromFile(inFile, line);
					// A component named "Clock" is also stored in Global.clock so that iniClock
					// can start it.
					if (cn.getName().equals("Clock")) {
						Global.clock = (Clock)cn;
					}
					components.add(cn);
			}
			// Read without trimming, so the "END" test needs an exact line apart from letter case.
			line = inFile.readLine();
		}
		// Overwrites the global designer name with the one stored in the file.
		line = inFile.readLine();//designer
		Global.drawingDesigner = line;
		line = inFile.readLine();
		// Width and height are optional; if the file ends early, the current values stay.
		if (line != null) setWidth(Integer.parseInt(line));

			
		line = inFile.readLine();
		if (line != null) setHeight(Integer.parseInt(line));

		inFile.close();
	}
	
	/**
	 * Builds a Module from this drawing: Buttons become inputs, LEDs become outputs, and nested
	 * modules are flattened. The result is saved to selectedFile and the editor reloads the
	 * unchanged drawing. Returns null without saving anything if an input component other than a
	 * Button is present.
	 */
	public Module convertToModule(File selectedFile)
	{
		int inQty = 0;
		int outQty = 0;
		int temp = 0;
		
		ArrayList<CompNode> all = new ArrayList<CompNode>();
		
		if (components != null) {
			for (CompNode cn : components) {
				if (cn.getType() == CompType.IN && !(cn.getName().equals("Button") )) {
					JOptionPane.showMessageDialog(null," "+cn.getName()
											+ " component is not allowed in a Module. Replace it with a Button");
					return null;
				}
			}
		}
		
		// The drawing is saved to a temporary file before anything changes. The steps below
		// disconnect pins and merge tracks that belong to this circuit's own nets, and the end of
		// this method restores the drawing from that file.
		save(Global.circuitPath+Global.TEMP_FILE_NAME);
		
		if (components != null) {
			for (CompNode cn : components) {
				if (cn.getName().equals("Button") ) {
					inQty++;
					all.add(cn);
				}
			}
		}
		
		// Buttons are collected first and LEDs after, and sortComp then fixes the final order that
		// decides pin positions.
		if (components != null) {
			for (CompNode cn : components) {
				if (cn.getName().equals("LED")) {
					outQty++;
					all.add(cn);
				}
			}
		}
		
		Module.sortComp(all);
		
		int id = 0;
		
		Module module = new Module(id,"Module", 0 , inQty , outQty);

		// The module is added to its own component list, which is why later loops skip entries
		// equal to module.
		module.add(module);

		module.addAuthor(getAuthor());
		
		
		// A text label named "H", after trimming and in any case, supplies the help text; if
		// several exist, the last one wins.
		if (textNodes != null) {
			for (TextNode t: textNodes) {
				if (t.getName().trim().equalsIgnoreCase("H")) {
					module.setHelp(t.getText());
				}
			}
		}
		
		// Every logical net of the drawing becomes a track of the module.
		if (guiTracks != null) {
			for (BaseTrack gt: guiTracks) {
				module.add(gt);
			}
		}
		
		BaseTrack track;
		
		int i = 0, j = 0;
		
		// The k-th sorted entry gets pin position k+1, while i and j count Buttons and LEDs
		// separately to pick the module pin. Example: sorted Button, LED, Button gives input 0
		// position 1, output 0 position 2 and input 1 position 3.
		for (int k = 0 ; k< all.size(); k++) {
			
			CompNode comp = all.get(k);
			
			if (comp.getName().equals("Button")) {
				// The Button's output pin is removed from its net, and the module's next input pin
				// is added to that net's sources, so the net is driven from outside the module.
				Pin pin = comp.getOutputPinByPinNumber (0);
				
				track = module.getTrack(pin);
				
				if (track != null) {
					track.disconnectPin(pin);
				}
				
				pin = module.getInputPinByPinNumber (i++);
				
				pin.setPinPosition(k+1);
				
				pin.setDisplayName(comp.getDisplayName());
				
				if (track != null && pin != null &&
						(track.getSource() != null) && track.getSource().indexOf(pin) == -1) {
					
					track.getSource().add(pin);
					
					pin.setModuleTrack(track);
					
					pin.setComponent(module);
				}
			} // Button to input pin
			
			if (comp.getName().equals("LED")) {
				Pin pin = comp.getInputPinByPinNumber (0);

				track = module.getTrack(pin);

				if (track != null) {
					track.disconnectPin(pin);
				}	

				pin = module.getOutputPinByPinNumber(j++);

				pin.setPinPosition(k+1);

				pin.setDisplayName(comp.getDisplayName());

				// An LED on a TRI net turns the matching module output into a TRI pin.
				if (track != null && ((GUITrack)track).getState() == TrackState.TRI)
					pin.setType(PinType.TRI);

				// The module output pin becomes a sink of the net that fed the LED, unless it is
				// already listed.
				if (pin != null && track != null && (track.getSink() != null) && track.getSink().indexOf(pin) == -1) {
					track.getSink().add(pin);
					pin.setModuleTrack(track);
					pin.setComponent(module);
				}
			} // LED to Output Pin
		}
		
		// Pin numbers are set equal to positions, so numbering follows the sorted order across
		// inputs and outputs together; in the example above the inputs get 1 and 3 and the output
		// gets 2.
		if (module != null) {
			if (module.getInputPins() != null) {
				for(Pin p: module.getInputPins()) {
					p.setPinNumber(p.getPinPosition());
				}
			}
			if (module.getOutputPins() != null) {
				for(Pin p: module.getOutputPins()) {
					p.setPinNumber(p.getPinPosition());
				}
			}
		}

		// Everything except Buttons and LEDs is copied into the module, including any nested
		// modules, which are flattened next.
		if (components != null) {
			for (CompNode cn : components) {
				if (cn.getName().equals("Button") || cn.getName().equals("LED"))
					continue;
				module.add(cn);			
			}
		}
		
		BaseComponent cn;
		
		BaseTrack outTrack;
		BaseTrack inTrack;
		Pin tempPin;
		int c = 0;
		int pc;
		
		ArrayList<BaseComponent> moduleComponents = module.getComponents();
		
		if (moduleComponents != null) {
			// An index loop with the size re-read on each pass lets the list grow while it is
			// walked without a ConcurrentModificationException, and any appended entries are
			// visited too.
			while (c < moduleComponents.size()){ 
				cn = moduleComponents.get(c++);
				
				// For a nested module, its authors are added to this one, and its pin boundary is
				// removed on every input and output pin.
				if (cn != module && cn.getType() == CompType.MOD) {
					module.addAuthor(((Module)cn).getAuthor());
					
					for (pc = 0; pc < cn.getInputPinsCount(); pc++) {
						tempPin = cn.getInputPinByPinNumber(pc);
						outTrack = module.getTrack(tempPin);
						
						if (outTrack != null) {
							outTrack.disconnectPin(tempPin);
						}
						
						// The inner module's track on this pin is detached from the pin and merged
						// into the outer track, so the pin boundary disappears and outer and inner
						// wiring form one track. A pin left open in this drawing has no outer track.
						inTrack = ((Module)cn).getInnerTrack(tempPin);
						
						if (inTrack != null) {
							inTrack.disconnectPin(tempPin);
							if (outTrack != null)
								outTrack.mergeTrack(inTrack);
						}
					}

					for (pc = 0; pc < cn.getOutputPinsCount(); pc++) {
						tempPin = cn.getOutputPinByPinNumber(pc);
						outTrack = module.getTrack(tempPin);
						
						if (outTrack != null) {
							outTrack.disconnectPin(tempPin);
						}
						
						inTrack = ((Module)cn).getInnerTrack(tempPin);
						
						if (inTrack != null) {
							inTrack.disconnectPin(tempPin);
							if (outTrack != null)
								outTrack.mergeTrack(inTrack);
						}
					}
					
					// Inner tracks left with no source or no sink after the merges are dropped,
					// with the index advanced only when nothing was removed.
					ArrayList <BaseTrack> baseTracks = ((Module)cn).getTracks();
					if (baseTracks != null) {
						temp = 0;
						while (temp < baseTracks.size()) {
							BaseTrack bt = baseTracks.get(temp);
							
							if (bt.sinkCount()==0  || bt.sourceCount() == 0) {
								baseTracks.remove(temp);
							} else {
								temp++;
							}
						}
					}
					
					// The nested module's components, except itself, and its remaining tracks are
					// lifted into the outer module.
					ArrayList<BaseComponent> baseComponents =((Module)cn).getComponents();
					
					if (baseComponents != null) {
						for (BaseComponent cnIn: baseComponents) {
							if (cnIn != cn) {
								module.add(cnIn);
							}
						}
					}
					
					ArrayList<BaseTrack> tempTracks =((Module)cn).getTracks();
					
					if (tempTracks != null) {
						for(BaseTrack bt: tempTracks) {
							module.add(bt);
						}
					}
				}
			} 
		}
		
		// Once flattened, every module entry other than the new module itself is removed from the
		// component list.
		int t = 0;
		
		if (module != null) {
			ArrayList<BaseComponent> baseComponents = module.getComponents();
			
			if (baseComponents != null) {
				while (t < baseComponents.size()) {
					
					BaseComponent bc = baseComponents.get(t);
					
					if (bc.getType() == CompType.MOD && bc != module) {
						baseComponents.remove(t);
					} else
						t++;
				}
			}
			
		}

		// Same pruning as for nested tracks: any module track lacking a source or a sink is
		// removed.
		temp = 0;
		if (module != null) {
			ArrayList<BaseTrack> baseTracks = module.getTracks();
			if (baseTracks != null) {
				while (temp < baseTracks.size()) {
					BaseTrack bt = baseTracks.get(temp);
					
					if (bt.sinkCount()==0  || bt.sourceCount() == 0) {
						baseTracks.remove(temp);
					} else {
						temp++;
					}
				}
			}
		}
		
		// Components are renumbered from 3 plus the global counter; with componentID at 0 the
		// first three get IDs 3, 4 and 5. Tracks take consecutive IDs from Global.trackID.
		ArrayList<BaseComponent> baseComponents = module.getComponents();
		
		if (baseComponents != null) {
			for(BaseComponent bc: baseComponents)
				bc.setId(3+Global.componentID++);
		}
		
		ArrayList<BaseTrack> baseTracks = module.getTracks();
		
		if (baseTracks != null) {
			for(BaseTrack bt: baseTracks)
				bt.setId(Global.trackID++);
		}
		
		// The module name is the file name up to its first dot, so "adder.mod" gives "adder" and
		// "a.b.mod" gives "a".
		String [] modName = selectedFile.getName().split("\\.");
		
		module.setDisplayName(modName[0]);
		
		module.setUserName(modName[0]);


		// After writing the module, the application is reset and the temporary copy is loaded
		// back, so the editor shows the drawing as it was before conversion; the temporary file is
		// then deleted.
		Module.saveModuleInFile(selectedFile.getAbsolutePath(), module);
		
		Global.current.resetApplication();
		
		Global.current.load(Global.circuitPath+Global.TEMP_FILE_NAME);
		
		new File(Global.circuitPath+Global.TEMP_FILE_NAME).delete();
		
		return module;
	}
	
	
	public void resetCount()
	{
		if (components != null) {
			for(BaseComponent c: components) {
				c.resetCount();
			}
		}
	}
	
	/**
	 * Any component with a clock pin makes the circuit synchronous, which enables the clocked
	 * phase in process().
	 */
	public boolean isSynchronous()
	{
		for (CompNode c: components) {
			if (c.isClockPinPresent())
				return true;
		}
		return false;
	}
	
	/**
	 * Full power-on reset: tracks go LO, supply nets settle, and every component is reset and
	 * re-evaluated from its inputs.
	 */
	public void resetZ()
	{
		if (tracks != null) {
			for (Track t: tracks) {
				t.setValue(Value.LO);
			}
		}
		
		// Nets driven by Vcc or Gnd are processed before components are reset, so supply levels
		// are already on their tracks.
		for (CompNode c: components) {
			if (c.getType() == CompType.IN && (c.getName().equals("Vcc") || c.getName().equals("Gnd"))) {
				if (c.getOutputPins() != null) {
					for(Pin p:c.getOutputPins()){
						if (p.getBaseTrack() != null) {
							p.getBaseTrack().process();
						}
					}
				}
			}
		}
		
		// Every component is reset and flagged changed, so the propagation below evaluates all of
		// them at least once.
		if (components != null) {
			for (BaseComponent comp:components) {
				comp.reset();
				comp.setChanged();
			}
		}
		
		if (guiTracks != null) {
			for (GUITrack t:guiTracks)
				t.process();
		}
		
		// Each input component is queued and propagated on its own, one call of
		// processCombinationalPart per input.
		if (components!=null) {
			for (BaseComponent comp:components) {
				if (comp.getType() == CompType.IN) {
					comp.setChanged();
					Global.fifo.add(comp);
					processCombinationalPart();
				}
			}
		}
		
		if (components != null) {
			for (BaseComponent comp:components) 
				if (comp.getType() == CompType.OUT) {
					comp.process();
				}
		}

		// In propagation-delay mode, every component other than inputs and outputs takes its
		// settled output as its stored delay value.
		if (Global.Tpd && components != null) {
			for (BaseComponent comp: components) {
				if ((comp.getType() == CompType.IN) || (comp.getType() == CompType.OUT)) {
					continue;
				}
				comp.setTpdValues(comp.getOutputValue());
			}
		}
		process();
		Global.current.repaint();
		
	}
	
	/**
	 * Event-driven combinational settle over Global.fifo. Each changed component dequeued is
	 * processed (inputs only propagate), its output nets are processed, and its sinks are queued.
	 * When the queue drains, non-clocked logic components still flagged changed are queued for
	 * another round, up to 10 rounds. Output components are processed last.
	 */
	private void processCombinationalPart()
	{
		boolean again= true;
		int repeat = 10;

		// In delay mode with a Clock present, every non-clocked non-input component is flagged
		// changed so that it is re-evaluated.
		if (Global.Tpd) {
			for( CompNode c : components) {
				if (c.getName().equals("Clock")) {
					
					for (CompNode other: components) {
						if ( !other.isClockPinPresent() && other.getType() != CompType.IN) {
							other.setChanged();
						}
					}
					break;
				}
			}
		}
		if(!Global.fifo.isEmpty()) {
			while  (again && repeat > 0) { 
				again = false;
				while (!Global.fifo.isEmpty()) {
					BaseComponent comp = Global.fifo.removeFirst();
					Global.processedFifo.add(comp);
					if (comp.isChanged()) {
						
						if (comp.getType() != CompType.IN) {
							comp.process();
							comp.incCount();
						}
						
						ArrayList<Pin> pins = comp.getOutputPins();
						if (pins != null) {
							// After more than five evaluations since the last resetCount, a
							// component's output pins are visited in random order.
							if (comp.getCount() > 5) Collections.shuffle(pins);
							for (Pin p:pins) {
								BaseTrack t = p.getBaseTrack();
								if (t != null) {
									t.process();
									ArrayList <Pin> oPins = t.getSink();
									for (Pin  op: oPins) {
										BaseComponent cc = op.getComponent();
										// Clocked components are never queued here; processA
										// handles them. The processedFifo check stops a component
										// from re-entering the queue in the same round.
										if (!cc.isClockPinPresent() && Global.fifo.indexOf(cc) == -1 && Global.processedFifo.indexOf(cc) == -1) {
											Global.fifo.add(cc);
										}
									}
								}
							}
						}
					}
				}
				// Clearing both queues lets the next round revisit components already processed in
				// this one.
				Global.processedFifo.clear();
				Global.fifo.clear();
				for(CompNode c : components) {
					if (c.isClockPinPresent() == false && c.isChanged() && c.getType() != CompType.IN && c.getType() != CompType.OUT) {
						Global.fifo.add(c);
						again = true;
					}
				}
				repeat--;
			}
		}
		
			
		for (CompNode c: components) {
			if (c.getType() == CompType.OUT) c.process();
		}
	}
	
	/**
	 * Settles the clocked part: each pass processes all nets, then changed clocked components,
	 * then changed logic components. The loop ends only after a pass that processes nothing. A
	 * logic component is processed again only while its count is at most 10, which limits its
	 * share of passes.
	 */
	public void processA()
	{
		boolean repeat = true;
		
		while  (repeat) { 
			repeat = false;
			if (guiTracks != null) {
				for(GUITrack track:guiTracks) {
					track.process();
				}
			}
			
			  
			if (components != null) {
				for(BaseComponent comp:components) {
					
					if (comp.isChanged() && comp.isClockPinPresent()) {
						repeat = true;
						comp.process();
					}
				}
			}
			
			if (components != null) {
				for(BaseComponent comp:components) {
					if(comp.isChanged() && !comp.isClockPinPresent() && comp.getType()!= CompType.IN && comp.getType()!= CompType.OUT) {
						if (comp.getCount()<=10) {
							repeat = true;
							comp.incCount();
							comp.process();
						}
					}
				}
			}
			
		}
		
		resetCount();
		
		if (components != null) {
			for(BaseComponent comp:components) {
				if (comp.getType() == CompType.OUT)
					comp.process();
			}
		}	
						
	}
	
	public void reset()
	{
		resetZ();	
	}
	
	/**
	 * Combinational propagation runs first, then the clocked phase only if isSynchronous(). Counts
	 * are reset between phases so each phase's limits start from zero.
	 */
	public void process()
	{
		resetCount();
		
		processCombinationalPart();
		
		resetCount();
		
		if (isSynchronous())  {
			
			processA();
			
			resetCount();
		}
		
		Global.current.repaint();
	}
	
	/**
	 * Depth-first propagation: the component is evaluated (inputs excepted), all its output nets
	 * are processed, and then processF recurses into every sink. A count of 100 stops both
	 * evaluation and recursion for that component.
	 */
	private void processG(BaseComponent comp) //Combinational Processing
	{
		if (comp.getType() != CompType.IN && comp.getCount() < 100) {

			comp.process();
		
			comp.incCount();
		}
		 	
		if (comp.getCount() < 100) {	

			ArrayList<Pin> pins = comp.getOutputPins();
			
			if (pins != null) {
				
				for (Pin p: pins) {
					
					BaseTrack bt = p.getBaseTrack();
					
					if (bt != null) {
						bt.process();
					}
				}
				
				for (Pin p: pins) {
					
					BaseTrack bt = p.getBaseTrack();
					
					if (bt != null) {
						
						ArrayList <Pin> opins = bt.getSink();
						
						if (opins != null) {
							for (Pin ps:opins) {
								
								processF(ps.getComponent());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same recursion as processG. Once a component passes 50 evaluations, the first and last
	 * entries of the first sink list met in this call are swapped, at most once per call, which
	 * changes the recursion order.
	 */
	private void processF(BaseComponent comp) //Combinational Processing
	{
		boolean done = false;
		
		if (comp.getType() != CompType.IN && comp.getCount() < 100) {
			
			comp.process();
		
			comp.incCount();
		}
		 	
		if (comp.getCount() < 100) {	

			ArrayList<Pin> pins = comp.getOutputPins();
			
			if (pins != null) {
				
				for (Pin p: pins) {
					
					BaseTrack bt = p.getBaseTrack();
					
					if (bt != null) {
						bt.process();
					}
				}
				
				for (Pin p: pins) {
					
					BaseTrack bt = p.getBaseTrack();
					
					if (bt != null) {
						
						ArrayList <Pin> opins = bt.getSink();
						
						if (opins != null) {
							
							if (!done && comp.getCount() > 50) {
								
								Collections.swap(opins, 0, opins.size()-1);
								done = true;
							}
							for (Pin ps:opins) {
								
								processF(ps.getComponent());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Resets every component, then runs up to 100 passes of processing all nets and processing
	 * each changed logic component after clearing its flag. The passes stop early once nothing is
	 * flagged.
	 */
	public void resetW()
	{
		boolean repeat = true;
		int i;
		
		if (components != null) {
			for (BaseComponent comp:components) {
				comp.reset();
			}
		}
		
		for (i = 0; repeat && i < 100; i++) { 
			repeat = false;
			if (guiTracks != null)
			for(GUITrack track:guiTracks) {
				track.process();
			}
			
			if (components != null) {
				for(BaseComponent comp:components) {
					if (comp.isChanged() && comp.getType() != CompType.IN && comp.getType() != CompType.OUT) {
						repeat = true;
						comp.clearChanged();
						comp.process();
					}
				}
			}
		}
		
		if (components != null) {
			for(BaseComponent comp:components) {
				if (comp.getType() == CompType.OUT)
					comp.process();
			}
		}
		
		if (Global.Tpd && components != null) {
			for (BaseComponent comp: components) {
				if ((comp.getType() == CompType.IN) || (comp.getType() == CompType.OUT)) {
					continue;
				}
				comp.setTpdValues(comp.getOutputValue());
			}
		}
		Global.current.repaint();
	}
	
	/**
	 * Each Vcc or Gnd source is queued and driven through a full process() on its own. Each other
	 * input is then reset, queued and processed the same way. Queues and counts are cleared at the
	 * end.
	 */
	public void resetY()
	{
		for (CompNode c: components) {
			if (c.getType() == CompType.IN && (c.getName().equals("Vcc") || c.getName().equals("Gnd"))) {
				c.setChanged();
				Global.fifo.add(c);
				process();
			}
		}
		Global.fifo.clear();
		Global.processedFifo.clear();
		for (CompNode c: components) {
			if (c.getType() == CompType.IN && !(c.getName().equals("Vcc") || c.getName().equals("Gnd"))) {
				c.setChanged();
				c.reset();
				Global.fifo.add(c);
				process();
			}
		}
		Global.fifo.clear();
		Global.processedFifo.clear();
		resetCount();
	}
	
	/**
	 * Clears both queues, drives every track LO, and resets and flags every component. Supplies
	 * are propagated through processCombinationalPart and other inputs through the full process().
	 */
	public void resetX()
	{
		Global.fifo.clear();
		Global.processedFifo.clear();
		
		if (tracks != null) {
			for (Track t: tracks) {
				t.setValue(Value.LO);
			}
		}
		
		if (components != null) {
			for (BaseComponent comp:components) {
				comp.reset();
				comp.setChanged();
			}
			for (CompNode c: components) {
				if (c.getType() == CompType.IN && (c.getName().equals("Vcc") || c.getName().equals("Gnd"))) {
					Global.fifo.add(c);
					processCombinationalPart();
				}
			}
			for (CompNode c: components) {
				if (c.getType() == CompType.IN && !(c.getName().equals("Vcc") || c.getName().equals("Gnd"))) {
					Global.fifo.add(c);
					process();
				}
			}
		}
	}

	/**
	 * Drains the queue, pushing each component's outputs through its nets and into the sinks via
	 * processTrack, then refreshes output components.
	 */
	@SuppressWarnings("unused")
	private void processE()
	{
		// Process the components in the Fifo and the tracks they drive
		
				while (!Global.fifo.isEmpty()) {
					processComponentTracks(Global.fifo.removeFirst());
				}

				for (CompNode c: components) {
					if (c.getType() == CompType.OUT) c.process();
				}
	}
	
	
	@SuppressWarnings("unused")
	private void processComponentTracks(BaseComponent comp) //Combinational Processing
	{
		ArrayList<Pin> pins = comp.getOutputPins();

		if (pins != null) {
			for (Pin p: pins) {
				if (p.getBaseTrack() != null) {
					p.getBaseTrack().process();
					
					processTrack(p.getBaseTrack());
				}
			}
		}
	}
	
	

	/**
	 * Each changed sink that is not already queued and whose count is below 100 is evaluated at
	 * once, or reset while Global.state is Reset, and queued. This lets processE keep following
	 * the signal forward.
	 */
	@SuppressWarnings("unused")
	private void processTrack(BaseTrack t)
	{
		ArrayList<Pin> pins = t.getSink();
		
		if (pins != null) {
			for (Pin p: pins) {
				if (Global.fifo.indexOf(p.getComponent()) == -1 && p.getComponent().getCount() < 100 &&
						p.getComponent().isChanged()) {
					if (Global.state == State.Reset) {
						p.getComponent().reset();
					}
					else
					p.getComponent().process();
					p.getComponent().incCount();
					Global.fifo.add(p.getComponent());
				}
			}
		}
	}

	/**
	 * Round-based settle like processCombinationalPart, but with up to 100 rounds, with clocked
	 * components queued too, and with inputs and outputs never evaluated while queued.
	 */
	public void processD()
	{
		boolean again= true;
		int repeat = 100;
		
		if(!Global.fifo.isEmpty()) {
			while  (again && repeat > 0) { 
				again = false;
				while (!Global.fifo.isEmpty()) {
					BaseComponent comp = Global.fifo.removeFirst();
					Global.processedFifo.add(comp);
					if (comp.isChanged()) {
						if (comp.getType() != CompType.IN && comp.getType() != CompType.OUT) {
							comp.process();
						}
						
						ArrayList<Pin> pins = comp.getOutputPins();
						if (pins != null) {
							for (Pin p:pins) {
								BaseTrack t = p.getBaseTrack();
								if (t != null) {
									t.process();
									ArrayList <Pin> oPins = t.getSink();
									for (Pin  op: oPins) {
										BaseComponent cc = op.getComponent();
										if (Global.fifo.indexOf(cc) == -1 && Global.processedFifo.indexOf(cc) == -1) {
											Global.fifo.add(cc);
										}
									}
								}
							}
						}
					}
				}
				Global.processedFifo.clear();
				Global.fifo.clear();
				for(CompNode c : components) {
					if (c.getType() != CompType.IN && c.getType() != CompType.OUT && c.isChanged()) {
						Global.fifo.add(c);
						again = true;
					}
				}
				repeat--;
			}
		}
		Global.processedFifo.clear();
		Global.fifo.clear();
		
		for (CompNode c: components) {
			if (c.getType() == CompType.OUT) c.process();
		}
	}
	
	/**
	 * Each pass collects and clears all changed flags. If any were set, every component, not only
	 * the changed ones, is processed along with its output nets. Passes repeat until one finds
	 * nothing changed. Returns without repainting when there is no component list.
	 */
	public void processChanged()
	{
		ArrayList<CompNode> changedComp;
		
		do {
			changedComp = new ArrayList<CompNode>();
			if (components != null) {
				for (CompNode comp: components) {
					if (comp.isChanged()) {
						changedComp.add(comp);
						comp.clearChanged();
					}
				}
				if (changedComp.size() != 0) {
					for (CompNode comp: components) {
						comp.process();
						ArrayList<Pin> pins = comp.getOutputPins();
						if (pins != null) {
							for (Pin pin: pins) {
								BaseTrack  t = pin.getBaseTrack();
								if (t != null) {
									t.process();
								}
							}
						}
					}
				}
			} else return;
		} while (changedComp.size() != 0);
		
		if (components != null) {
			for (BaseComponent comp:components) 
				if (comp.getType() == CompType.OUT) {
					comp.process();
				}
		}
		Global.current.repaint();

	}

	/**
	 * Up to 100 passes of all nets followed by all changed logic components. Nothing runs, not
	 * even the repaint, unless both the component and net lists exist.
	 */
	public void processSimple()
	{
		boolean repeat = true;
		int i;
		
		if (components != null && guiTracks != null){
			for (i = 0; repeat && i < 100; i++) { 
				repeat = false;
				
				for(GUITrack track:guiTracks) 
					track.process();
				
				for(BaseComponent comp:components) {
					if (comp.isChanged() && (comp.getType() != CompType.IN && comp.getType() != CompType.OUT)) {
						repeat = true;
							comp.process();
					}
				}
			}
			
			for(BaseComponent comp:components) 
				if (comp.getType() == CompType.OUT)
					comp.process();
		
			
			Global.current.repaint();
		}
	}
	
	/**
	 * Drains the queue; components not flagged changed are dropped without propagating.
	 * processedFifo keeps any component from being queued twice within one call.
	 */
	public void processFIFO()
	{
		while (!Global.fifo.isEmpty()) {
			BaseComponent comp = Global.fifo.removeFirst();
			if (comp.isChanged()) {
			Global.processedFifo.add(comp);

			comp.process();
			
			
			ArrayList<Pin> pins = comp.getOutputPins();
			if (pins != null) {
				
				for (Pin p:pins) {
					
					BaseTrack t = p.getBaseTrack();
					
					if (t != null) {
						
						t.process();
						
						ArrayList <Pin> oPins = t.getSink();
						for (Pin  op: oPins) {
							
							BaseComponent c = op.getComponent();
							
							if (Global.fifo.indexOf(c) == -1 && Global.processedFifo.indexOf(c) == -1) {
								
								Global.fifo.add(c);
							}
						}
					}
				}
			}
			}
		}
		Global.processedFifo.clear();
		Global.current.repaint();
	}
	

	/**
	 * Reorders the component list by how far each part lies from the inputs. Inputs are flagged,
	 * and each round lists the newly flagged components, then clears, resets and resets the output
	 * nets of those flagged. Returns early with no tracks or no input components.
	 */
	public void arrangeComponents()
	{
		ArrayList<CompNode> compList = new ArrayList<CompNode>();
		int count;
		boolean inComp = false;
			
		if (components != null && tracks != null) {
			
			if (tracks.size() == 0) return;
			
			for (BaseComponent comp: components) {
				comp.reset();
			}
			for (BaseComponent comp: components) {
				if (comp.getType() == CompType.IN) {
					comp.setChanged();
					inComp = true;
				}
			}
			if (!inComp) return;
			
			count = compList.size();
			
			int repeat = 0;
			
			// repeat counts consecutive rounds in which the list did not grow; 20 such rounds end
			// the loop even if some components were never reached.
			while(components.size() > compList.size() && repeat< 20) {

				for (BaseComponent comp: components) {
					if (comp.isChanged()) {
						if (compList.indexOf(comp) < 0)
						compList.add((CompNode) comp);
					}
				}
				
				for (BaseComponent comp: compList) {
					
					if (comp.isChanged()) {
						
						comp.clearChanged();
						comp.reset();
						ArrayList<Pin> pins = comp.getOutputPins();
						
						if (pins != null) {
							
							for (Pin pin: pins) {
								
								BaseTrack t = pin.getBaseTrack();
								
								if (t != null) {
									t.reset();
								}
							}
						}
					}
				}
				if (compList.size() == count)  
					repeat++;
				else {
					repeat = 0;
					count = compList.size();
				}
			}
				
			// Components never reached keep their original relative order at the end of the list.
			if (components.size() > compList.size()) {
				for (BaseComponent comp: components) {
					if (compList.indexOf(comp)<0) {
						compList.add((CompNode)comp);
					}
				}
			}
			components = compList;
			for (BaseComponent comp : components) {
				comp.clearChanged();
			}
		}
	}
	
	/**
	 * One evaluation pass with no repetition: nets, then changed clocked components, then changed
	 * logic components, each with its flag cleared before processing, then outputs.
	 */
	public void singleStep()
	{
		if (guiTracks != null) {
			for(GUITrack track:guiTracks) 
				track.process();
		}
		
	    if (components != null) {
	    	for(BaseComponent comp:components) {
				if (comp.isChanged() && comp.isClockPinPresent()) {
					comp.clearChanged();
					comp.process();
				}
				
			}
	    }
		
		if (components != null) {
			for(BaseComponent comp:components) {
				if (comp.isChanged() && (comp.getType() != CompType.IN && comp.getType() != CompType.OUT) && !comp.isClockPinPresent()) {
					comp.clearChanged();
					comp.process();
				}
			}
		}
				
		if (components != null) {
			for(BaseComponent comp:components) {
					
				if (comp.getType() == CompType.OUT)
					comp.process();
				
			}
		}
		
		Global.current.repaint();
	}
	
	/**
	 * Three phases. The queue is drained, with inputs only cleared and clocked components never
	 * queued. Clocked components and their nets are then processed until none stays changed.
	 * Finally every non-clocked logic component is queued and drained again.
	 */
	public void processSynchronous()
	{
		
		while (!Global.fifo.isEmpty()) {
			BaseComponent comp = Global.fifo.removeFirst();
			if (comp.getType() != CompType.IN) {
				comp.process();
			} else {
				comp.clearChanged();
			}

			ArrayList<Pin> pins = comp.getOutputPins();
			if (pins != null) {
				
				for (Pin p:pins) {
					
					BaseTrack t = p.getBaseTrack();
					
					if (t != null) {
						
						t.process();
						
						ArrayList <Pin> oPins = t.getSink();
						
						for (Pin  op: oPins) {
							
							BaseComponent cc = op.getComponent();
							
							// Only the current queue is checked for duplicates, so a component
							// already dequeued can be queued again in the same drain.
							if (!cc.isClockPinPresent() && Global.fifo.indexOf(cc) == -1) {
								
								Global.fifo.add(cc);
							}
						}
					}
				}
			}
		}
		
		Global.processedFifo.clear();
		Global.fifo.clear();
		
		boolean again = true;
		
		while (again) {
			again = false;
			for ( CompNode c : components) {
				if (c.isClockPinPresent()) {
					
					c.process();
					
				}
			}
			
			for ( CompNode c : components) {
				if (c.isClockPinPresent()) {
					
						ArrayList<Pin> pins = c.getOutputPins();
						if (pins != null) {
							for (Pin p:pins) {
								BaseTrack t = p.getBaseTrack();
								if (t != null) {
									t.process();
								}
							}
						}
					}
			}
			
			for (CompNode c: components) {
				if (c.isClockPinPresent() && c.isChanged()) {
					again = true;
				}
			}
		}
		
		for (CompNode c : components) {
			if (c.isClockPinPresent() == false && c.getType() != CompType.IN && c.getType() != CompType.OUT) {
				Global.fifo.add(c);
			}
		}
		
		while (!Global.fifo.isEmpty()) {
			BaseComponent comp = Global.fifo.removeFirst();
			if (comp.getType() != CompType.IN) {
				comp.process();
			} else {
				comp.clearChanged();
			}

			ArrayList<Pin> pins = comp.getOutputPins();
			if (pins != null) {
				
				for (Pin p:pins) {
					
					BaseTrack t = p.getBaseTrack();
					
					if (t != null) {
						
						t.process();
						
						ArrayList <Pin> oPins = t.getSink();
						
						for (Pin  op: oPins) {
							
							BaseComponent cc = op.getComponent();
							
							if (!cc.isClockPinPresent() && Global.fifo.indexOf(cc) == -1) {
								
								Global.fifo.add(cc);
							}
						}
					}
				}
			}
				
		}
		
		Global.processedFifo.clear();
		Global.fifo.clear();
		
		for (CompNode c : components) {
			if (c.getType() == CompType.OUT)
				c.process();
		}
	}
		
	/**
	 * Up to 100 passes in which every changed component, inputs and outputs included, is processed
	 * along with its output nets.
	 */
	public void processB() // Combinational Processing
	{
		boolean repeat = true;
		int i = 0;
		
		if (components != null) {
			
			while  (repeat && i < 100) { 
			
				repeat = false;
				
				for(BaseComponent comp:components) {
					
					if (comp.isChanged()) {
						
						repeat = true;
						
						comp.process();
						
						ArrayList<Pin> pins = comp.getOutputPins();
					
						if (pins != null) {
							
							for (Pin pin: pins) {
								
								BaseTrack  t = pin.getBaseTrack();
								
								if (t != null) {
									
									t.process();
								}
							}
						}
					}
				}
				
				i++;
			}
		}
		Global.current.repaint();
	}
	
	/**
	 * Up to 100 passes: changed non-input components are processed first, then every net.
	 */
	public void processC() // Combinational Processing
	{
		boolean repeat = true;
		int i = 0;
		
		if (components != null) {
			while  (repeat && i < 100) { 
				repeat = false;
				
				for(BaseComponent comp:components) 
					if (comp.getType() != CompType.IN && comp.isChanged() ) {
						repeat = true;
						comp.process();
					}
									
				if (guiTracks != null) {
					
					for (GUITrack track: guiTracks) 
						track.process();
				}
				i++;
			}
		}
		
		if (components != null) {
			for(BaseComponent comp:components) 
				if (comp.getType() == CompType.OUT)
					comp.process();
		}	
		
		Global.current.repaint();
	}
	
	/**
	 * Combinational rounds from the queue come first, up to 10. Every clocked component is then
	 * processed and queued, and their outputs are spread for up to 5 rounds. Non-clocked logic is
	 * settled after that, and outputs are refreshed at the end.
	 */
	public void processH()
	{
		
		boolean sync = false;
		
		boolean again= true;
		int repeat = 10;
		
		if(!Global.fifo.isEmpty()) {
			while  (again && repeat > 0) { 
				again = false;
				while (!Global.fifo.isEmpty()) {
					BaseComponent comp = Global.fifo.removeFirst();
					Global.processedFifo.add(comp);
						// Unlike processCombinationalPart, dequeued components are evaluated
						// without checking their changed flag.
						if (comp.getType() != CompType.IN && comp.getType() != CompType.OUT) {
							comp.process();
						}
						
						ArrayList<Pin> pins = comp.getOutputPins();
						if (pins != null) {
							for (Pin p:pins) {
								BaseTrack t = p.getBaseTrack();
								if (t != null) {
									t.process();
									ArrayList <Pin> oPins = t.getSink();
									for (Pin  op: oPins) {
										BaseComponent cc = op.getComponent();
										if (!cc.isClockPinPresent() && Global.fifo.indexOf(cc) == -1 && Global.processedFifo.indexOf(cc) == -1) {
											Global.fifo.add(cc);
										}
									}
								}
							}
						}
					
				}
				Global.processedFifo.clear();
				Global.fifo.clear();
				for(BaseComponent c : components) {
					if (c.isClockPinPresent() == false && c.getType() != CompType.IN && c.getType() != CompType.OUT && c.isChanged()) {
						Global.fifo.add(c);
						again = true;
					}
				}
				repeat--;
			}
		}
		Global.processedFifo.clear();
		Global.fifo.clear();
		repeat = 5;
		again = true;
		for(BaseComponent c : components) {
			if (c.isClockPinPresent()) {
				c.process();
				Global.fifo.add(c);
				sync = true;
			}
		}
		
		if (sync) {
			if(!Global.fifo.isEmpty()) {
				while  (again && repeat > 0) { 
					again = false;
					while (!Global.fifo.isEmpty()) {
						BaseComponent comp = Global.fifo.removeFirst();
						Global.processedFifo.add(comp);
						// In this phase dequeued components are not evaluated; only their output
						// nets are processed and their sinks queued.
						ArrayList<Pin> pins = comp.getOutputPins();
						if (pins != null) {
							for (Pin p:pins) {
								BaseTrack t = p.getBaseTrack();
								if (t != null) {
									t.process();
									ArrayList <Pin> oPins = t.getSink();
									for (Pin  op: oPins) {
										BaseComponent cc = op.getComponent();
										if (Global.fifo.indexOf(cc) == -1 && Global.processedFifo.indexOf(cc) == -1) {
											Global.fifo.add(cc);
										}
									}
								}
							}
						}
					}
					Global.processedFifo.clear();
					Global.fifo.clear();
					// Every changed component, clocked or not, is queued for the next spreading
					// round.
					for(BaseComponent c : components) {
						if (c.isChanged()) {
							Global.fifo.add(c);
							again = true;
						}
					}
					repeat--;
				}
			}
			repeat = 10;
			Global.processedFifo.clear();
			Global.fifo.clear();
			
			// All non-clocked logic components are queued for the final settle, which evaluates
			// only those still flagged changed.
			for(BaseComponent c : components) {
				if (c.isClockPinPresent() == false && c.getType() != CompType.IN && c.getType() != CompType.OUT) {
					Global.fifo.add(c);
				}
			}
			
			if(!Global.fifo.isEmpty()) {
				while  (again && repeat > 0) { 
					again = false;
					while (!Global.fifo.isEmpty()) {
						BaseComponent comp = Global.fifo.removeFirst();
						Global.processedFifo.add(comp);
						if (comp.isChanged()) {
							
							comp.process();
							
							ArrayList<Pin> pins = comp.getOutputPins();
							if (pins != null) {
								for (Pin p:pins) {
									BaseTrack t = p.getBaseTrack();
									if (t != null) {
										t.process();
										ArrayList <Pin> oPins = t.getSink();
										for (Pin  op: oPins) {
											BaseComponent cc = op.getComponent();
											if (!cc.isClockPinPresent() && Global.fifo.indexOf(cc) == -1 && Global.processedFifo.indexOf(cc) == -1) {
												Global.fifo.add(cc);
											}
										}
									}
								}
							}
						}
					}
					Global.processedFifo.clear();
					Global.fifo.clear();
					for(BaseComponent c : components) {
						if (c.isClockPinPresent() == false && c.getType() != CompType.IN && c.getType() != CompType.OUT && c.isChanged()) {
							Global.fifo.add(c);
							again = true;
						}
					}
					repeat--;
				}
				
			}
			
		}
		
		if (components != null) {
			for(BaseComponent com: components) {
				if (com.getType() == CompType.OUT) {
					com.process();
				}
			}
		}

	}
}
