/*
 * Pairs a part name with its image and an array of pin hot spots indexed by pin number; index 0 is
 * not a pin, so pins are numbered from 1 and getHitPin can use 0 to mean no pin. The hot spot
 * array is supplied separately, and getPinCount and addHotSpotForPinNumber need it to be set
 * first.
 */
package Base;

import java.awt.Image;

public class Part  {
	private String compName;
	private transient Image image;
	private MPoint[] hotSpots;

	public Part(Image image,String compName){
		this.compName=compName;
		this.image=image;
	}
	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
	
	public int getImageWidth(){
		return image.getWidth(null);
	}
	public int getImageHeight(){
		return image.getHeight(null);
	}
	
	public int getPinCount() {
		return hotSpots.length-1;
	}
	
	public void addHotSpotForPinNumber(int pinNum,int x,int y) {
		MPoint point=new MPoint(x, y);
		hotSpots[pinNum]=point;
	}
	
	public void setHotSpots(MPoint[] p) {
		hotSpots=p;
	}
	
	/**
	 * A pin number outside the array returns null instead of throwing.
	 */
	public MPoint getHotSpotByPinNumber(int pinNum) {
		if(hotSpots!=null) {
			try {
				return hotSpots[pinNum];	
			} catch (Exception e) {
				return null;
			}
		} 
		return null;
	}	
	public MPoint[] getAllHotSpots() {
		return hotSpots;
	}

	public boolean isPartName(String compName) {
		if(this.compName.equalsIgnoreCase(compName)){
			return true;
		}
		return false;
	}
	/**
	 * Returns the first pin whose hot spot lies within 3 pixels of p on both axes, or 0 when none
	 * does or no hot spots are set.
	 */
	public int getHitPin(MPoint p) {
		if(hotSpots!=null) {
			for(int i=1;i<hotSpots.length; i++) {
				if(hotSpots[i].isClicked(p)) {
					return i;
				}
			}
		}
		return 0;
	}
}
