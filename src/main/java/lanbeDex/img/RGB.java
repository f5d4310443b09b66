package lanbeDex.img;

/**
 * An RGB 3-tuple of bytes that represent the red, green, or blue color value.
 */
public class RGB {
				 
	 byte R,G,B;
	 
	 /**
	  * Set up an RGB with R,G,B values.
	  */
	 RGB(byte r, byte g, byte b) {
		R = r;
		G = g;
		B = b;
	  }

 	 /**
 	  * Get the red value of this RGB.
 	  */
	public byte r() { return R; }

	 /**
 	  * Get the green value of this RGB.
 	  */
	public byte g() { return G; }

	 /**
 	  * Get the blue value of this RGB.
 	  */
	public byte b() { return B; }
	
	/**
	 * Channels are averaged as unsigned values, 0 to 255. The cast truncates toward zero.
	 */
	byte weightedAverage(byte b1, byte b2, double percent) {
			double d2 = percent*(double)(b1 & 0xFF) + (1.0-percent)*(double)(b2 & 0xFF);
			return (byte)d2;
			}
	
	/**
	 * Get a new RGB that is the weighted average of this RGB and the given RGB
	 */
	public RGB interp(RGB other, double perc) {
			// perc weights other: 1.0 gives other and 0.0 gives this. With perc 0.25, other 100
			// and this 20, the result is 40.
			return new RGB(weightedAverage(other.r(), r(), perc),
				      weightedAverage(other.g(), g(), perc),
			 	      weightedAverage(other.b(), b(), perc));
			}
	}
