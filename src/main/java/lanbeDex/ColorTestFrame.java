/*
 * A test frame for ColorSliders.main that hosts a slider panel starting at (0,100,200) and ignores
 * every color change.
 */
package lanbeDex;

import java.awt.Color;
import java.awt.Frame;
import java.io.Serializable;

class ColorTestFrame extends Frame implements Serializable, ColorListener { 
	ColorTestFrame() { 
		add(new ColorSliders(this, 0, 100, 200, "Nice Color:")); 
	} 

	public void handleColor(Object source, Color c) {
	}
	
}
