package Base;

/**
 * Parses entries laid out as name, space, size in digits, space, then size raw bytes.
 */
public class Record
{
	public String name;
	public int    size;
	public byte[] data;
	public byte[] in;
	
	private int index;
	
	public Record(byte[] in)
	{
		this.in    = in;
		this.index = 0;
	}
	
	/**
	 * Returns false at end of input, on an empty name or after a caught error, such as a size
	 * that is not a number or that runs past the input; otherwise true.
	 */
	public boolean read()
	{
		if (in.length <= this.index) return false;
		
		try
		{
			name = readString();
			if (name.equals("")) return false;
			
			String str = readString();
			if (Utility.isNumeric(str))
				size = Integer.parseInt(str);
			else throw new NumberFormatException("size " + str);
			
			data = new byte[size];
			for(int i=0; i < size; i++)
				data[i] = in[index++];
		}
		catch (Exception e)  {Global.error("Error Reading File - Record 49 " + e.getMessage()); return false; }
		return true;
	}
	
	private String readString()
	{
		// Reads up to the next byte 32 (ASCII space) and consumes that space.
		String str = "";
		while(in[index] != 32) str = str + (char)(in[index++]);
		index++;
		return str;
	}
}
