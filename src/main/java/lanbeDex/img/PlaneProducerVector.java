package lanbeDex.img;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import lanbeDex.Message;

/**
 * This is a vector of PlaneProducers, and appears as one big
 * plane producer (since it implements the interface PlaneProducer).
 * As such, sequences of planes can be made from different sources.
 * For example, an image with 5 channels and an atlas of 500 images.
 */
public class PlaneProducerVector extends Vector implements PlaneProducer {
	/**
	 * Current producer.
	 */
	PlaneProducer currentPlaneProducer;
	/**
	 * Current frame offset.
	 */
	int frameOffset;
	/**
	 * The most recent saved selected plane.
	 */
	int lastSelectedPlane;
	/**
	 * Add a PlaneProducer to this vector.
	 */
	public void add( PlaneProducer p ) { addElement( p ); }
	/**
	 * Add a PlaneProducer to beginning of this vector.
	 */
	public void addAtBeginning( PlaneProducer p ) { insertElementAt( p, 0 ); }
	/**
	 * Set the current PlaneProducer.
	 */
	public void setCurrentPlaneProducer( PlaneProducer p ) {
		currentPlaneProducer = p;
	}
	/**
	 * Set the currentPlaneProducer corresponding to the given selected plane.
	 */
	void setCurrent( int i ) {
		// Sums plane counts until the running total passes i. Example with counts 5 and 500 and i
		// = 7: n becomes 5 (7 < 5 fails), then 505 (found). frameOffset is then 505 - 500 = 5, so
		// the local plane is 2.
		int n = 0;
		Enumeration e = elements();
		boolean found = false;
		PlaneProducer foundPP = null;
		while ( !found && e.hasMoreElements() ) {
			foundPP = (PlaneProducer) e.nextElement();
			n += foundPP.getNumPlanes();
			found = ( i < n );
		}
		// If i is past the last plane, the last producer is chosen anyway and the local index
		// exceeds its count. On an empty vector foundPP stays null and the next line throws
		// NullPointerException.
		currentPlaneProducer = foundPP;
		frameOffset = n - foundPP.getNumPlanes();
	}
	/**
	 * Position to the indicated plane.
	 */
	public void readPlane( int i ) throws IOException {
		lastSelectedPlane = i;
		setCurrent( i );
		// setCurrent must run first, since it sets the producer and the offset used to turn the
		// global index into a local one.
		currentPlaneProducer.readPlane( i - frameOffset );
	}
	/**
	 * Return the plane position.
	 */
	public int getSelectedPlane() { return lastSelectedPlane; }
	/**
	 * Save the selected plane.
	 */
	public void setSelectedPlane( int i ) {
		lastSelectedPlane = i;
	}
	/**
	 * Set all the selected planes at once.
	 * Each PlaneProducer in the vector gets the corresponding Integer
	 * of the given vector.
	 *
	 * @throws IndexOutOfBoundsException if selected and PlaneProducerVector
	 * are not of same size.
	 */
	public void setSelectedPlanes( Vector selected ) throws IndexOutOfBoundsException {
		// Sizes must match, otherwise nothing is changed.
		if ( selected.size() != this.size() ) { throw new IndexOutOfBoundsException(
			"setSelectedPlanes(): (Vector of Integer).size() != PlaneProducerVector.size()" )
		;}
		Enumeration sel = selected.elements();
		Enumeration pp = elements();
		int planeNum = 0;
		PlaneProducer producer = null;
		//Now march along both at once and set 'em all.
		while ( sel.hasMoreElements() ) {
			// Each element must be an Integer. A ClassCastException here leaves earlier producers
			// already updated.
			planeNum = ((Integer) sel.nextElement()).intValue();
			producer = (PlaneProducer) pp.nextElement();
			producer.setSelectedPlane( planeNum );
		}
	}
	/**
	 * Find the max width and height of all the plane producers.
	 *
	 * @return a Dimension, with each width and height divided by its scale.
	 */
	public Dimension getMaxWidthAndHeight() {
		int w = 0;
		int h = 0;
		Enumeration e = elements();
		while ( e.hasMoreElements() ) {
			PlaneProducer p = (PlaneProducer) e.nextElement();
			// Integer division, so a scale larger than the size gives 0.
			w = Math.max( p.getWidth() / p.getScale(), w );
			h = Math.max( p.getHeight() / p.getScale(), h );
		}
		return new Dimension( w, h );
	}
	/**
	 * Do bounds checking and return the alleged width.
	 */
	public int getWidth() { 
		if ( size() == 0 ) {
			return 0;
		}
		if ( currentPlaneProducer == null ) {
			// Selects the first producer lazily so width and height work before any plane is read.
			setCurrent( 0 );
		}
		return currentPlaneProducer.getWidth();
	}
	/**
	 * Do bounds checking and return the alleged height.
	 */
	public int getHeight() {
		if ( size() == 0 ) {
			return 0;
		}
		if ( currentPlaneProducer == null ) {
			setCurrent( 0 );
		}
		return currentPlaneProducer.getHeight();
	}
	/**
	 * Return the depth of the current producer.
	 */
	public int getDepth() {
		// Unlike width and height, this and the forwarders below do no lazy selection and throw
		// NullPointerException until a plane has been read or a producer set.
		return currentPlaneProducer.getDepth();
	}
	public byte[] getBuffer() { return currentPlaneProducer.getBuffer(); }
	public int[] getIntBuffer() { return currentPlaneProducer.getIntBuffer(); }
	public void freeIntBuffer() { }
	/**
	 * The total over all members, recomputed on every call.
	 */
	public int getNumPlanes() {
		int n = 0;
		Enumeration e = elements();
		while ( e.hasMoreElements() ) {
			n += ((PlaneProducer) e.nextElement()).getNumPlanes();
		}
		return n;
	}
	public void close() {
		Enumeration e = elements();
		while ( e.hasMoreElements() ) {
			((PlaneProducer) e.nextElement()).close();
		}
	}
	public int getScale() { return currentPlaneProducer.getScale(); }
	public void setScale( int s ) {
		System.out.println( "Plane producer list should not have scale set" );
	}
	public boolean isEditable() { return false; }
	public void edit() { }
	public boolean isScalable() { return false; }
	/**
	 * A producer list does not exactly have a time scale.
	 * In this implementation, it will always return 1.
	 */
	public int getTimeScale() { return 1; }
	public void setTimeScale( int t ) { System.out.println( "Cannot set time scale of plane producer list" ); }
	public int getNumImages() { return getNumPlanes(); }
	/**
	 * Save to file.
	 * After this is done, the composition and contents of the vector will be
	 * reproduced.
	 * <p>
	 * File format is as follows:
	 * <ul>
	 * <li><code>plane producer list</code>
	 * <li><code>$PlaneProducer1_TYPE_Code</code> (see PlaneProducers for details)
	 * <li>entry for PlaneProducer1
	 * <li><code>$PlaneProducer2_TYPE_Code</code> (see PlaneProducers for details)
	 * <li>entry for PlaneProducer2
	 * <li>etc., etc.
	 * <li><code>-1</code>
	 * </ul>
	 *
	 * @param out	PrintWriter to write data to.
	 * @throws IOException if there is trouble.
	 */
	public void save( PrintWriter out ) throws IOException {
		// load() expects this exact header, ignoring case.
		out.println( "plane producer list" );
		Enumeration e = elements();
		while ( e.hasMoreElements() ) {
			((PlaneProducer) e.nextElement()).save( out );
		}
		// EOF ends the list. load() reads a type code before each entry, so each producer's save
		// must write its own code first.
		out.println( MediaTypes.EOF );
	}
	/**
	 * Load from file.
	 *
	 * @param in	BufferedReader of file.
	 * @throws IOException if there is trouble.
	 */
	public void load( BufferedReader in ) throws IOException {
		String filetype = in.readLine();
		Message.out.clear();
		Message.out.println( "Loading " + filetype );
		// At end of stream filetype is null and this line throws NullPointerException.
		if ( ! filetype.equalsIgnoreCase( "plane producer list" ) ) {
			throw new IOException(
				"Wrong file type.  PlaneProducerVector expected"
			);
		}
		/**
		 * OK, now it's time to load the list, element by element.
		 * Get the first code.  If it is EOF, then we are done.
		 * If not, let the matching handler parse the rest,
		 * which will return the right kind of PlaneProducer.
		 * Then, get the next one.
		 */
		int code = new Integer( in.readLine() ).intValue();
		// A line that is not an integer, or end of stream, throws NumberFormatException.
		for ( ; code != MediaTypes.EOF; code = new Integer( in.readLine() ).intValue() ) {
			switch ( code ) {
				// The codes must match what each handler's save writes.
				case MediaTypes.MovieTitler:
					this.add( MovieTitler.load( in ) );
					break;
				case MediaTypes.StkHandler:
					this.add( StkHandler.load( in ) );
					break;
				case MediaTypes.BMPHandler:
					this.add( BMPHandler.load( in ) );
					break;
				case MediaTypes.TifHandler:
					this.add( TiffHandler.load( in ) );
					break;
				case MediaTypes.GifJpegHandler:
					this.add( GifJpegHandler.load( in ) );
					break;
				case MediaTypes.Watermark:
					this.add( Watermark.loadWatermark( in ) );
					break;
				case MediaTypes.VoxelVolumeDir:
					this.add( VoxelVolumeDirHandler.load( in ) );
					break;
				case MediaTypes.PicHandler:
					this.add( PicHandler.load( in ) );
					break;
				// An unknown code adds nothing and consumes no entry lines, so that entry's lines
				// are then read as codes.
				default:
			}
		}
		Message.out.clear();
		Message.out.println( "Loaded" );
	}
	/**
	 * Null stub.
	 *
	 * @param args	command line args.
	 */
	public static void main( String[] args ) {
	}
}
