/*
 * Routes MessageInterface output into an AWT TextArea: print appends text, println adds a newline,
 * and clear empties the area.
 */
package lanbeDex;

import java.awt.TextArea;

public class TextAreaOut implements MessageInterface 
{

  TextArea textArea;
  
  public TextAreaOut(TextArea t) {
     textArea = t;
  }
  
  public void print(String s) {
     textArea.append(s);
  }

  public void println(String s) {
     print(s+"\n");
  }

  public void println() {
     println("");
  }

  public void clear() {
     textArea.setText("");
  }

}
