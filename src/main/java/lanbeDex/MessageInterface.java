/*
 * Output sink reached through Message.out: print and println write text, clear empties it.
 */
package lanbeDex;

public interface MessageInterface {
  public void print( String s);
  public void println( String s);
  public void println();
  public void clear();
}
