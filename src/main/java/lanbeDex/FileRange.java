/*
 * Selects a run of files in one directory, bounded by a first and a last name that are either
 * chosen through dialogs or set directly. Constructors, setters or loadFirstLast fill the bound
 * and directory fields. makeFileRange then lists and sorts the directory and collects the names
 * between the bounds into subRange. elements() rebuilds that list on each call, while size() and
 * get() read whatever the last build left.
 */
package lanbeDex;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileRange implements Serializable {
	// provides an enumeration for files from first to last
	// in a directory
	public FileRange() {
		getSystemProperties();
	}
	public FileRange(String s) {
		this();
		suffix = s;
	}

	public FileRange(String f, String l, String d) throws IOException {
		getSystemProperties();
		defaultDataDir = d;
		firstFileNoPath = f;
		lastFileNoPath = l;
		makeFileRange();
	}

	public FileRange(String f, String l, String d, String s) throws IOException {
		getSystemProperties();
		defaultDataDir = d;
		firstFileNoPath = f;
		lastFileNoPath = l;
		suffix = s;
		makeFileRange();
	}

	public FileRange(String f, String l, String d, String s, String filesep)
			throws IOException {
		// no call to System.getProperties
		fileSeparator= filesep;

		defaultDataDir = d;
		firstFileNoPath = f;
		lastFileNoPath = l;
		suffix = s;
		makeFileRange();
	}

	void getSystemProperties() {
		fileSeparator = System.getProperties().getProperty("file.separator");
	}

	/**
	 * Splits on separator characters and keeps the last token, so "/data/a.tif" gives "a.tif"; a
	 * trailing separator is ignored, and a string made only of separators gives "".
	 */
	String getFileNoPath(String s) {
		// get the filename without any path
		StringTokenizer t = new StringTokenizer(s, fileSeparator);
		String lastOne = "";
		while (t.hasMoreTokens()) {
			lastOne = t.nextToken();
		}
		return lastOne;
	}

	/**
	 * Keeps what precedes the last separator and adds one separator back, so "/data/a.tif" gives
	 * "/data/"; with no separator in s, substring throws.
	 */
	String getPathWithoutFilename(String s) {
		// get the path from the filename
		int lastSep = s.lastIndexOf(fileSeparator);
		String path = s.substring(0, lastSep);
		if (path.endsWith(":")) {
		}
		path += fileSeparator; // directories as eg "c:" are not explicitly
		// parsed by stringtokenizer
		return path;
	}

	/**
	 * Opens a modal load dialog in defaultDataDir. On a choice it stores the full and bare names
	 * and makes the chosen directory the start for later dialogs; on cancel it returns false and
	 * leaves the fields untouched.
	 */
	boolean getFirstFile(Frame fr) {
		Frame ownFrame = null;
		if (null == fr)
			fr = ownFrame = new Frame();
		FileDialog f = new FileDialog(fr, "First filename", FileDialog.LOAD);
		if (suffix!=null){
			f.setFile("*." + suffix);
		}
		f.setDirectory(defaultDataDir);
		f.setVisible(true);
		// A frame made here for the dialog is released, so nothing keeps the program running.
		if (ownFrame != null) ownFrame.dispose();
		if (f.getFile() != null) {
			firstFilename = f.getDirectory() + f.getFile();
			firstFileNoPath = getFileNoPath(firstFilename);
			defaultDataDir = getPathWithoutFilename(firstFilename);
			System.out.println("First filename: " + firstFileNoPath + "\n dir: "
					+ defaultDataDir + "\n full name: " + firstFilename);
			return true;
		} else
			return false;
	}

	boolean getLastFile(Frame fr) {
		Frame ownFrame = null;
		if (null == fr)
			fr = ownFrame = new Frame();
		FileDialog f = new FileDialog(fr, "Last filename", FileDialog.LOAD);
		if (suffix!=null){
			f.setFile("*." + suffix);
		}
		f.setDirectory(defaultDataDir);
		f.setVisible(true);
		if (ownFrame != null) ownFrame.dispose();
		if (f.getFile() != null) {
			lastFilename = f.getDirectory() + f.getFile();
			lastFileNoPath = getFileNoPath(lastFilename);
			defaultDataDir = getPathWithoutFilename(lastFilename);
			System.out.println("Last filename: " + lastFileNoPath + " \n dir: "
					+ defaultDataDir + " \n full name: " + lastFilename);
			return true;
		} else
			return false;
	}

	/**
	 * Bubble sort comparing lower-cased names, so case does not change the order; passes repeat
	 * until one makes no swap.
	 */
	void sort(String[] list) {
		boolean sorted = false;
		String temp;
		while (!sorted) {
			sorted = true;
			for (int i = 0; i < list.length - 1; i++) {
				if (list[i].toLowerCase().compareTo(list[i + 1].toLowerCase()) > 0) {
					temp = list[i];
					list[i] = list[i + 1];
					list[i + 1] = temp;
					sorted = false;
				}
			}
		}
	}

	/**
	 * Collection starts at the first name equal to firstFileNoPath, ignoring case, and stops after
	 * the name equal to lastFileNoPath, which is kept if it passes the suffix filter. A missing
	 * first name gives an empty range; a missing last name, or one that sorts before the first,
	 * runs collection to the end of the listing. Sorted names a,b,c with bounds a and b give a,b.
	 */
	void makeFileRange() throws IOException {
		String[] fullList = ListDir.getListing(defaultDataDir, fileSeparator);
		sort(fullList);
		subRange = new Vector();
		boolean addMode = false;
		boolean firstFound = false;
		boolean lastFound = false;
		for (int i = 0; i < fullList.length; i++) {
			if (!firstFound) {
				firstFound = firstFileNoPath.equalsIgnoreCase(fullList[i]);
				if (firstFound)
					addMode = true;
			}
			if (addMode) {
				if (suffix!=null){
					if (hasExtension(fullList[i],suffix))
						subRange.addElement(fullList[i]);
				} else
					subRange.addElement(fullList[i]);
				lastFound = lastFileNoPath.equalsIgnoreCase(fullList[i]);
				if (lastFound)
					addMode = false;
			}
		}
	}

	/**
	 * Rebuilds from the directory on each call, so files added since the last call are seen.
	 */
	public Enumeration elements() throws IOException {
		makeFileRange();
		return subRange.elements();
	}

	/**
	 * The last-file dialog opens only if the first was chosen; ok is true only when both were
	 * chosen.
	 */
	public void loadFirstLast(Frame f) {
		if (getFirstFile(f)) {
			ok = getLastFile(f);
		} else {
			ok = false;
		}
	}

	public boolean ok() {
		return ok;
	}

	public void setFirstLastDir(String f, String l, String d) {
		// set manualy
		defaultDataDir = d;
		firstFileNoPath = f;
		lastFileNoPath = l;
		ok = true;
	}

	public  void setDir(String d){
		defaultDataDir = d;
	}
	public String getDir() {
		return defaultDataDir;
	}

	public String getFirst() {
		return firstFileNoPath;
	}

	public String getLast() {
		return lastFileNoPath;
	}

	/**
	 * subRange is set only by makeFileRange, so elements() or a range-building constructor must
	 * run before size() or get().
	 */
	public int size(){
		return subRange.size();
	}
	public String get(int i){
		return (String)subRange.elementAt(i);
	}
	
	public String getSuffix(){
		return suffix;
	}

	/**
	 * Returns false when there is no dot or the name has four characters or fewer; otherwise the
	 * three characters after the last dot are compared with ext ignoring case, so "img.TIF"
	 * matches "tif".
	 */
	boolean hasExtension(String fname, String ext) {
		// ext should not have a leading point, eg "txt"
		int lastIndexOfDot = fname.lastIndexOf(".");
		if (-1 == lastIndexOfDot)
			return false;
		if (fname.length() <= 4)
			return false;
		return ext.regionMatches(true, 0, fname, lastIndexOfDot + 1, 3);
	}

	public boolean allHaveExtension(String ext) throws IOException {
		// ext should not have a leading point, eg "txt"
		boolean allEndInExt = true;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();
			allEndInExt = allEndInExt && hasExtension(s, ext);
		}
		return allEndInExt;
	}

	public static void main(String[] args) {
		FileRange fr;
		try {
			fr = new FileRange();
			
			if (args.length!=3)
			  fr.loadFirstLast(null);
			else
				fr.setFirstLastDir(args[0], args[1], args[2]);
			
			if (fr.ok()) {
				
				Enumeration e = fr.elements();
				while (e.hasMoreElements()) {
					System.out.println("SUBRANGE: " + (String) e.nextElement());
				}

				if(fr.allHaveExtension("TIF"))
					System.out.println("These are tifs");
				else
					System.out.println("These are not all tifs");
			}
		}

		catch (IOException e) {
			System.out.println("ERROR:" + e);
		}
 	}

	/**
	 * null means no filter: dialogs get no pattern and every name in the range is kept.
	 */
	String suffix = null;
	Vector subRange;
	boolean ok;

	// system dependant
	String fileSeparator;

	String defaultDataDir;
	String firstFilename;
	String firstFileNoPath;
	String lastFilename;
	String lastFileNoPath;
}
