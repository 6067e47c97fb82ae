package Base;

import java.awt.Point;

public class MPoint extends Point{
	
	public MPoint add(MPoint p) {
		MPoint temp=new MPoint();
		temp.x=this.x+p.x;
		temp.y=this.y+p.y;
		return temp;
	}
	public MPoint sub(MPoint p) {
		MPoint temp=new MPoint();
		temp.x=this.x-p.x;
		temp.y=this.y-p.y;
		return temp;
	}
	
	public boolean isZero() {
		if((this.x==0 && this.y==0)){
			return true;
		}
		return false;
	}
	
	public MPoint(MPoint p){
		super(p);
	}
	
	public MPoint() {
		super();
	}
	public MPoint(int x,int y){
		super(x,y);
	}
	
	/**
	 * A hit is within 3 pixels inclusive on each axis, a 7x7 square.
	 */
	public boolean isClicked(MPoint p){
		int d=3;
		if(p.x>=(this.x-d) && p.x<=(this.x+d) && p.y>=(this.y-d) && p.y<=(this.y+d)){
			return true;
		}
		return false;
	}
	
	/**
	 * Snaps down to a multiple of i by truncation toward zero. For example, 17 with i=5 gives 15,
	 * and -7 gives -5. An i of 0 throws ArithmeticException.
	 */
	public void round(int i) {
		x=x-x%i;
		y=y-y%i;
	}
	
	MPoint scale(int k) { return new MPoint(this.x * k, this.y * k); }
	 MPoint plus(MPoint that) { return new MPoint(this.x + that.x, this.y + that.y); }
	 MPoint minus(MPoint that) { return this.plus(that.scale(-1)); }

	/**
	 * The denominator works out to |AB|² and the numerator to AP·AB, so s is the fraction of AB
	 * at the foot of the perpendicular from P, rounded to the nearest pixel. When A equals B, s
	 * is not a number and A is returned.
	 */
	public static MPoint getIntersection(MPoint A,MPoint B,MPoint P){
	    MPoint abDir = B.minus(A); // the direction from A to B
	    MPoint perpDir = new MPoint(-abDir.y, abDir.x); // the direction perpendicular to AB
	    MPoint apDir = P.minus(A); // the direction from A to P
	    double s = (double) (perpDir.y * apDir.x - perpDir.x * apDir.y) / (abDir.x * perpDir.y - abDir.y * perpDir.x);
	    return A.plus(new MPoint((int) Math.round(abDir.x * s), (int) Math.round(abDir.y * s)));
	}

}
