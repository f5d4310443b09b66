/*
 * Builds a PlaneProducerVector holding one plane producer per filename of a FileRange. Each
 * producer comes from PlaneProducerFactory, called with the range's directory, the filename and
 * the given code.
 */
package lanbeDex.img;

import java.awt.Frame;
import java.io.IOException;
import java.util.Enumeration;

import lanbeDex.FileRange;

// service class to transform a filerange to a plane producer vector
public class FileRangeToPlaneProducerVector {
  /**
  * usage g = FileRangeToPlaneProducerVector.getPlaneProducerVector(f,vectorCode);
  */
  public static PlaneProducerVector getPlaneProducerVector(FileRange f, int code) throws IOException {
    String dir = f.getDir();
    String filename = "";
    PlaneProducerVector ppv = new PlaneProducerVector();
    // Producers are added in the range's enumeration order, so a producer's position in the vector
    // matches its file's place in the range.
    for(Enumeration e=f.elements(); e.hasMoreElements(); ) {
      filename =(String) e.nextElement();
      ppv.add(PlaneProducerFactory.get(dir,filename,code));
    }
    return ppv;
  }

  public static void main(String[] args) {
    try {
      FileRange fr = new FileRange("stk");
      fr.loadFirstLast(new Frame());
      System.out.println(""+getPlaneProducerVector(fr,0));
      System.exit(0);
    }
    catch(IOException e) {
      System.out.println(""+e);
    }
  }
}
