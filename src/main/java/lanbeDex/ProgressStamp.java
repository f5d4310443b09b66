/*
 * Builds one-line progress stamps from the current time, a message, the JVM heap figures from
 * Runtime and a running call counter; printStamp writes a stamp to standard output.
 */
package lanbeDex;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgressStamp {
    /**
     * Appended after ";;" and post-incremented, so the first stamp shows 0.
     */
    static int kount = 0;
    public static String stamp(String msg) {

      Runtime rt = Runtime.getRuntime();
      long totalmem = rt.totalMemory();
      long freemem = rt.freeMemory();
      long usedmem = totalmem - freemem;

      SimpleDateFormat formatter
        = new SimpleDateFormat ("yyy.MM.dd, hh:mm:ss");
      // In this pattern hh is the 1 to 12 hour with no AM/PM marker.
      String timeStamp = formatter.format (new Date());
      StringBuffer buf = new StringBuffer ();
      buf.append ( timeStamp);
      buf.append (" ");
      buf.append (msg);
      buf.append (", total mem: " + totalmem + ", free mem: " + freemem + ", used mem: " + usedmem + ";;" + kount++);
      return buf.toString ();
    }

  public static void printStamp( String msg) {
    System.out.println( ProgressStamp.stamp( msg));
  }
}
