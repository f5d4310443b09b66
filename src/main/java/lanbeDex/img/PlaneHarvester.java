/*
 * Wraps a PlaneProducerVector so that each plane index picks a whole producer rather than a frame.
 * readPlane(i) makes the i-th producer current and has it read its own selected plane. Size, depth
 * and buffer queries are passed on to the vector, while the plane and image counts both equal the
 * vector's size.
 */
package lanbeDex.img;

import java.io.IOException;
import java.io.PrintWriter;

/** A PlaneProducer with position-sensitive access 
 *
 * PlaneHarvester selects one producer out of a PlaneProducerVector and marks from which
 * image/track you are harvesting.*/

public class PlaneHarvester implements PlaneProducer{

    PlaneProducerVector planeProducers;
    int lastSelectedPlane;
    /**
     * Only stored and returned here; isScalable() still reports false.
     */
    int scale;
    

    public PlaneHarvester(PlaneProducerVector pp){
	planeProducers = pp;
    }

    // Plane i selects the i-th producer, which reads its own selected plane.
    public void readPlane(int i) throws IOException {
	PlaneProducer p = (PlaneProducer)planeProducers.elementAt(i);
	planeProducers.setCurrentPlaneProducer(p);
	p.readPlane(p.getSelectedPlane());
	// Set only after the read returns, so a failing read keeps the previous selection.
	lastSelectedPlane = i;
	
    }
    public void setSelectedPlane(int i) {
	lastSelectedPlane = i;
    }

    public int getWidth() { return planeProducers.getWidth(); }
    public int getHeight() { return planeProducers.getHeight(); }
    public int getDepth() { return planeProducers.getDepth(); }
    public int getNumPlanes() { return planeProducers.size(); }
    public int getNumImages() { return planeProducers.size(); }

    public int getSelectedPlane() {return lastSelectedPlane; }
    
    public byte[] getBuffer() { return planeProducers.getBuffer(); }
    public int[] getIntBuffer() { return planeProducers.getIntBuffer(); }
    public void freeIntBuffer() { }

    public void setScale(int s) { scale = s; }
    public int getScale() { return scale; }
    
    /**
     * Time scale is fixed at 1 and the setter is ignored, so a plane index maps straight to a
     * producer index.
     */
    public void setTimeScale(int t) {}
    public int getTimeScale() { return 1; }

    public void close() {}

    public boolean isEditable() { return false; }
    public void edit() { }

    public boolean isScalable() { return false; }

    public void save(PrintWriter out) throws IOException {}
}
