/*
 * A junction is a point where tracks meet. It has an id and a center, and it holds up to four
 * connected tracks. move drags the matching track endpoints along with the center, while shift
 * moves only the center. save writes a three-line record (tag, id, "x y"); load reads only the id
 * and location lines, so the caller must already have read the tag.
 */
package Base;

import GUI.GlobalView;

import java.util.ArrayList;

public class Junction {
	int id;
	public MPoint center;
	ArrayList<Track> tracks;
	public Junction(int id,int x,int y) {
		this.id=id;
		center=new MPoint(x,y);
		tracks=new ArrayList();
	}
	
	public Junction(int id,MPoint p) {
		this(id,p.x,p.y);
	}
	
	public int getId() {
		return id;
	}
	
	public Track getTrack(int i) {
		return tracks.get(i);
	}
	
	public void clearTracks() {
		if(tracks!=null) {
			tracks.clear();
		}
	}
	
	public ArrayList<Track> getTracks(){
		return tracks;
	}
	
	public int trackCount() {
		return tracks.size();
	}
	
	public boolean isJunctionCoordinates(MPoint p) {
		if(center.equals(p)) {
			return true;
		}
		return false;
	}
	public int getX() {
		return center.x;
	}
	public int getY() {
		return center.y;
	}
	public boolean removeTrack(Track track) {
		tracks.remove(track);
		return true;
	}
	/**
	 * A junction can hold four tracks at most; when four are already connected, a fifth is refused
	 * and false is returned.
	 */
	public boolean connectTrack(Track track) {
		if(tracks.size()>3) {
			return false;
		}
		tracks.add(track);
		return true;
	}

	/**
	 * Track points are compared with the old center before center is replaced; moving center first
	 * would make the matches fail. Points are equal when their coordinates are equal, so every
	 * point at that position moves.
	 */
	public void move(MPoint point) {
		for(int i=0;i<tracks.size();i++) {
			Track t=tracks.get(i);
			for(MPoint p:t.points) {
				if(p.equals(center)) {
					p.x=point.x;
					p.y=point.y;
				}
			}
		}
		center=new MPoint(point);
	}
	/**
	 * Moves only the center; connected track points are not changed here.
	 */
	public void shift(int dx, int dy) {
		center.x=center.x+dx;
		center.y=center.y+dy;
	}
	/**
	 * For a box size of 10, temp is 5, so p hits when it is no less than center minus 5 and its
	 * offset from center is at most 15 on each axis.
	 */
	public boolean isJunctionHit(MPoint p) {
		int boxSize=GlobalView.HIT_BOX_SIZE;
		int temp=boxSize/2;
		if(p.x>=(center.x-temp) && p.y>=(center.y-temp) && (p.x-center.x-temp)<=boxSize && (p.y-center.y-temp)<=boxSize) {
			return true;
		}
		return false;
	}
	
	public void save(Writer outFile) {
		outFile.println(Global.JUNCTION);
		outFile.println(id);
		outFile.println(center.x+Global.SPACE+center.y);
	}
	
	public static Junction load(Reader inFile) {
		try {
			String strId=inFile.readLine();
			String strLocation=inFile.readLine();
			strId=strId.trim();
			int id=Integer.parseInt(strId);
			// Loading id 7 while the counter is 3 sets the counter to 8, so later junctions get
			// ids that are not in use.
			if(id>=Global.junctionID){
				Global.junctionID=id+1;
			}
			String[] coord=strLocation.split(Global.SPACE);
			int x=Integer.parseInt(coord[0].trim());
			int y=Integer.parseInt(coord[1].trim());
			return new Junction(id, x, y);
		} catch (Exception e) {
			Global.displaySb("Error Loading File. ");
			Global.error("Junction 202 - Error Loading File - "+e.getMessage());
		}
		return null;
	}
}
