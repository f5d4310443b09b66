/*
 * Writes every plane of a PlaneProducer into a directory as raw 8-bit slice files named 1, 2, 3
 * and so on, plus a load.param text file that describes them. The constructor prepares the
 * directory and a one-byte-per-pixel buffer. save() writes load.param first, then calls writePlane
 * for each plane in turn. writePlane reads a plane through the producer, reduces each packed RGB
 * int to one byte, and writes that byte buffer out; the same buffer is reused for every plane.
 */
package lanbeDex.img;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * saves a plane producer to a voxel volume dir,
 * and makes the necessary load.param file
 *
 * only writes 8 bit depth: each pixel is the max of its r, g and b values
 */
public class VoxelVolumeSaver {



	public VoxelVolumeSaver(String dirname, PlaneProducer planeProducer) throws IOException{
		this.dirname = dirname;
		this.planeProducer = planeProducer;

		File file = new File(dirname);

		// An existing directory is reused with only a message, while an existing plain file at
		// dirname stops construction with an IOException.
		if (file.exists() && file.isDirectory()) {
			System.out.println(dirname + " already exists and is a directory");
		}
		if (!file.exists()){
			System.out.println(dirname + " does not exist");
			file.mkdir();
		}
		if (file.exists() && file.isFile()){
			System.out.println("This exists and is a FILE");
			throw new IOException(dirname + " already exists and is a FILE");
		}

		// The buffer is sized once from the producer's width and height.
		planeBuffer = new byte[planeProducer.getWidth()*planeProducer.getHeight()];

	}

	public void save() throws IOException{
		writeLoadParam();
		for (int i=0;i<planeProducer.getNumPlanes();i++){
			writePlane(i);
		}
		System.out.println("done");
	}

	void writePlane(int planeNum) throws IOException{
		// readPlane has to run before getIntBuffer so that the int buffer holds plane planeNum.
		planeProducer.readPlane(planeNum);

		int[] inBuf = planeProducer.getIntBuffer();

		int w = planeProducer.getWidth();
		int h = planeProducer.getHeight();
		int pixel;
		int r,g,b;

		for (int i =0;i<w*h;i++){
			pixel = inBuf[i];
			// For example, pixel 0x00C08040 gives r=192, g=128 and b=64, so 192 is stored; the
			// cast makes it -64 as a signed Java byte, but the 8 bits are unchanged.
			r = (pixel & 0x00FF0000) >> 16;
			g = (pixel & 0x0000FF00) >> 8;
			b = (pixel & 0x000000FF);

			byte outByte =(byte)Math.max(r,Math.max(g,b));
			planeBuffer[i] = outByte;
		}


		// Slice files are numbered from 1, which matches "SlicesFrom 1" and
		// VoxelVolumeDirHandler.readPlane, which opens file n+1.
		String filename = dirname + File.separator + (planeNum + 1);
		System.out.println("Writing plane " + filename);

		BufferedOutputStream out = new BufferedOutputStream(
								new FileOutputStream(filename));
		out.write(planeBuffer, 0, w*h);
		out.close();

	}

	void writeLoadParam() throws IOException{
		String filename = dirname + File.separator + "load.param";

		System.out.println("Writing " + filename);

		PrintWriter out =new PrintWriter(new FileOutputStream(filename));

			out.println("DataType Vital_Images");
			out.println("ImageType VitalImages");
			out.println("LevelNum 1");
			out.println("FilenamePattern *vol*");
			out.println("FillNumSlices 0");
			out.println("FillMethod Interpolation");
			out.println("FillValue 0");
			out.println("Slices TRUE");
			out.println("SlicesFrom 1");
			out.println("SlicesTo " + planeProducer.getNumPlanes());
			out.println("Orientation Axial");
			out.println("FastLighting FALSE");
			out.println("MapValue FALSE");
			out.println("XOffset 499.949982");
			out.println("YOffset 301.949982");
			out.println("ZOffset 103.949997");
			out.println("VOffset 0.000000");
			out.println("XScale 1.650000");
			out.println("YScale 1.650000");
			out.println("ZScale 1.650000");
			out.println("VScale 1.000000");
			out.println("XUnit microns");
			out.println("YUnit microns");
			out.println("ZUnit microns");
			out.println("VUnit *");
			out.println("XLabel X");
			out.println("YLabel Y");
			out.println("ZLabel Z");
			out.println("VLabel *");
			out.println("LoadOrder TRUE");
			out.println("ImageOrigin LowerLeft");
			// ImageWidth, ImageHeight and TotalSlices are the keys that VoxelVolumeDirInfo reads
			// back.
			out.println("ImageWidth " + planeProducer.getWidth());
			out.println("ImageHeight " + planeProducer.getHeight());
			out.println("TotalSlices " + planeProducer.getNumPlanes());
			out.println("HeaderSize 0");
			out.println("DataBits TRUE");
			out.println("InputDataBits 8");
			out.println("ByteOrder TRUE");
			out.println("Signed FALSE");
			out.println("LowThreshold 0");
			out.println("HighThreshold 0");

		out.close();
	}


	public static void main(String[] argv){
		try {
		PlaneProducer p1;
		   Properties sysProps = System.getProperties();
         System.out.println("This system: " + sysProps.get("os.name") + " " + sysProps.get("os.arch") + " " + sysProps.get("os.version"));
		// The source load.param path is chosen by os.name, and the output directory comes from the
		// first argument; any exception, including a missing argument, is only printed.
		if (sysProps.get("os.name").equals("Irix")){
			System.out.println("O2");
			p1 = new VoxelVolumeDirHandler("/vv/data/plia/bipolar/load.param");
		}
		else {
			System.out.println("W95");
			p1 = new VoxelVolumeDirHandler("F:\\vv\\data\\plia\\bipolar\\load.param");
		}

			VoxelVolumeSaver vvs = new VoxelVolumeSaver(argv[0], p1);
			vvs.save();
		}catch (Exception e){
			System.out.println("error: " + e);

		}

	}

	PlaneProducer planeProducer;
	byte[] planeBuffer;
	String dirname;
}
