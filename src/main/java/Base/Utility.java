package Base;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

/**
 * Small helpers shared by the editor, the simulator and the file code.
 */
public class Utility {

	/**
	 * True only for a plain non-negative whole number that Integer.parseInt takes as it is, so
	 * " 5", "-5", "+5" and "" are all false.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || !str.matches("[0-9]+")) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The number str holds, or null when isNumeric refuses it.
	 */
	public static Integer strToInteger(String str) {
		return isNumeric(str) ? Integer.valueOf(str) : null;
	}

	/**
	 * first followed by second; a null first array gives second.
	 */
	public static String[] combine(String[] first, String[] second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * Moves slots 0 to n-2 one place toward the end; the caller then writes slot 0.
	 */
	public static void shiftArray(int[] array, int n) {
		for (int i = n - 1; i > 0; i--) {
			array[i] = array[i - 1];
		}
	}

	/**
	 * The files in dir whose names end in "." + ext, or an empty array.
	 */
	public static File[] getFiles(String dir, String ext) {
		File[] files = new File(dir).listFiles((folder, name) -> name.endsWith("." + ext));
		return files == null ? new File[0] : files;
	}

	public static Image byteArraytoImage(byte[] data) {
		return Toolkit.getDefaultToolkit().createImage(data);
	}
}
