/*
 * Derives a long key from a customer string joined with the current OS user name and a stored
 * secret string, and checks an id and key against it. StringToLong folds the characters into the
 * key. The constructor computes the customer's key and prints diagnostics. idMatchesKey recomputes
 * the key for another id under the same user name. main reads customer, id and key from the
 * command line and prints the outcome.
 */
package lanbeDex;

import java.util.Properties;

public class License {

  private String customer; // this is embedded in the key
  private String userName;
  private String secretID = "PLACEHOLDER_SECRET_ID";
  private long key = 65535L;

  // Construct for a customer
  public License(String s) {
    customer = s;
    Properties dada = System.getProperties();
    userName = dada.getProperty("user.name");
    System.out.println("Customer = " + s + "\nUser name = " + userName);
    System.out.println("max long = " + Long.MAX_VALUE);
    System.out.println("in hex: " + Long.toHexString(Long.MAX_VALUE));
    String secretString = customer + "~" + userName;
    key = StringToLong(secretString);
    System.out.println(key);
  }
  
  /**
   * For each character the key shifts left one bit, then ORs in the bitwise AND of that character
   * with the secret character at position i modulo the secret's length; later characters overlap
   * earlier bits, and bits moved past bit 63 are lost.
   */
  long StringToLong(String s) {
      long mrLongFace = 0;
      try {
      for (int i = 0; i <  s.length(); i++) {
          int n = (int) ((char) s.charAt(i));
          int m = (int) ((char) secretID.charAt( i % secretID.length()));
          mrLongFace <<= 1; // shift left
          mrLongFace |= (long) (n & m);
      }
      System.out.println();
      return mrLongFace;
      } catch (Exception e) {
          System.out.println("Demo version only, license key doesn't match " +  e);
      }
      return mrLongFace;   
  }

  public boolean idMatchesKey(String id, long keyX) {
    // Uses the same "~" join and the same user name as the constructor, so a key only matches for
    // the user who ran it.
    String secretString = id + "~" + userName;
    long keyY = StringToLong(secretString);
    if (keyY == keyX) return true;
    return false;
  }

  public static void main(String[] args) {
    License l = new License(args[0]);
    if (l.idMatchesKey(args[1], (new Long(args[2])).longValue())) System.out.println("ok");
            else System.out.println("hacker!");
  }

}
