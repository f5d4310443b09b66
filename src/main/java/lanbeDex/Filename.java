package lanbeDex;

import java.io.File;
import java.util.StringTokenizer;

public class Filename {
	// class methods
	public static boolean hasExtension(String fname, String ext) {
		// ext should not have a leading point, eg "txt"
		if (fname.length() <= 4)
			return false;
		return ext.regionMatches(true, 0, fname, fname.length() - 3, 3);
	}

	/**
	 * For example, "pic" with "gif" gives "pic.gif", while "pic.gif" is returned unchanged.
	 */
	public static String appendIfNeeded(String fname, String ext) {
		// ext should not have a leading point, eg "txt"
		if (!hasExtension(fname, ext))
			fname += "." + ext;

		return fname;
	}

	public static String sansExtension(String fname) {
		// strips a three-letter extension, if there is one

		if (fname.length() <= 4)
			return fname;
		// Strips only when the dot is fourth from the end, e.g. "a.tif" gives "a".
		if (fname.lastIndexOf(".")==fname.length()-4)
			return fname.substring(0,fname.length()-4);

		return fname;
	}

	public static String getFileNoPath(String s) {
		// get the filename without any path
		StringTokenizer t = new StringTokenizer(s, fileSeparator);
		String lastOne = "";
		while (t.hasMoreTokens()) {
			lastOne = t.nextToken();
		}
		return lastOne;
	}

	public static String getPathWithoutFilename(String s) {
		// get the path from the filename
		int lastSep = s.lastIndexOf(fileSeparator);
		if (lastSep == -1)
			return "";
		String path = s.substring(0, lastSep);
		return path;
	}

	/**
	 * For example, intToString(42, 5) gives "00042". Values longer than places are not cut.
	 */
	public static String intToString(int value, int places, String pad) {
		// converts the given int to a string, and pads it with <pad> to have the
		// given number of
		// total places.
		String s="";
		int requiredPlaces=0;
		while (value != 0) {
			s = (value % 10) + s;
			value /= 10;
			requiredPlaces++;
		}
		for (int i = 0; i < places - requiredPlaces; i++) {
			// For zero the digit loop leaves s empty, so the first pad written is a literal 0.
			// intToString(0, 3, " ") gives "  0".
			if (i==0 && s.length()==0)
				s = 0 + s;
			else
				s = pad + s;
		}
		return s;
	}

	public static String intToString(int value, int places) {
		return intToString(value, places, "0");
	}


	public static void main (String args[]) {
		
		new File("C:\\windows\\images\\Cloudz.gif");
		File par = new File("/data1/windows/images/Cloudz.gif");
		while (par!=null){
			String file = par.toString().replace('\\','/');
			System.out.println(file);
			if (par.getParent()!=null)
				par = new File (par.getParent());
			else
				par = null;
		}
		
	}
	/**
	 * Read once, when the class is loaded.
	 */
	public static String fileSeparator = System.getProperties().getProperty("file.separator");
}
