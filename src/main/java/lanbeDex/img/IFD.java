/*
 * Ordered list of TiffDirectoryEntry objects forming one TIFF image file directory. get and size
 * index entries in insertion order, and toString prints each entry on its own line under an "IFD"
 * header.
 */
package lanbeDex.img;

import java.util.Enumeration;
import java.util.Vector;

public class IFD {
  Vector tiffDirectoryEntryVector = new Vector();

  public void add(TiffDirectoryEntry t) {
    tiffDirectoryEntryVector.addElement(t);
  }
  public int size() {
    return tiffDirectoryEntryVector.size();
  }

  public TiffDirectoryEntry get(int i) {
    return (TiffDirectoryEntry) tiffDirectoryEntryVector.elementAt(i);
  }

  public String toString() {
    String s = "IFD\n";
    for(Enumeration e=tiffDirectoryEntryVector.elements();e.hasMoreElements(); ) {
      s+=((TiffDirectoryEntry) e.nextElement())+"\n";
    }
    s+="\n";
    return s;
  }
}
