/*
 * Accepts file names whose text after the last dot equals the given suffix, ignoring case; the
 * directory argument is never consulted, and main checks one name from the command line.
 */
package lanbeDex;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilter implements FilenameFilter {

  String  suffix;
   
  public SuffixFilter(String suf) {
     suffix = suf;
  }
  
  public boolean accept(File dir, String name) {
     int pos = name.lastIndexOf(".");
     String extension = "";
     // A name without a dot keeps an empty extension, and "a.tar.gz" yields "gz".
     if (pos!=-1) extension = name.substring(pos+1, name.length()); 
     return suffix.equalsIgnoreCase(extension);
  }
  
  /**
   *    check if a file name has the given suffix
   */
  public static void main(String[] args) {
     if (args.length!=2) {
        System.out.println("Usage: java SuffixFilter <filenametotest> <suffix>");
        System.exit(0);
     }
     SuffixFilter sf = new SuffixFilter(args[1]);
     if (sf.accept(new File("whatever"), args[0]))
        System.out.println(args[0] +" has a suffix of "+args[1]);
     else
        System.out.println(args[0] +" does NOT have a suffix of "+args[1]);
     
  }
}
