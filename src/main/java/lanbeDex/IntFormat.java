/*
 * Formats a non-negative int as a zero-padded decimal string of a requested width, widening it
 * when the number has more digits; main runs it on two command-line arguments.
 */
package lanbeDex;

public class IntFormat {
  /**
   * Counts decimal digits; zero or a negative value gives 0 because the loop never runs.
   */
  private static int calcMinSpaces(int v) {
    int spaces = 0;
    while (v > 0) {
      v /= 10;
      spaces++;
    }
    return spaces;
  }

  public static String IntToString(int value, int spaces) {
    // widen when the value needs more digits than requested
    if (value >= (int)Math.pow(10, spaces)) spaces = calcMinSpaces(value);
    // Digits are taken from the right, so IntToString(7, 3) gives "007" and IntToString(1234, 2)
    // widens to 4 and gives "1234".
    String s = "";
    for (int i = 0; i < spaces; i++) {
      s = (value % 10) + s;
      value /= 10;
    }
    return s;
  }

  public static void main(String[] args) {
    if (args.length != 2) {
      System.out.println("Usage: lanbeDex.Intformat <value> <spaces>");
      System.exit(0);
    }
    int value = new Integer(args[0]).intValue();
    int spaces = new Integer(args[1]).intValue();
    System.out.println(IntFormat.IntToString(value, spaces));
  }
}
