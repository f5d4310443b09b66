/*
 * Draws a multi-line string in one colour onto a black offscreen image, then copies that image
 * onto the canvas. The setters only store the margins, font, centring and registration-mark flag.
 * Nothing is redrawn until printMsg() asks for a repaint or buildTitle() rebuilds the image
 * directly, and paint() rebuilds the image on every call. The image is created lazily, and
 * setSize() drops it so the next build makes it at the new size.
 */
package lanbeDex.img;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

//******************************************************************************
//
//						TextCanvas
//
//	A TextCanvas draws multi-line text into an offscreen image and displays it.
//******************************************************************************
public class TextCanvas extends Canvas implements Serializable
{
public               TextCanvas( int w, int h )
{
	width = w;
	height = h;
	// Goes through the overridden setSize, which also clears any offscreen image.
	setSize( w, h );
}
public void        setSize( int w, int h )
{
	super.setSize( w, h );
	width = w;
	height = h;
	offscreenImage = null;	// rebuilt at the new size
}
public void          setCentering( boolean b )
{ centering = b; }
public void		     setTopMargin( int val )
{ topMargin = val; }
public void		     setLeftMargin( int val )
{ leftMargin = val; }
/**
 * Overrides the Component font setter without calling super; this font is used only when drawing
 * the offscreen image.
 */
public void		     setFont( Font f )
{ font = f; }
public void		     setRegistrationMarks( boolean b )
{ registrationMarks = b; }
public void          printMsg( String s, Color color )
{
	stringToPrint = s;
	kolor = color;
	repaint();
}
/**
 * Builds the image at once without a repaint, so getImage() can return the result.
 */
public void          buildTitle( String s, Color color )
{
	stringToPrint = s;
	kolor = color;
	buildOffscreenImage();
}
public Image         getImage()
{ return offscreenImage; }
void                 clear( Graphics g )
{
	g.setColor( Color.black );
	g.fillRect( 0, 0, width, height );
}
/**
 * Skips the default update step and paints straight from the offscreen image, which fills the
 * whole canvas.
 */
public void          update( Graphics g )
{
	paint( g );
}
public void          buildOffscreenImage()
{
	if ( offscreenImage == null ){
		// In AWT, createImage returns null while the component is not displayable.
		offscreenImage = createImage( width, height );
		if ( offscreenImage == null )
			System.out.println( "HEY! HEY! OffscreenImage still null in TextCanvas!!!" );
	}

	Graphics offscreenGraphics = offscreenImage.getGraphics();

	clear( offscreenGraphics );
	// Draws a blue border and gray guides along the left and top margins.
	if ( registrationMarks ){
		offscreenGraphics.setColor( Color.blue );
		offscreenGraphics.drawRect( 0, 0, width-1, height-1 );
		offscreenGraphics.setColor( Color.gray );
		offscreenGraphics.drawLine( leftMargin, 0, leftMargin, height-1 );
		offscreenGraphics.drawLine( 0, topMargin, width-1, topMargin );
	}

 	if ( stringToPrint != null ){
 		offscreenGraphics.setColor( kolor );
 		offscreenGraphics.setFont( font );
 		FontMetrics fm = offscreenGraphics.getFontMetrics();
 	
 		// Newline delimiters come back as tokens, so blank lines can be detected.
 		StringTokenizer tokenizer = new StringTokenizer( stringToPrint, "\n", true );
 		String stringToPrint = null;
 		Boolean lastWasText = null;
 		int leftMarginForLine = leftMargin;
 		// y is the baseline, so the first line sits one font height below the top margin.
 		int y = topMargin + fm.getHeight();
 		while ( tokenizer.hasMoreElements() ){
 			stringToPrint = tokenizer.nextToken();
 			if ( lastWasText == null )
 				lastWasText = new Boolean( !stringToPrint.equals( "\n" ) );
 			// For example, width 352, margin 30 and text width 100 give (352-60-100)/2+30 = 126.
 			if ( centering )
 				leftMarginForLine = (width-2*leftMargin-fm.stringWidth( stringToPrint ))/2 + leftMargin;
 			else leftMarginForLine = leftMargin;
 			// A text token always advances y one line, but a newline advances it only when the
 			// token before it was also a newline. For "A\n\nB", A is drawn at y0 and B at y0+2h,
 			// leaving one blank line.
 			if ( !stringToPrint.equals( "\n" ) )
	 			offscreenGraphics.drawString( stringToPrint, leftMarginForLine, y );
 			//	Consecutive newlines produce blank lines.
 			if ( !stringToPrint.equals( "\n" ) || !lastWasText.booleanValue() )
 				y += fm.getHeight();
 			lastWasText = new Boolean( !stringToPrint.equals( "\n" ) );
 		}
 	}
	offscreenGraphics.dispose();
}
public void          paint( Graphics g )
{
	buildOffscreenImage();
	g.drawImage( offscreenImage, 0, 0, this );
}
public static void      main( String [] args )
{
	TextCanvas t = new TextCanvas( 352, 240 );
	t.printMsg( "Dada", Color.white );
	Frame f = new Frame();
	f.add( t );
	f.pack();
	f.setVisible( true );
	try {
		FileOutputStream  ostream = new FileOutputStream( "textcan.tmp" );
		ObjectOutputStream p = new ObjectOutputStream( ostream );
		p.writeObject( t );
		p.flush();
		ostream.close();
	} catch ( Exception e ){
		System.out.println( "Error writing TextCanvas "+e );
	}
}
private String       stringToPrint = null;
private Color        kolor;
Font                 font;
transient Image      offscreenImage;
int                  width;
int                  height;
int                  leftMargin = 30;
int                  topMargin = 30;
boolean              centering = false;
boolean              registrationMarks = true;
}
