package lanbeDex.img;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;

import lanbeDex.Filename;
import lanbeDex.Message;

/**
 *	handles voxel volume images which are in a volume (directory)
 */

public class VoxelVolumeDirHandler implements PlaneProducer {


	/**
	 * Reads and parses load.param at filename. The slice files are expected in the same directory
	 * as that file.
	 */
	public VoxelVolumeDirHandler(String filename) throws IOException{
		LoadParam loadParam = new LoadParam(filename);
		loadParam.parse();
		volumeInfo = new VoxelVolumeDirInfo(loadParam);

		//make an instance variable that holds the dir to load
		volumeDir = Filename.getPathWithoutFilename(filename);

		// Slices hold one byte per pixel, so a 352x240 volume needs 84480 bytes per slice file.
		bufSize = getWidth()*getHeight();
	}

	/**
	 * Loads the slice file that holds plane n
	 * @param n the plane to load
	 * @exception IOException pretty much any IO error, like bad filename, no access, etc.
	 */
	public void readPlane(int n) throws IOException{
		try{
			//load the image Plane
			planeBuffer = StaticByteBuffer.alloc(bufSize);
			// Stores the absolute plane number before it becomes a slice index. With timeScale 2,
			// planes 4 and 5 both read slice file 3 (slice 2, plus one).
			lastSelectedPlane = n;

			//to deal with VV movies
			//remove the time dimension from the number (n is absolute, afterwards it is just the slice)
			n /= timeScale;

			//slice files are indexed at 1 not 0
			String filename = volumeDir + fileSeparator + (n + 1);


			BufferedInputStream in = new BufferedInputStream(
								new DataInputStream(
								new FileInputStream(filename)));
			int numRead = in.read(planeBuffer, 0, bufSize);	//returns -1 if done
			in.close();
			// A short or failed read is printed, then thrown on to the caller. lastSelectedPlane has
			// already changed by then.
			if (numRead != bufSize) throw new IOException("VoxelVolumeDirHandler.readPlane() bytes read != expected bytes read");

		} catch(IOException e){
			// At this point n is the slice index after division, not the plane that was asked for.
			Message.out.println("VoxelVolumeDirHandler cannot readPlane(" + n + ") " + e);
			throw e;
		}
	}


	/* plane shortcuts*/
	public int getSelectedPlane(){
		return lastSelectedPlane;
	}
	public void setSelectedPlane(int plane){
		lastSelectedPlane = plane;
	}



	public int getWidth(){
		return volumeInfo.getImageWidth();
	}
	public int getHeight(){
		return volumeInfo.getImageHeight();
	}
	/**
	 * Always 8 bits, because slice files hold one byte per pixel.
	 */
	public int getDepth(){
		return 8;
	}
	/**
	 * Each slice repeats timeScale times in a row. For example, 40 slices at timeScale 2 give 80
	 * planes.
	 */
	public int getNumPlanes(){	//in the movie
		return getNumImages() * getTimeScale();
	}
	public int getNumImages(){
		return volumeInfo.getTotalSlices();
	}
	/**
	* Closes a VoxelVolume file if any open
	*/
	public void close(){
		//nothing open
	}


	public byte[] getBuffer(){
        return planeBuffer;
	}
	public int[] getIntBuffer(){
		StaticIntBufferBuilder.set(getWidth(), getHeight(), getDepth(), getBuffer());
		return StaticIntBufferBuilder.getIntBuffer();
	}
	public void freeIntBuffer(){
	}



	/**
	* get the current zoom or scale factor for displaying
	*/
	public int getScale(){
		return scale;
	}
	/**
	* set the current zoom or scale factor for displaying
	*/
	public void setScale(int scale){
		this.scale = scale;
	}

	/**
	* does this GraphicsInfo let itself be edited?
	*/
	public boolean isEditable(){
		return false;
	}
	/**
	* edit the GraphicsInfo
	*/
	public void edit(){
		System.out.println("not editable");
	}


	/**
	* does this Item handle itself when scaled?
	* IE does this renderable view deal with scale, or do the views surrounding it
	*/
	public boolean isScalable(){
		return true;
	}


	/**
	* gets the pathname
	*/
	public String toString(){
		return volumeDir;
	}

	public int getTimeScale(){
		return timeScale;
	}
	public void setTimeScale(int timeScale){
		this.timeScale = timeScale;
	}


	/* These methods to convert the object to text and back*/
	/**
	* Saves the object to a file for future reference and retrieval.
	*/
	public void save(PrintWriter out) throws IOException{
		//write the format code number
		out.print(MediaTypes.VoxelVolumeDir+"\n");

		out.print(volumeDir + "\n");
		out.print(getTimeScale() + "\n");
		out.print(getScale() + "\n");
	}

	/**
	* Creates a handler from the saved results written by the save() method.
	*/
	public static VoxelVolumeDirHandler load(BufferedReader in) throws IOException{
		// The format code line must already have been read. The remaining lines come in save()'s
		// order: directory, timeScale, scale. A non-numeric line throws NumberFormatException.
		String paramFile = in.readLine() + fileSeparator + "load.param";
		int timeScale = new Integer(in.readLine()).intValue();
		int scale = new Integer(in.readLine()).intValue();

		// timeScale and scale are set after construction, so bufSize depends only on load.param.
		VoxelVolumeDirHandler handler = new VoxelVolumeDirHandler(paramFile);
		handler.setTimeScale(timeScale);
		handler.setScale(scale);

		return handler;
	}



	public static void main(String[] argv){
		try {
			VoxelVolumeDirHandler handler = new VoxelVolumeDirHandler("/vv/data/plia/bipolar/load.param");
			System.out.println("w=" + handler.getWidth() + " h=" + handler.getHeight() + " d=" + handler.getDepth());
			handler.setTimeScale(2);

			for (int i = 0; i < handler.getNumPlanes(); i++)
				handler.readPlane(i);

		} catch(IOException e){ System.out.println("ERROR: " + e); }

	}


	int timeScale=1;
	byte[] planeBuffer;
	String volumeDir;
	int bufSize;
	int scale=1;
	int lastSelectedPlane;

	VoxelVolumeDirInfo volumeInfo;

    static String fileSeparator = System.getProperties().getProperty("file.separator");

}
