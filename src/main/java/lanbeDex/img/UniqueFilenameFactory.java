package lanbeDex.img;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Generates unique filenames.
 */
public class UniqueFilenameFactory {
	/**
	 * Shared for the whole JVM; names are never removed.
	 */
	private static Vector filenames = new Vector();
	private static String dirBase = System.getProperties().getProperty(
			"user.dir");
	private static String fileSeperator = System.getProperties()
			.getProperty("file.separator");

	/** generate and return a unique name */
	public synchronized static String genName() {
		// Calls in the same millisecond would collide, so "x" is appended until the name is new,
		// e.g. "<millis>x". Only names made here are checked, not files on disk.
		String name = dirBase + fileSeperator + System.currentTimeMillis();
		// keep trying until we get a name that is not in our vector
		while (contains(name) == true) {
			name = name + "x";
		}
		filenames.addElement(name);
		return name;
	}

	/** true if string s is already in our name vector */
	private static boolean contains(String s) {
		String element;
		boolean matches = false;
		for (int i = 0; i < filenames.size(); i++) {
			element = (String) filenames.elementAt(i);
			matches = s.equals(element);
			if (matches == true)
				break;
		}
		return (matches);
	}

	/** get the elements of this vector */
	public static Enumeration elements() {
		return (filenames.elements());
	}

	public static void setDirBase(String dir) {
		dirBase = dir;
	}

	public static void main(String[] args) {
		for(int i = 0; i < 10; i++) {
			System.out.println("gen: " + genName());	
			}
				
				Enumeration e = elements();
		while(e.hasMoreElements()) {
			String s = (String)e.nextElement();
			System.out.println("holding: " + s); 
			}
		}	
}
