/*
 * Lists the entries of a directory, or of the directory holding a given file, as a sorted array of
 * names. getListing resolves the path, optionally keeps only regular files, and passes the names
 * to a bubble sort that reorders the array in place. The static filesOnly flag, true by default,
 * controls the filtering. setFilesOnly is an instance method, but it changes that one shared flag
 * for every caller.
 */
package lanbeDex;

import java.io.File;
import java.io.IOException;

public class ListDir { 

	/**
	 * Repeats full passes, swapping neighbours out of String.compareTo order, until a pass makes
	 * no swap; it sorts the given array in place and returns that same array.
	 */
	static String[] sort(String[] s) {
		boolean sorted = false;
		while (sorted == false) {
			sorted = true;
			for (int i = 0; i < s.length - 1; i++) {
			    if (s[i].compareTo(s[i+1]) > 0) {
					// swap
					String temp = s[i];
					s[i] = s[i+1];
					s[i+1] = temp;
					sorted = false;
				}
			}
		}
		return s;
	}
 
    public void setFilesOnly( boolean f) {
        filesOnly = f;
    }

    public static String[] getListing( String dir) throws IOException {
        // Joins directory and entry names with the platform's file.separator system property.
        return getListing( dir, (System.getProperties()).getProperty( "file.separator"));
    }

	public static String[] getListing(String dir, String fileSeparator) throws IOException {
		File d = new File(dir);
        String path = dir;

        if (!d.exists()) throw new IOException(dir + " does not exist");
        // For a path that isn't a directory, the parent of its absolute path is listed, so a file
        // name lists its siblings.
        if (d.isDirectory() == false) {
            // list the directory containing the file
            d = new File( d.getAbsoluteFile().getParent());
            path = d.getPath();
        } 

		// File.list returns bare names, which is why each one is joined to path below before
		// testing it.
		String[] fullList = d.list();
        if (filesOnly) {
             // Two passes: the first counts regular files to size the array exactly, the second
             // fills it; directories and other non-file entries are dropped.
             int numFiles = 0;
             for (int i = 0; i < fullList.length; i++) {
                 File f = new File( path + fileSeparator + fullList[i]);
                 if (f.isFile()) numFiles++;
            }
            String[] cleanList = new String[ numFiles];
            int pos = 0;
            for (int i = 0; i < fullList.length; i++) {
                File f = new File( path + fileSeparator + fullList[i]);
                if (f.isFile()) cleanList[ pos++] = fullList[i];
            }
            return sort(cleanList);
        } else {
            return sort(fullList);
        }
    }

	public static void main(String[] args) { 
		try {
			String dirName = "/usr/people/user/faces.mpg";
			String[] dirListing = getListing(dirName);
			
			for (int i = 0; i < dirListing.length; i++) {
				System.out.println("entry: " + dirListing[i]);
			}	
		} catch (IOException e) {
			System.out.println("ERROR:" + e);
		}
	}

    static boolean filesOnly = true;

}
