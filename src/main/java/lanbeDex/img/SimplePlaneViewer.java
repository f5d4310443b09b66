/*
 * Wraps a PlaneViewerPanel in a top-level AWT frame and forwards most calls to that panel
 * unchanged. The frame registers itself as the panel's listener. When the panel asks its listeners
 * to repack, the frame re-packs to fit a resized canvas. Slice and stack change notifications are
 * accepted and ignored. Closing the window ends the JVM only when exitOnClose has been set;
 * otherwise the close handler does nothing.
 */
package lanbeDex.img;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Properties;

/**
 * Displays a sequence of PlaneProducer objects, for instance slices through
 * a volume dataset. 
 *
 * For example usage, see the main() method below.
 */
public class SimplePlaneViewer extends Frame implements PlaneViewerListener {

	PlaneViewerPanel viewPanel;
	boolean exitOnClose = false;
	
	public SimplePlaneViewer(PlaneProducerVector pp) {
		super();
		this.setTitle("Volume Viewer, (c) 1999 Jo Sample");
		setLayout(new BorderLayout());
		// Because this frame is the panel's listener, the panel's constructor already calls
		// repack() here, packing the frame before the panel has been added.
		viewPanel = new PlaneViewerPanel(pp, this);
		add(viewPanel);
		// The panel's preferred size includes a canvas of the plane's width and height divided by
		// the current scale.
		pack();
		WindowAdapter myWindowAdapter = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The flag is read when the window closes, so setExitOnClose may be called after
				// construction.
				if (exitOnClose)
					System.exit(0);
				}
			};
		addWindowListener(myWindowAdapter);
		}

	public synchronized void handleSliceChange() {
		viewPanel.handleSliceChange();
		}

	public void addPlaneViewerListener(PlaneViewerListener p) {
		viewPanel.addPlaneViewerListener(p);
		}

	public void removePlaneViewerListener(PlaneViewerListener p) {
		viewPanel.removePlaneViewerListener(p);
		}

	public void setPlaneProducerVector(PlaneProducerVector pp) {
		viewPanel.setPlaneProducerVector(pp);
		}

	public void addPlaneProducer(PlaneProducer p) {
		viewPanel.addPlaneProducer(p);
		}

	public void removeCurrentPlaneProducer() {
		viewPanel.removeCurrentPlaneProducer();
		}

	public void updateGUI() {
		viewPanel.updateGUI();
		}

	public PlaneProducer getCurrentPlaneProducer() {
		return viewPanel.getCurrentPlaneProducer();
		}

	public PlaneProducerVector getPlaneProducerVector() {
		return viewPanel.getPlaneProducerVector();
		}

	public synchronized void displaySliceNumber(int n) {
		viewPanel.displaySliceNumber(n);
		}

	public void ghostHandsChangeSliceScrollbar(int n) {
		viewPanel.ghostHandsChangeSliceScrollbar(n);
		}

	public int getSliceNumber() {
		return viewPanel.getSliceNumber();
		}

	public void setStack(PlaneProducer p) throws IndexOutOfBoundsException {
		viewPanel.setStack(p);
		}

	public void setStack(PlaneProducer p, int slice) throws IndexOutOfBoundsException {
		viewPanel.setStack(p,slice);
		}

	public void setStackScrollbarVisible(boolean b) {
		viewPanel.setStackScrollbarVisible(b);
		}

	public void handleStackChange() {
		viewPanel.handleStackChange();
		}

	public void setExitOnClose(boolean b) {
		exitOnClose = b;
		}

	public PlaneViewerPanel getPlaneViewerPanel() {
		return viewPanel;
		}

	// Pack this frame when the viewerPanel detects changes.
	public void repack() {	
		// The panel calls this after swapping in a canvas of a new size, changing scale, or adding
		// or removing a stack.
		pack();
		System.out.println(this+" PACK()");
		}

	/**
	 * Other listeners registered through addPlaneViewerListener receive these events from the
	 * panel.
	 */
	public void sliceIndexChanged(PlaneProducer p, int sliceNum) {
		}

	public void stackIndexChanged(PlaneProducer p, int stackNum) {
		}

	public int getScale() {
		return viewPanel.getScale();
		}

	public static void main(String argv[]) {
		try {
			Properties sysProps = System.getProperties();
			System.out.println("This system: "+sysProps.get("os.name")+" "+sysProps.get("os.arch")+" "+sysProps.get("os.version"));

			PlaneProducer p1 = null;
			if (sysProps.get("os.name").equals("Irix")) {
				p1 = new VoxelVolumeDirHandler("/vv/data/plia/bipolar/load.param");
				}
			else {
				p1 = new TiffHandler("Movie001.tif","Movie007.tif","G:\\Mara\\Migration 10.13.99\\MOVIE\\");
				}

			PlaneProducerVector ppv = new PlaneProducerVector();
			ppv.add(p1);

			SimplePlaneViewer f = new SimplePlaneViewer(ppv);
			// Lets closing the demo window end the program.
			f.setExitOnClose(true);
			f.setVisible(true);
		}
		catch (IOException e) {
			System.out.println(""+e);
		}

		}

	}
