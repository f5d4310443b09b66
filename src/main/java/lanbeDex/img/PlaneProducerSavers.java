package lanbeDex.img;

import fi.faidon.jis.TIFFImageSaver;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import lanbeDex.Filename;
import lanbeDex.Message;

/**
 * This class provides static methods to save several different
 * types of volumes.
 * This class does not work as an extension for the loaders, because the loaders
 * are not like the savers.  To wit, the savers get a filename while
 * the loaders get a directory.
 * <p>
 * Note that <code>sansExtension()</code> is used, which strips off
 * the extension.
 * <p>
 * <code>fileRequest()</code> brings up the file dialog, needing a
 * code to determine what kind of file to use.
 * <code>save()</code> requires an initialized PlaneProducer, all
 * the planes of which it saves to the filename, using the code to
 * determine what type of saver it will be.
 * Therefore the order of calls is:
 * fileRequest();
 * systemCode for save
 * borrow the name from here to return to whatever caller.
 */
public class PlaneProducerSavers {
	/**
	 * GIF codes for file request and save.
	 */
	public static final int GIF = 0;
	/**
	 * TIFF codes for file request and save.
	 */
	public static final int TIFF = 1;
	/**
	 * VoxelView codes for file request and save.
	 */
	public static final int VV = 2;
	/**
	 * Pic codes for file request and save.
	 */
	public static final int PIC = 3;
	/**
	 * All the formats are listed here.
	 * Make sure correspondence is preserved!
	 */
	static final String names[] = { "GIF", "TIFF", "VoxelView", "PIC" };
	/**
	 * Directory of the last file requested.
	 */
	static String defaultDataDir;
	/**
	 * Full name of last file requested.
	 */
	static String fullFilename;
	/**
	 * Last filename without the path.
	 */
	static String fileNoPath;
	/**
	 * Do a file request.
	 *
	 * @param parent	parent frame.
	 * @param code	system code.
	 * @param dir	default Directory to open file dialog at.
	 * @return true for OK, false for cancel.
	 */
	public static boolean fileRequest( Frame parent, int code, String dir ) {
		// code indexes names directly and must be GIF, TIFF, VV or PIC (0..3). Any other value
		// throws ArrayIndexOutOfBoundsException before the dialog opens.
		FileDialog f = new FileDialog( parent, "Save " + names[code],
			FileDialog.SAVE );
		f.setDirectory( dir );
		f.setVisible( true );
		f.dispose();
		// On cancel the three static fields keep the values of the previous request.
		if ( f.getFile() != null ) {
			fullFilename = f.getDirectory() + f.getFile();
			fileNoPath = Filename.getFileNoPath( fullFilename );
			defaultDataDir = Filename.getPathWithoutFilename( fullFilename );
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * Save a PlaneProducer.
	 *
	 * @param filename	user-supplied full filename.
	 * @param p	PlaneProducer to save.
	 * @param code for the desired file type.
	 * @throws IOException if saving fails or the format is not supported.
	 */
	public static void save( PlaneProducer p, String filename, int code ) throws IOException {
		// VoxelView writes the whole producer in one call and never enters the per-plane loop.
		switch ( code ) {
			case VV:
				saveVV( p, filename );
				return;
			default:
				break;
		}
		// Each plane is read and turned into an Image before the code is looked at. So GIF, PIC or
		// unknown codes fail only after plane 0 is read, and a producer with no planes returns
		// without error.
		for ( int i = 0; i < p.getNumPlanes(); i++ ) {
			p.readPlane( i );
			Image img = ImageBuilder.getImage( p.getWidth(), p.getHeight(), p.getWidth(), p.getHeight(), p.getIntBuffer(), p.getScale() );
			// Each plane gets the base name without its extension plus its index formatted by
			// intToString(i, 4). saveTIFF adds the extension afterwards if needed.
			String outfilename = Filename.sansExtension(filename) + Filename.intToString(i, 4);
			switch ( code ) {
				case GIF:
				case PIC:
				default: {
					throw new IOException( "This saver is not supported yet, sorry" );
				}
				case TIFF: {
					saveTIFF( img, outfilename );
					// Drops the reference so this plane's image can be collected before the next
					// one is built.
					img = null;
					break;
				}
			}
		}
	}
	/**
	 * Save a PlaneProducer as VoxelView.
	 *
	 * @param p	PlaneProducer to save.
	 * @param filename	target name; a trailing separator is removed.
	 * @throws IOException if saving fails.
	 */
	public static void saveVV( PlaneProducer p, String filename ) throws IOException {
		// Removes only one trailing File.separator. For example "out/vol/" becomes "out/vol", but
		// "out/vol//" keeps one separator.
		if ( filename.endsWith( File.separator ) ) {
			filename = filename.substring( 0, filename.length() - 1 );
		}
		Message.out.println( "Saving " + p + " to " + filename + " as VoxelView Volume" );
		new VoxelVolumeSaver( filename, p ).save();
		Message.out.println( "Done saving" );
	}
	/**
	 * Save an image to TIFF format.
	 *
	 * @img	Image to save.
	 * @filename which filename to use.
	 */
	public static void saveTIFF( Image img, String filename ) {
		filename = Filename.appendIfNeeded( filename, "tif" );
		Message.out.println( "Saving " + filename );
		TIFFImageSaver is = new TIFFImageSaver();
		is.setSaveImage( img );
		is.setSavePath( filename );
		is.saveIt();
		Message.out.println( "done" );
		Message.out.clear();
	}
	/**
	 * Get the last directory requested.
	 *
	 * @return it
	 */
	public static String getLastDir() {
		return defaultDataDir;
	}
	/**
	 * Get the last full filename requested.
	 *
	 * @return it
	 */
	public static String getFullFilename() {
		return fullFilename;
	}
	/**
	 * Get the last filename requested when stripped of path.
	 *
	 * @return it
	 */
	public static String getFileNoPath() {
		return fileNoPath;
	}
}
