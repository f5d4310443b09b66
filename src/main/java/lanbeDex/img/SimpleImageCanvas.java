/*
 * Paints one AWT Image at the canvas origin, stretched to a set width and height when both are
 * given, otherwise at the image's own size; with no image it shows a waiting message instead.
 */
package lanbeDex.img;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class SimpleImageCanvas extends Canvas  {

	Image image;
	int scaleWidth, scaleHeight;

	public SimpleImageCanvas() {
		scaleWidth=-1; scaleHeight=-1;
		}

	public void setImage(Image im) {
		image = im;
		}

	public void setScale(int w, int h) {
		scaleWidth = w;
		scaleHeight = h;
		}

	public void paint(Graphics g) {
		if (image!=null) {
			// A value of -1 in either dimension turns scaling off.
			if (scaleWidth != -1 && scaleHeight != -1) {
				g.drawImage(image,0,0,scaleWidth,scaleHeight,this);
				}
			else
				g.drawImage(image,0,0,this);
			}
		else { 
			System.out.println("Please wait, loading image...");
			g.drawString("Please wait, loading image...",10,20);
			}
		}

	}
