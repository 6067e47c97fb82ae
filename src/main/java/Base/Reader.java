/*
 * Source of text lines for loading; callers readLine, then close.
 */
package Base;

public 	interface Reader 
{	
	public String readLine();
	public void close();
}
