package lanbeDex;

/**
 * Message.out's default sink: the console. A console has nothing to clear.
 */
public class DefaultOut implements MessageInterface {

  public void print(String s) {
     System.out.print(s);
  }

  public void println(String s) {
     System.out.println(s);
  }

  public void println() {
     System.out.println();
  }

  public void clear() {
  }

}
