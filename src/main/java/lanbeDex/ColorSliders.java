/*
 * A panel that edits a color with three 0 to 255 scrollbars, a value label for each, and a swatch.
 * Every scrollbar adjustment, and every setColor call, goes through handleColorChange. That method
 * re-reads all three scrollbars into the red, green and blue fields, notifies the ColorListener,
 * and then refreshes the swatch and labels. The listener is called on every change, so it must not
 * be null. main shows a test frame and serializes it to a file.
 */
package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ColorSliders extends Panel implements Serializable, AdjustmentListener 
{

	public ColorSliders(ColorListener par, Color c, String t) {
		// Color components are already in 0 to 255, matching the scrollbar range.
		this(par, c.getRed(), c.getGreen(), c.getBlue(), t);
	}
	
	public ColorSliders(ColorListener par, int r, int g, int b, String t) {
		super();
		
		title = t;
		
		parent = par;
		
		red = r;
		green = g;
		blue = b;
				
		swatch = new Canvas();
		swatch.setSize(100,50);
        // new Color throws IllegalArgumentException when r, g or b lies outside 0 to 255, so such
        // input fails here before any scrollbar is built.
        swatch.setBackground(new Color(red,green,blue));

		// maximum is exclusive of the visible amount, so 256 lets the value reach 255
		redScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, red, 1, 0, 256);
		greenScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, green, 1, 0, 256);
		blueScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, blue, 1, 0, 256);
		
		redLabel = new Label(redString());
		greenLabel = new Label(greenString());
		blueLabel = new Label(blueString());
		
		redScrollbar.addAdjustmentListener(this);
		greenScrollbar.addAdjustmentListener(this);
		blueScrollbar.addAdjustmentListener(this);
	
        setLayout(new BorderLayout());
        
        Panel sliderPanel = new Panel();
        
        // GridLayout ignores the "North", "West" and "South" strings below; the rows follow the
        // order of adding: red, then green, then blue.
        sliderPanel.setLayout(new GridLayout(3,1));
            
        Panel p = new Panel();
        p.setLayout(new BorderLayout());
        p.add("South", redScrollbar);
        p.add("North", redLabel);
        sliderPanel.add("North", p);

        p = new Panel();
        p.setLayout(new BorderLayout());
        p.add("South", greenScrollbar);
        p.add("North", greenLabel);
        sliderPanel.add("West", p);

        p = new Panel();
        p.setLayout(new BorderLayout());
        p.add("South", blueScrollbar);
        p.add("North", blueLabel);
        sliderPanel.add("South", p);

		add("North", new Label(title));
		add("Center", sliderPanel);
		add("South", swatch);
	}
	
	String redString() {
		return ("Red: "+red);
	}

	String greenString() {
		return ("Green: "+green);
	}

	String blueString() {
		return ("Blue: "+blue);
	}

	public void setColor(Color color) {
		// Scrollbar.setValue fires no AdjustmentEvent, which is why handleColorChange is called
		// explicitly afterwards.
		redScrollbar.setValue(color.getRed());
	  	greenScrollbar.setValue(color.getGreen());
		blueScrollbar.setValue(color.getBlue());
		handleColorChange();
    }

    public Color getColor() {
    	// This refreshes the fields but not the labels or the swatch, which only change in
    	// handleColorChange.
    	red = redScrollbar.getValue();
    	green = greenScrollbar.getValue();
    	blue = blueScrollbar.getValue();
        return new Color(red,green,blue);
    }	

	void handleColorChange() {
		red = redScrollbar.getValue();
		green = greenScrollbar.getValue();
		blue = blueScrollbar.getValue();
		Color kolor = new Color(red,green,blue);
		// The listener is notified before the swatch and labels update.
		parent.handleColor(this, kolor);
        swatch.setBackground(kolor);
        swatch.repaint();
	  	redLabel.setText(redString());
	  	greenLabel.setText(greenString());
	  	blueLabel.setText(blueString());
	}
	
	/**
	 * All three scrollbars lead to the same full recomputation; events from any other source are
	 * ignored.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
	  Object source = e.getSource();
	  if (source == redScrollbar) handleColorChange();
	  if (source == greenScrollbar) handleColorChange();
	  if (source == blueScrollbar) handleColorChange();
	}
	
	public static void main (String [] args) {
		ColorTestFrame f = new ColorTestFrame();
		f.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			}
		);
		f.pack();
		f.setVisible(true);
        try {
            // Writes the whole frame, including this panel and its listener reference, to t.tmp;
            // any failure is only printed.
            FileOutputStream ostream = new FileOutputStream ("t.tmp");
            ObjectOutputStream p = new ObjectOutputStream (ostream);
            p.writeObject (f);
            p.flush();
            ostream.close ();
         } catch (Exception e) {
                System.out.println ("Whoah: "+e);
         }
	}
	
	
	Canvas swatch;

	Scrollbar redScrollbar, greenScrollbar, blueScrollbar;
	Label redLabel, greenLabel, blueLabel;
	
	String title;
	
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	int red = 255, green = 255, blue = 255;
	
	/**
	 * Called on every change, so it must be non-null.
	 */
	ColorListener parent;
	
}
