/*
 * Measures wall-clock spans in milliseconds: start() and stop() each record
 * System.currentTimeMillis(), and report() formats their difference, so start must come before
 * stop for a positive result.
 */
package lanbeDex;

public class StopWatch {
   
   long startTime;
   long stopTime;
   
   public void start() {
      startTime = System.currentTimeMillis();
   }
      
   public void stop() {
      stopTime = System.currentTimeMillis();
   }
   
   /**
    * Builds a fixed-width string by prepending the lowest digit `places` times; higher digits are
    * dropped, so 123 with 2 places gives "23".
    */
   private static String digits(long value, int places) {
      String s = "";
      for (int i=0; i<places; i++) {
         s = value%10 + s;
         value /= 10;
      }
      return s;
   }
   
   /**
    * Splits millis into hours, minutes, seconds and milliseconds; 3723456 gives 1 h, 2 min, 3 s
    * and 456 ms, formatted as "01:02:03.456".
    */
   public static String formatMillis(long millis) {
      long hours,min, sec, thousands;
      hours = millis/1000/3600;
      min   = millis/1000/60%60;
      sec   = millis/1000%60;
      thousands = millis%1000;
      return digits(hours, 2) +":"+digits(min,2)+":"+digits(sec,2)+"."+digits(thousands,3);
   }
   
   public long getElapsedMillis() {
      return stopTime - startTime;
   }
   
   /**
    * Reads the clock now, so it works while timing is still running and needs no stop().
    */
   public long getMillisSinceStart() {
      return System.currentTimeMillis() - startTime;
   }
   
   public String report(long millis) {
      return formatMillis(millis);
   }
      
   public String report() {
      return formatMillis(getElapsedMillis());
   }
   
   
   
   public static void main(String args[]) {
      StopWatch stopWatch = new StopWatch();
      stopWatch.start();


      for(int i=0; i<160; i++) {
         System.out.print(".");
      }
      stopWatch.stop();
      System.out.println("\n"+stopWatch.report());
      System.out.println("\n"+stopWatch.report(2500));
   }
   
   
   
}
