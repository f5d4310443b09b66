/*
 * Stand-in for the corejava library's IntTextField, written from its callers in lanbeDex
 * (IntDialog, RangeControlPanel, TimePanel, MovieTitler). Called members only.
 */
package corejava;

import java.awt.TextField;

/**
 * A text field that holds an integer between min and max.
 */
public class IntTextField extends TextField {

  int min, max;

  public IntTextField(int value, int min, int max, int columns) {
    super("" + value, columns);
    this.min = min;
    this.max = max;
  }

  /**
   * True when the text is an integer within min..max.
   */
  public boolean isValid() {
    try {
      int value = Integer.parseInt(getText().trim());
      return value >= min && value <= max;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public int getValue() {
    return Integer.parseInt(getText().trim());
  }
}
