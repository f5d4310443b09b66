/*
 * Paints a horizontal gradient from black at the left edge toward a given color, one vertical line
 * per column, into the offscreen graphics inherited from DrawingCanvas; main stacks four such
 * strips in a window that exits on close.
 */
package lanbeDex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import lanbeDex.img.DrawingCanvas;

public class GradientImage extends DrawingCanvas{
	public GradientImage(int w, int h, Color c){
		super(null, w, h);
		color = c;
	}
	public void setColor(Color c){
		color = c;
	}
	protected void buildImage(){
		Graphics g = getOffscreenGraphics();
		int red;
		int green;
		int blue;
		int redDestination = color.getRed();
		int greenDestination = color.getGreen();
		int blueDestination = color.getBlue();
		// Each channel rises by target/width per column, so column i gets floor(i*target/width);
		// with red 255 and width 512, column 0 is 0 and column 511 is 254, so the target is
		// approached but not reached.
		double redInc = (double)redDestination / width;
		double greenInc = (double)greenDestination / width;
		double blueInc = (double)blueDestination / width;
		for(int i=0;i<width;i++){
			red = (int)(i*redInc);
			green = (int)(i*greenInc);
			blue = (int)(i*blueInc);
			g.setColor(new Color(red,green,blue));
			g.drawLine(i,0,i,height-1);
		}
	}
	public static void main(String[] args){
		Frame f = new Frame();
		WindowAdapter windowAdapter=
	     			new WindowAdapter(){
					 public void windowClosing(WindowEvent e) { System.exit(0); };
	     			};
     		
		f.addWindowListener(windowAdapter);
		f.setLayout(new GridLayout(0,1));
		f.add(new GradientImage(512,30,Color.white));
		f.add(new GradientImage(512,30,Color.red));
		f.add(new GradientImage(512,30,Color.green));
		f.add(new GradientImage(512,30,Color.blue));
		f.pack();
		f.setVisible(true);
	}
		    	    									  
	 Color color;
}
