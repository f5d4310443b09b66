package lanbeDex.img;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import lanbeDex.ByteConverter;

/**  Watermark text, superimposed on every frame,
 *   a movie titler with pre-set topMargin, position, etc.
 */

public class Watermark extends MovieTitler {
	public Watermark(int w, int h){
		super(w, h);
		// The text sits 26 pixels above the bottom edge. For h = 240, topMargin is 214.
		topMargin = h - 26;
		centering=true;
		fontSize = 18;	//default font sizes
		fontName =  "SansSerif";
		fontColor = new Color(118,118,255);
		setGadgetsFromVariables();
		renewFont();
		setCanvasFromVariables();
		colorPanel.setColor(fontColor);

		//hide the play controls
		playPanel.setVisible(false);
		whPanel.setVisible(false);  //hide width and height

		text.setText("(c) your copyright info here");
		redrawMessage();
		text.setRows(2);

		pack();
	}

	public Watermark(String s, int w, int h){
		this(w, h);
		setTitle("Watermark, superimposed on every frame");
		text.setText(s);
		redrawMessage();
	}

	void setDefaultsFromCurrentValues(){
	}

	void resetDrawingSurface(){
		setCanvasFromVariables();
		setGadgetsFromVariables();
		redrawMessage();
	}


	public void setDims(int w, int h){
		imgWidth=w;
		imgHeight=h;
		resetDrawingSurface();
	}
	public void readPlane(int i) throws IOException{
		canvas.setRegistrationMarks(false);
		canvas.buildTitle(text.getText(), fontColor);
	}

	public int getNumPlanes(){
		// There is a single plane, so every frame gets the same watermark.
		return 1;
	}


	/**  builds the watermark image and returns it as RGB bytes
	 */
	public byte[] getBuffer(){
		try {
			readPlane(0);
		}catch (Exception e){
			System.out.println("Impossible Watermark exception " + e);
		}
		// Rebuilds the title on every call through readPlane(0). The result is RGB, 3 bytes per
		// pixel.
		return new RGBImageBuffer(getImage(), imgWidth, imgHeight).getBuffer();
	}


	/** Find the bounding coordinates of the non-black regions of the graphic,
	 *	be sure you call this after finished placing text
	 */
	public void findBoundingCoords(){
		// start begins at the far corner and end at the origin, so any non-black pixel tightens
		// them. If every pixel is black, start stays greater than end.
		start = new Point(imgWidth, imgHeight);
		end = new Point(0,0);

		//getBuffer rebuilds the image from the current text
		byte[] buf = getBuffer();
		for (int x=0;x<imgWidth;x++){
			for (int y=0;y<imgHeight;y++){
				if (!getColorFromBuffer(x,y,buf, imgWidth).equals(Color.black)){
					start.x = Math.min(x, start.x);
					start.y = Math.min(y, start.y);
					end.x = Math.max(x, end.x);
					end.y = Math.max(y, end.y);
				}
			}
		}
	}


	public Point getStart(){
		return start;
	}
	public Point getEnd(){
		return end;
	}

	Color getColorFromBuffer(int x,int y,byte[] buffer, int width){
		//3 bytes per pixel
		int byteLoc = 3*x + 3*y*width;
		return new Color(byteConverter.ByteToUnsignedInt(buffer[byteLoc]), byteConverter.ByteToUnsignedInt(buffer[byteLoc+1]), byteConverter.ByteToUnsignedInt(buffer[byteLoc+2]));
	}

	/**
	 * writes the media code and the
	 * filename the titler was saved to
	 */
	public void save(PrintWriter out) throws IOException{
		// filenumber increments on every save, so each watermark gets its own .ttl file. The media
		// code is written before that filename.
		String filename = pathAndNameForSaving + filenumber++ + ".ttl";
		saveMovieTitler(filename);
		out.println(MediaTypes.Watermark);
		out.println(filename);
	}

	public static Watermark loadWatermark(BufferedReader in) throws IOException{
		// Always built at 352x240 before the saved titler file is loaded. The format code line
		// must already have been read.
		Watermark watermark = new Watermark(352, 240);
		watermark.loadMovieTitler(in.readLine());
		return watermark;
	}

	public boolean wasEdited(){
		return edited;
	}
	public void setEdited(boolean isEdited){
		edited=isEdited;
	}

	public static void main(String[] argv){
		Watermark watermark = new Watermark(352,240);
		watermark.setVisible(true);
		watermark.findBoundingCoords();
		System.out.println("Start:" + watermark.getStart() + " End: " + watermark.getEnd());
	}

 	private ByteConverter byteConverter = new ByteConverter();
	boolean edited=false;
	Point start;
	Point end;
}
