/*
 * Output sink for saving; Track.save writes each field through println.
 */
package Base;

public 	interface Writer 
{	
	public void   println(String   data);
	public void   println(int      data);
	public void   println(boolean  data);	
	public void   close();
}
