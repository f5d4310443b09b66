package lanbeDex.img;

import java.io.IOException;
import java.io.PrintWriter;

/** An NDPL.Vise image source.  PlaneProducers should be complete
    specifiers of their plane index, width, buffer size, etcetera.
 */
public interface PlaneProducer extends ImageIntBuffer{
    /** Tells the producer to read plane planeIndex into its buffer.
     */

    void readPlane(int planeIndex) throws IOException;

    /**
     * In the handlers here this is getNumImages() times the time scale.
     */
    int getNumPlanes();

    public byte[] getBuffer();
    public int getNumImages();

    /**
     * The last index passed to readPlane(), unless changed with setSelectedPlane().
     */
    public int getSelectedPlane();
    public void setSelectedPlane(int i);
    
    public void setScale(int scale);
    public int getScale();
    public void setTimeScale(int timeScale);
    public int getTimeScale();

    public void close();
    public boolean isEditable();
    public void edit();

    public boolean isScalable();
    public void save(PrintWriter out) throws IOException;
}
