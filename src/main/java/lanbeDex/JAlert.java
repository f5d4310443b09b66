package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This is the popup error message dialog. A button OK is displayed
 * and the message comes up. When OK is clicked, the widget disappears.
 * No return value.
 */

public class JAlert extends JDialog implements ActionListener {
  JButton yesButton;
  JLabel msgLabel;
  JTextArea textArea;

  /**
   * Starts with an empty label. alert() fills in the text and sizes the dialog.
   */
  public JAlert(JFrame parent) {
    super(parent, true);

    getContentPane().setLayout(new BorderLayout());

    yesButton = new JButton(" OK ");
    yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
    JPanel p = new JPanel();
    p.add(yesButton);
    getContentPane().add("South", p);
    msgLabel = new JLabel("   ", SwingConstants.CENTER);
    getContentPane().add("Center", msgLabel);

    yesButton.addActionListener(this);
  }

  public JAlert(JFrame parent, String title, String msg) {
    this(parent);
    alert(title, msg);
  }

  public void alert(String title, String msg) {
    setTitle(title);
    // Over 80 characters, the label is replaced by a 10-row, 80-column text area so long or
    // multi-line text stays readable. A text area left by an earlier long message is removed first.
    if (textArea != null) getContentPane().remove(textArea);
    if (msg.length() > 80) {
      getContentPane().remove(msgLabel);
      getContentPane().add("Center", textArea = new JTextArea(10, 80));
      textArea.setText(msg);
      // Revalidate after swapping components, then pack to fit the text area.
      validate();
      pack();
    } else {
      getContentPane().add("Center", msgLabel);
      msgLabel.setText(msg);
      msgLabel.setAlignmentX(0);
      setSizeFromMessage();
    }
    setLocation();
  }

  private void setSizeFromMessage() {
    FontMetrics fm = getFontMetrics(new Font("Times-Roman", Font.PLAIN, 12));
    fm.stringWidth(msgLabel.getText());
    setResizable(true);
    pack();
    // Short messages always end up at 200x100, whatever their length.
    setSize(200, 100);
  }

  // anchor the dialog at the parent's top-left corner

  private void setLocation() {
    Rectangle bounds = getParent().getBounds();
    setLocation(bounds.x, bounds.y);
  }

  // display msg in default alert message title

  public void alert(String msg) {
    alert("Alert", msg);
  }

  /**
   * Only the OK button is registered, so any action here closes the dialog and releases it.
   */
  public void actionPerformed(ActionEvent event) {
    setVisible(false);
    dispose();
  }

  public static void main(String[] args) {
    JFrame myFrame = new JFrame("Test Alert");
    myFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    myFrame.setSize(300, 300);
    myFrame.setVisible(true);
    // This message is over 80 characters, so it takes the text-area path.
    JAlert alert = new JAlert(myFrame, "A Swing error has occurred",
                              "This is a message\n it is a very long message \n you should pay attention to this \n you will thanks me for it later ");
    alert.setVisible(true);
  }
}
