/*
 * Holds one process-wide MessageInterface in the public static out field, which starts as a
 * DefaultOut and can be swapped with setMessageInterface.
 */
package lanbeDex;

public class Message {
  static public void setMessageInterface( MessageInterface m) {
    out = m;
  }
  static public MessageInterface out = new DefaultOut();
}
