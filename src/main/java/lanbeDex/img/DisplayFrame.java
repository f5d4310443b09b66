package lanbeDex.img;

import java.awt.Frame;

/**
 * The frame that shows a MovieTitler's TextCanvas. Closing it does what closing the titler's
 * control panel does.
 */
public class DisplayFrame extends Frame {

  public DisplayFrame(MovieTitler titler) {
    addWindowListener(titler);
  }
}
