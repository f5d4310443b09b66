package lanbeDex.img;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Properties;

/**
 * This is the default frame for the PlaneViewer utility.
 * Customized behaviour should be done by extending this class
 * or the panel of it.
 * <p>
 */
public class PlaneViewerFrame extends Frame implements PlaneViewerListener {
	/**
	 * PlaneViewerPanel object.
	 */
	PlaneViewerPanel viewPanel;
	/**
	 * Does the WindowListener.windowClosing method call System.exit()?
	 */
	boolean exitOnClose = true;
	/**
	 * Create PlaneViewerPanel with specified PlaneProducerVector.
	 */
	public PlaneViewerFrame( PlaneProducerVector pp ) {
		setLayout( new BorderLayout() );
		// The frame passes itself as listener, so panel events arrive at sliceIndexChanged and
		// stackIndexChanged below.
		viewPanel = new PlaneViewerPanel( pp, this );
		add( viewPanel );
		// Packed after the panel is added so the frame takes the panel's preferred size.
		pack();
		 WindowAdapter myWindowAdapter = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The flag is read when the event fires, so calling setExitOnClose after
				// construction still takes effect. When it is false, this listener does nothing on
				// close.
				if ( exitOnClose ) {
					System.exit( 0 );
				}
			}
		};
		addWindowListener( myWindowAdapter );
	}
	/**
	 * Set PlaneProducerVector viewed.
	 */
	public void setPlaneProducerVector( PlaneProducerVector pp ) {
		viewPanel.setPlaneProducerVector( pp );
	}
	/**
	 * Add PlaneProducer to view set.
	 */
	public void addPlaneProducer( PlaneProducer p ) {
		viewPanel.addPlaneProducer( p );
	}
	/**
	 * Forward to viewPanel.
	 */
	public void removeCurrentPlaneProducer() {
		viewPanel.removeCurrentPlaneProducer();
	}
	/**
	 * Forward to and return value of viewPanel.
	 */
	public PlaneProducer getCurrentPlaneProducer() {
		return viewPanel.getCurrentPlaneProducer();
	}
	/**
	 * Forward to and return value of viewPanel.
	 */
	public PlaneProducerVector getPlaneProducerVector() {
		return viewPanel.getPlaneProducerVector();
	}
	/**
	 * Forward to viewPanel.
	 */
	public synchronized void displaySliceNumber( int num ) {
		viewPanel.displaySliceNumber( num );
	}
	/**
	 * Forward to viewPanel.
	 */
	public void ghostHandsChangeSliceScrollbar( int sliceNumber ) {
		viewPanel.ghostHandsChangeSliceScrollbar( sliceNumber );
	}
	/**
	 * Get slice number from viewPanel.
	 */
	public int getSliceNumber() {
		return viewPanel.getSliceNumber();
	}
	/**
	 * Set stack to single PlaneProducer.
	 */
	public void setStack( PlaneProducer p ) throws IndexOutOfBoundsException {
		viewPanel.setStack( p );
	}
	/**
	 * Set whether program will exit when close window event occurs.
	 */
	public void setExitOnClose( boolean b ) { exitOnClose = b; }
	/**
	 * Get the PlaneViewerPanel.
	 */
	public PlaneViewerPanel getPlaneViewerPanel() { return viewPanel; }
	/**
	 * Repack the frame.
	 * Call this whenever what is on the frame changes.
	 */
	public void repack() { pack(); }
	/**
	 * A slice index has changed.
	 */
	public void sliceIndexChanged( PlaneProducer p, int sliceNum ) {
		// The default listener only logs. Subclasses override it to react to slice changes.
		System.out.println( p + " changed to slice " + sliceNum );
	}
	/**
	 * The stack number has changed => the current PlaneProducer.
	 */
	public void stackIndexChanged( PlaneProducer p, int stackNum ) {
		System.out.println( p + " changed, which is stack # " + stackNum );
	}
	/**
	 * Test program.
	 * Creates a PlaneProducerVector of VoxelVolumeDirHandlers.
	 */
	public static void main( String args[] ) {
		try {
			/**
			 * Pick the demo paths depending on the operating system.
			 */
			Properties sysProps = System.getProperties();
			System.out.println( "This system: " + sysProps.get( "os.name" ) + " " + sysProps.get( "os.arch" ) + " " + sysProps.get( "os.version" ));
			PlaneProducer p1 = null;
			PlaneProducer p2 = null;
			PlaneProducer p3 = null;
			// os.name is compared exactly. On "Irix" only p2 is built, so only it is added.
			if ( sysProps.get("os.name").equals("Irix")) {
				p2 = new VoxelVolumeDirHandler( "/vv/data/plia/bipolar/load.param" );
			}
			else {
				p1 = new VoxelVolumeDirHandler( "..\\..\\..\\vv\\data\\nerve00\\load.param" );
				p2 = new VoxelVolumeDirHandler( "..\\..\\..\\vv\\data\\nerve01\\load.param" );
				p3 = new VoxelVolumeDirHandler( "..\\..\\..\\vv\\data\\nerve02\\load.param" );
			}
			PlaneProducerVector ppv = new PlaneProducerVector();
			if ( p1 != null ) ppv.add( p1 );
			ppv.add( p2 );
			if ( p3 != null ) ppv.add( p3 );
			PlaneViewerFrame f = new PlaneViewerFrame( ppv );
			f.setVisible( true );
		}
		catch ( IOException e ) {
			System.out.println( e );
		}
	}
}
