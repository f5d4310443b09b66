package lanbeDex;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.IOException;

// a file dialog that forces only certain types of files (eg images)
// to be loaded or saved

public class FileRequester {

	public FileRequester(Frame parent, String title, int loadsave, String dir, String extension) {
		// loadsave is one of : FileDialog.LOAD FileDialog.SAVE
		this.parent=parent;
		this.title=title;
		this.loadsave=loadsave;
		this.directory=dir;
		this.extension = extension;
		}

	/**
	 * A cancelled dialog returns false and leaves the fields as they were. A file with another
	 * extension throws instead.
	 */
	public boolean request() throws IOException {
		// executes dialog, returns true if a proper 'extension' file was chosen
		boolean retflag=false;
		FileDialog f = new FileDialog(parent, title, loadsave);
		f.setDirectory(directory);
		f.setFile("*."+extension);
		f.setVisible(true);
		if (f.getFile() != null) {
			String fname = f.getDirectory() + f.getFile();
			// These helpers split on the system file separator.
			String fileNoPath = Filename.getFileNoPath(fname); // plain file name
			String pathNoFile = Filename.getPathWithoutFilename(fname);
			if (!Filename.hasExtension(fileNoPath, extension))
				throw new IOException ("Not a "+extension+" file");

			fullFilename = fname;
			filename=fileNoPath;
			// Keeping the chosen directory makes the next request open in it.
			directory=pathNoFile;
			retflag = true;
		}
		return retflag;
    }

	public String getFullFilename() {
		return fullFilename;
	}

	public  String getDirectory() {
		return directory;
	}

	public String getFilenameOnly() {
		return filename;
	}
	
	private String fullFilename, filename, directory;
	private Frame parent;
	private String title;
	private int loadsave;
	private String extension;

	public static void main(String[] args){
		try{
			FileRequester freq=new FileRequester(new Frame(), "Load Muh Baby", FileDialog.LOAD, "F:\\movies", "mpg");
			if (freq.request()){
				String fully=freq.getFullFilename(), dirry=freq.getDirectory(),filly=freq.getFilenameOnly();
				System.out.println(fully+"="+dirry+"+"+filly);
				System.exit(0);
			}
		} 
		catch (IOException e){System.out.println("ERR: "+e);}
	} 
}
