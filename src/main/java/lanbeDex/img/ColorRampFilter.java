/*
 * Remaps each colour channel through its own LinearInterpolator and always returns a fully opaque
 * pixel.
 */
package lanbeDex.img;

import java.awt.image.RGBImageFilter;

import lanbeDex.LinearInterpolator;

public class ColorRampFilter
    extends RGBImageFilter
{

    LinearInterpolator redInterp,greenInterp,blueInterp;

	public ColorRampFilter( LinearInterpolator rInterp, 
						    LinearInterpolator gInterp, 
			                LinearInterpolator bInterp ) {
        redInterp   = rInterp;
		greenInterp = gInterp;
		blueInterp  = bInterp;
        // filterRGB does not use x or y, so RGBImageFilter may filter palette entries once instead
        // of every pixel.
        canFilterIndexColorModel = true;
	}
    
	public int filterRGB(int x, int y, int rgb) {
		// For rgb 0x123456 the red input is 0x12, which is 18. Only negative outputs are clamped
		// to 0.
		int r = (int)Math.max( 0.0, redInterp.interp( (rgb & 0xff0000) >> 16 ) );
		int g = (int)Math.max( 0.0, greenInterp.interp( (rgb & 0xff00) >> 8 ) );
		int b = (int)Math.max( 0.0, blueInterp.interp( (rgb & 0xff) ) );
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

}
