package lanbeDex.img;

import java.io.IOException;

/**
 * reads the info from a load.param file in the volume dir.
 * gets information associated with VoxelVolume file dirs
 */
public class VoxelVolumeDirInfo {

	/**
	 * ctor, keeps the already parsed load.param values
	 */
	VoxelVolumeDirInfo(LoadParam loadParam){
		// This does not parse. The caller must call parse() first, as both callers here do.
		this.loadParam = loadParam;
	}



	/**
	 * gets the number of slices in the volume
	 * @return the TotalSlices value of the load.param file
	 */
	public int getTotalSlices(){
		// Each getter looks up its key and parses it on every call. A missing key or a non-numeric
		// value throws NumberFormatException at call time.
		String str = (String)loadParam.get("TotalSlices");
		return new Integer(str).intValue();
	}

	/** the height of the images */
	public int getImageHeight(){
		String str = (String)loadParam.get("ImageHeight");
		return new Integer(str).intValue();
	}
	/** the width of the images */
	public int getImageWidth(){
		String str = (String)loadParam.get("ImageWidth");
		return new Integer(str).intValue();
	}

	public static void main(String[] args){
		try {
			String filename = "/vv/data/plia/bipolar/load.param";
			LoadParam loadParam = new LoadParam(filename);
			loadParam.parse();


			VoxelVolumeDirInfo vvi = new VoxelVolumeDirInfo(loadParam);
			System.out.println(vvi.getTotalSlices() + " " + vvi.getImageWidth() + " " + vvi.getImageHeight());

		}catch(IOException e){
			System.out.println("VoxelVolumeDirInfo.main() ERROR:" + e);
		}
	}



	private LoadParam loadParam;
}
