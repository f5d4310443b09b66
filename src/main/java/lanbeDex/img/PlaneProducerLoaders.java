package lanbeDex.img;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.IOException;

import lanbeDex.Alert;
import lanbeDex.FileRange;
import lanbeDex.Filename;
import lanbeDex.Message;

/**
 * This class provides static methods to load several different
 * types of files as PlaneProducers.
 * <p>
 * All the methods pull up a loading dialog window, and if the
 * user selects a file, the appropriate PlaneProducer is returned, else null.
 * <p>
 */
public class PlaneProducerLoaders {
	/**
	 * Latest non-canceled directory.
	 */
	private static String latestDir;
	/**
	 * Load a directory full of TIFF files via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadTIFFVolume( Frame parent, String dir ) throws IOException {
		// p stays null unless the user picks a range and every file passes the extension check, so
		// null means a cancel to the caller.
		PlaneProducer p = null;
		FileRange tiffFileRange = new FileRange( "tif" );
		tiffFileRange.setDir( dir );
		// Blocks while the user picks the first and last file of the range. ok() below reports
		// whether a range was chosen.
		tiffFileRange.loadFirstLast( parent );
		if ( tiffFileRange.ok() ) {
			// One file with another extension rejects the whole range. The user gets an alert and
			// the caller gets an IOException rather than null, so a bad selection is never
			// mistaken for a cancel.
			if ( tiffFileRange.allHaveExtension( "TIF" ) ) {
				Message.out.println( "Selected range of input: " + tiffFileRange.getFirst() + " .. " + tiffFileRange.getLast() );
				p = new TiffHandler( tiffFileRange );
				// latestDir is only updated once the handler is built, so a failing TiffHandler
				// leaves the previous directory in place.
				latestDir = tiffFileRange.getDir();
			}
			else {
				alert( parent, "These are not all TIFF files" );
				throw new IOException( "These are not all TIFF files" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Load a directory full of BMP files via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadBMPVolume( Frame parent, String dir ) throws IOException {
		PlaneProducer p = null;
		FileRange bmpFileRange = new FileRange( "bmp" );
		bmpFileRange.setDir( dir );
		bmpFileRange.loadFirstLast( parent );
		if ( bmpFileRange.ok() ) {
			if ( bmpFileRange.allHaveExtension( "BMP" ) ) {
				Message.out.println( "Selected range of input: " + bmpFileRange.getFirst() + " .. " + bmpFileRange.getLast() );
				// Unlike the TIFF loader, latestDir is set before the handler is built, so a
				// failing BMPHandler still records this directory.
				latestDir = bmpFileRange.getDir();
				p = new BMPHandler( bmpFileRange );
			}
			else {
				alert( parent, "These are not all BMP files" );
				throw new IOException( "These are not all BMP files" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Load a directory full of JPEG files via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadJPEGVolume( Frame parent, String dir ) throws IOException {
		PlaneProducer p = null;
		FileRange jpegFileRange = new FileRange( "jpg" );
		jpegFileRange.setDir( dir );
		jpegFileRange.loadFirstLast( parent );
		if ( jpegFileRange.ok() ) {
			if ( jpegFileRange.allHaveExtension( "JPG" ) ) {
				Message.out.println( "Selected range of input: " + jpegFileRange.getFirst() + " .. " + jpegFileRange.getLast() );
				latestDir = jpegFileRange.getDir();
				// JPEG and GIF volumes share GifJpegHandler. Only the extension check differs
				// between the two loaders.
				p = new GifJpegHandler( jpegFileRange );
			}
			else {
				alert( parent, "These are not all JPEG files" );
				throw new IOException( "These are not all JPEG files" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Load a directory full of GIF files via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadGIFVolume( Frame parent, String dir ) throws IOException {
		PlaneProducer p = null;
		FileRange gifFileRange = new FileRange( "gif" );
		gifFileRange.setDir( dir );
		gifFileRange.loadFirstLast( parent );
		if ( gifFileRange.ok() ) {
			if ( gifFileRange.allHaveExtension( "GIF" ) ) {
				Message.out.println( "Selected range of input: " + gifFileRange.getFirst() + " .. " + gifFileRange.getLast() );
				latestDir = gifFileRange.getDir();
				p = new GifJpegHandler( gifFileRange );
			}
			else {
				alert( parent, "These are not all GIF files" );
				throw new IOException( "These are not all GIF files" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Load a MetaMorph Stack file via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadSTKVolume( Frame parent, String dir ) throws IOException {
		PlaneProducer p = null;
		// A single file is picked with a plain AWT dialog, not with the first/last range picker
		// used for image sequences.
		FileDialog f = new FileDialog( parent, "Load Metamoprh Stack File", FileDialog.LOAD );
		f.setDirectory( dir );
		// This only pre-fills the name field with a pattern. The chosen file need not match, so
		// the extension is checked again below.
		f.setFile( "*.stk" );
		f.setVisible( true );
		// getFile() is null only when the dialog was cancelled.
		if ( f.getFile() != null ) {
			// The path is built by plain concatenation, so it relies on getDirectory() ending with
			// a separator.
			String stkFilename = f.getDirectory() + f.getFile();
			String fileNoPath = Filename.getFileNoPath( stkFilename );
			// Only the bare name is tested, so a ".stk" in a directory name cannot satisfy the
			// check.
			if ( Filename.hasExtension( fileNoPath, "stk" ) ) {
				Message.out.println( "Selected " + stkFilename );
				latestDir = Filename.getPathWithoutFilename( stkFilename );
				p = new StkHandler( stkFilename );
			}
			else {
				alert( parent, "Not a MetaMorph Stack file (.stk)" );
				throw new IOException( "Not a MetaMorph Stack file (.stk)" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Load a CoMoS PIC file via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadPICVolume( Frame parent, String dir ) throws IOException {
		PlaneProducer p = null;
		FileDialog f = new FileDialog( parent, "Load PIC File", FileDialog.LOAD );
		f.setDirectory( dir );
		f.setFile( "*.pic" );
		f.setVisible( true );
		if ( f.getFile() != null ) {
			String picFilename = f.getDirectory() + f.getFile();
			String fileNoPath = Filename.getFileNoPath( picFilename );
			if ( Filename.hasExtension( fileNoPath, "pic" ) ) {
				Message.out.println( "Selected " + picFilename );
				latestDir = Filename.getPathWithoutFilename( picFilename );
				p = new PicHandler( picFilename );
			}
			else {
				alert( parent, "Not a CoMOS PIC file" );
				throw new IOException( "Not a CoMOS PIC file" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Load a VoxelView dir volume via a loader window.
	 *
	 * @parent	parent frame.
	 * @dir	initial directory to use (<B>directory name should end with &quot;/&quot;</B>).
	 * @return a PlaneProducer, else null for user cancel.
	 * @throws IOException if there was something wrong.
	 */
	public static PlaneProducer loadVVDirVolume( Frame parent, String dir ) throws IOException {
		PlaneProducer p = null;
		FileDialog f = new FileDialog( parent, "Load VoxelView Dir Volume from load.param", FileDialog.LOAD );
		f.setDirectory( dir );
		f.setFile( "*.param" );
		f.setVisible( true );
		if ( f.getFile() != null ) {
			String filename = f.getDirectory() + f.getFile();
			String fileNoPath = Filename.getFileNoPath( filename );
			// The name must be exactly "load.param", case included. Any other .param file is
			// rejected.
			if ( fileNoPath.equals( "load.param" ) ) {
				// Logs the directory rather than the file, since the volume is the directory that
				// holds load.param.
				Message.out.println( "Selected " + f.getDirectory() );
				latestDir = Filename.getPathWithoutFilename( filename );
				p = new VoxelVolumeDirHandler( filename );
			}
			else {
				alert( parent, "You must select a load.param in a VV dir" );
				throw new IOException( "You must select a load.param in a VV dir" );
			}
		}
		else {
			Message.out.println( "User cancelled" );
		}
		return p;
	}
	/**
	 * Vent our sorrow.
	 *
	 * @parent	parent frame of alert.
	 * @msg the message to display.
	 */
	private static void alert( Frame parent, String msg ) {
		// Called before each IOException, so the user sees the message even if the caller only
		// logs the exception.
		new Alert( parent, "Alert", msg ).setVisible( true );
	}
	/**
	 * @return the last non-canceled directory name used to load.
	 */
	public static String getLatestDir() {
		// null until some load succeeds. Cancelled or rejected selections never change it.
		return latestDir;
	}
	/**
	 * A little test program.
	 * Loading, front-end, back-end.
	 */
	public static void main( String args[] ) {
		try {
			Frame f = new Frame();
			f.setSize( 320, 200 );
			PlaneProducer p = loadBMPVolume(f,"F:\\gensat\\Sample_ariol_demo\\ariol_bmp");
			if ( p != null ) {
				System.out.println( p.getWidth() + " " + p.getHeight() + " " + p.getNumPlanes() + " " + getLatestDir() );
			}
			// After a cancel p is null and is added to the vector as is.
			PlaneProducerVector ppv = new PlaneProducerVector();
			ppv.add( p );
			SimplePlaneViewer viewer = new SimplePlaneViewer( ppv );
			viewer.setExitOnClose( true );
			viewer.setVisible( true );
		}
		catch ( IOException e ) {
			// Only IOException is caught, so a rejected selection ends the test here after its
			// alert.
			System.out.println( "PlaneProducerLoaders.main() Exception: " + e );
		}
	}
}
