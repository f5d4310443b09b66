package lanbeDex.img;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;

import org.junit.Test;

public class MovieTitlerTest {

	/** The brightest red, green and blue over an RGB buffer. */
	static int[] maxRGB(byte[] buf) {
		int[] max = new int[3];
		for (int i = 0; i < buf.length; i++)
			max[i % 3] = Math.max(max[i % 3], buf[i] & 0xFF);
		return max;
	}

	/** Lets the event thread finish the paints queued so far, which draw on the same image. */
	static void idle() throws Exception {
		EventQueue.invokeAndWait(new Runnable() { public void run() {} });
	}

	@Test
	public void titleFramesFadeInAndOutThroughReadPlane() throws Exception {
		MovieTitler mt = new MovieTitler(120, 80);
		mt.fontColor = new Color(200, 100, 50);
		mt.text.setText("Hi");
		mt.setTimeScale(2);
		assertEquals(120, mt.getNumPlanes());

		idle();
		mt.readPlane(0);   // envelope at 0: black
		assertArrayEquals(new int[] {0, 0, 0}, maxRGB(mt.getBuffer()));
		mt.readPlane(40);  // image 20 of 60, inside the full plateau
		byte[] buf = mt.getBuffer();
		assertEquals(120 * 80 * 3, buf.length);
		assertArrayEquals(new int[] {200, 100, 50}, maxRGB(buf));
		int[] argb = mt.getIntBuffer();
		assertEquals(120 * 80, argb.length);
		mt.dispose();
	}
}
