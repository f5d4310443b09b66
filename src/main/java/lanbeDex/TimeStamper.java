/*
 * Formats the current time as year-month-day, then 24-hour hours:minutes:seconds, using a fresh
 * SimpleDateFormat per call; main prints one stamp.
 */
package lanbeDex;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStamper {

   public static String timeStamp() {
      SimpleDateFormat formatter 
        = new SimpleDateFormat ("yyyy-MM-dd, HH:mm:ss");
      String formattedDate = formatter.format(new Date());
      return formattedDate;
   }
   
   public static void main(String args[]) {
      System.out.println(timeStamp());
   }

}
