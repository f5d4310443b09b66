/*
 * Builds an AWT control panel for a text title, plus a separate display window whose canvas shows
 * that title, and delivers the title as a series of 24-bit frames through the PlaneProducer
 * methods. Each edit handler stores the new value in an instance field, pushes it to the canvas,
 * redraws, and then copies the current values into the static defaults. The constructor reads
 * those defaults back, so a newly made titler starts from the last settings of any instance.
 * readPlane maps a plane index to an image index through timeScale and fades the font color along
 * the envelope; the Play button runs the same fade on a background thread at framesPerSecond.
 * Settings are stored as a Properties file: two methods convert between the fields and the keys,
 * and a load then updates the widgets, font and canvas in a fixed order.
 */
package lanbeDex.img;

import corejava.IntTextField;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import lanbeDex.ColorListener;
import lanbeDex.ColorSliders;
import lanbeDex.EnvelopeEditor;
import lanbeDex.Filename;
import lanbeDex.Message;

/**
   A MovieTitler specifies what text to display and optional font size, color fade over time, etc. <p>

   Once a MovieTitler has been specified, it can produce frames for a Movie via readPlane. <p>
*/

public class MovieTitler extends Frame implements Serializable, ColorListener, PlaneProducer, WindowListener, ActionListener, ItemListener, AdjustmentListener, Runnable
{
  /** 
      defaultWidth defines the image width  
   */
  public static int defaultWidth  = 352;
  
  /** 
      defaultHeight defines the image height  
   */
  public static int defaultHeight = 240;

  /** 
      defaultTopMargin defines the under-text void along the top of the image 
   */
  static int defaultTopMargin = 60;
  
  /** 
      defaultLeftMargin defines the under-text void along the left of the image 
   */
  static int defaultLeftMargin = 60;

  /** 
      defaultFontSize defines the font size 
   */
  static int defaultFontSize  = 28;
  
  /** 
      defaultFontColor defines the font color 
   */
  static Color defaultFontColor = Color.white;

  /** 
      Specifies whether text is centered horizontally 
   */
  static boolean defaultCentering = false;

  /** 
      defaultNumFrames defines the number of frames for static images or the number of frames for the production of each image of a movie (time scaling)
   */
  static int defaultNumFrames = 60;

  /** 
      defaultFontName defines the name of the font
   */
  static String defaultFontName = "TimesRoman";

  int lastSelectedPlane; // getSelectedPlane interface only
  /**
   * Read and written only through getScale and setScale, and saved and restored under the scale
   * key.
   */
  int scale = 1;

  /**
   * Shared counter for default names: each new instance takes the current value and advances it,
   * giving Title 1, Title 2 and so on.
   */
  static int titleNum = 1;
  
  String name = "Title " + titleNum++;

  /**
   * Drawing surface inside displayFrame; it is replaced by a new instance whenever the image size
   * changes, so any reference held elsewhere goes stale after a resize.
   */
  TextCanvas canvas;
  
  int imgWidth,imgHeight; // initialized to defaultWidth, defaultHeight; set within adjustment handlers
  TextArea text; // gui element, not data
  Button playButton; // gui element, not data
  Button renderButton; // gui element, not data
  String defaultText = "Your credits here"; // gui element, also the data
  
  Color fontColor = defaultFontColor;
  IntTextField numFramesField; // gui element, not data
  EnvelopeEditor fadeEditor; // gui element, not data
  Scrollbar leftMarginScrollbar;
  // gui element, not data
  
  Scrollbar topMarginScrollbar;
  // gui element, not data
  
  Scrollbar widthScrollbar;
  // gui element, not data
  
  Scrollbar heightScrollbar;
  // gui element, not data
  
  IntTextField widthField;
  // gui element, not data
  
  IntTextField heightField;
  // gui element, not data
  
  IntTextField fontSizeField;
  // gui element, not data
  
  Label leftMarginLabel;
  // gui element, not data
  
  Label topMarginLabel;
  // gui element, not data
  
  Label fontSizeLabel;
  // gui element, not data
 
  Label widthLabel;
  // gui element, not data
  
  Label heightLabel;
  // gui element, not data
  
  DisplayFrame displayFrame;
  /**
   * Repeat factor for each image: setTimeScale keeps numFrames equal to numImages times this
   * value, and readPlane divides plane indices by it.
   */
  int timeScale = 1;
  Label fadeLabel; // gui element, not data
  
  Checkbox centeringCheckbox;
  
  // gui element, not data
  boolean centering = defaultCentering; // shown by gui element centeringCheckbox, but is the data


  /**
   * Overwritten by setCurrentValuesFromDefaults in the constructor, so this 28 only holds until
   * then.
   */
  int fontSize = 28;  // data
  String fontName = defaultFontName;
  Font font = null;
  Choice fontList; // gui element, not data
  int numFrames = defaultNumFrames; // new movie length
  /**
   * Both counts start from defaultNumFrames; after that, numImages is the count the user edits and
   * numFrames is derived from it by setTimeScale.
   */
  int numImages = numFrames; // number of unique frames
  /**
   * The preview delay is 1000 divided by this value in whole milliseconds, so it must be positive;
   * zero would throw at the division in run.
   */
  int framesPerSecond = 24;
  int leftMargin = defaultLeftMargin;
  int topMargin = defaultTopMargin;
  /**
   * Thread of the most recent preview; it is transient, so it is not serialized, and run compares
   * against it to tell whether a waiting preview is still current.
   */
  transient Thread runner; // for runnable
  
  /**
   * Key/value form of the settings; file loads merge into this map, so any key a file lacks keeps
   * the value last built or loaded.
   */
  Properties movieTitlerProperties;

  Menu fileMenu;
  MenuItem save,load;

  /**
   * Shared by all instances as the starting folder of the load and save dialogs, and moved to the
   * folder of each chosen file.
   */
  public static String defaultDir = System.getProperties().getProperty("user.dir");
  String fileSeparator; // gets set from system properties ("/" for unix, "\" for windows)

  ColorSliders colorPanel;
  
  /**
   * Prefix and counter for files written by save(PrintWriter); the counter is static, so names
   * stay distinct across all instances.
   */
  static String pathAndNameForSaving = "title";
  static int filenumber=0;


  Panel playPanel;
  Panel whPanel;
  

  /**
   * Shorthand that also creates the font from the current font name and size.
   */
  public MovieTitler(int w, int h)
    {
      this(w,h,true);
    }
  
  /**
   * With newFont false, font stays null until renewFont runs; load(BufferedReader) relies on
   * loadMovieTitler to do that.
   */
  public MovieTitler(int w, int h, boolean newFont)
    {
      setTitle("Movie Titler Control Panel");
      setLayout(new BorderLayout());

      // Defaults are copied first so that w and h, assigned next, override the stored width and
      // height.
      setCurrentValuesFromDefaults();
      imgWidth = w;
      imgHeight = h;

      if (newFont)
	{
	  renewFont();
	}
      // buildCanvasAndFrame reads font, centering and the margins, so these must already be set.
      buildCanvasAndFrame(w,h);
      
      Panel bottomPanel = new Panel();
      bottomPanel.setLayout(new BorderLayout());
      
      Panel textPanel=new Panel();
      textPanel.setLayout(new BorderLayout());
      text=new TextArea(defaultText,4,40,TextArea.SCROLLBARS_VERTICAL_ONLY);
      Panel p = new Panel();
      renderButton = new Button("DISPLAY TEXT");
      p.add(renderButton);
      textPanel.add("North",text);
      textPanel.add("Center",p);
      

      Panel controlPanel = new Panel();
      controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,5));
      Panel placementPanel = new Panel();
      placementPanel.setLayout(new BorderLayout(10,20));
      
      whPanel = new Panel();
      whPanel.setLayout(new BorderLayout());
      
      p=new Panel();
      p.setLayout(new BorderLayout());
      Panel widthPanel = new Panel();
      widthLabel=new Label("Width:");
      // The field accepts 50 to 1280, matching the scrollbar; an AWT scrollbar stops at maximum
      // minus the visible amount, so the bar itself reaches at most 1279 here and 1023 for height.
      widthField = new IntTextField(imgWidth,50,1280,4);

      widthPanel.add(widthLabel);
      widthPanel.add(widthField);
      p.add("North",widthPanel);
      widthScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,imgWidth,1,50,1280);
      p.add("South",widthScrollbar);
      whPanel.add("North",p);

      p=new Panel();
      p.setLayout(new BorderLayout());
      Panel heightPanel = new Panel();
      heightLabel=new Label("Height:");
      heightField = new IntTextField(imgHeight,50,1024,4);
      
      heightPanel.add(heightLabel);
      heightPanel.add(heightField);
      p.add("North",heightPanel);
      heightScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,imgHeight,1,50,1024);
      p.add("South",heightScrollbar);
      whPanel.add("South",p);

      Panel marginPanel = new Panel();
      marginPanel.setLayout(new BorderLayout());
      
      //panel for left margin
      p=new Panel();
      p.setLayout(new BorderLayout());
      leftMarginLabel=new Label(leftMarginString());
      p.add("North",leftMarginLabel);
      // Margin bars run from zero to the image size known at construction.
      leftMarginScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,leftMargin,1,0,imgWidth);
      p.add("South",leftMarginScrollbar);
      marginPanel.add("North",p);

      //panel for top margin
      p=new Panel();
      p.setLayout(new BorderLayout());
      topMarginLabel=new Label(topMarginString());
      p.add("North",topMarginLabel);
      topMarginScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,topMargin,1,0,imgHeight);
      p.add("South",topMarginScrollbar);
      marginPanel.add("South",p);


      
      placementPanel.add("North",whPanel);
      placementPanel.add("Center",marginPanel);
      centeringCheckbox = new Checkbox("Centering",null,centering);
      placementPanel.add("South",centeringCheckbox);

      Panel fontPanel=new Panel();
      fontPanel.setLayout(new BorderLayout(10,20));
      Panel fontSizePanel=new Panel();
      fontSizeLabel=new Label("Font size:");
      fontSizeField=new IntTextField(fontSize,6,200,4);
      
      fontSizePanel.add(fontSizeLabel);
      fontSizePanel.add(fontSizeField);
      fontPanel.add("Center",fontSizePanel);

      p=new Panel();
      p.setLayout(new BorderLayout());
      p.add("North",new Label("Font name:"));
      fontList=new Choice();
      // The choice lists the font families installed on this machine, so a font name loaded from a
      // file may not be among them.
      String fl[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      for (int i=0;i<fl.length;i++)
	{
	  fontList.add(fl[i]);
	}
      fontList.select(fontName);
      p.add("South",fontList);
      
      fontPanel.add("North",p);

      colorPanel = new ColorSliders(this,fontColor,"Font color:");
      fontPanel.add("South",colorPanel);
      
      playPanel = new Panel();
      
      playPanel.setLayout(new BorderLayout());
      // Frame count field accepts 2 to 480 and shows the unscaled image count.
      numFramesField=new IntTextField(numImages,2,480,4);
      
      
      // The editor holds six control points, which buildStandardFadeEnvelope fills right away.
      fadeEditor=new EnvelopeEditor(6);
      buildStandardFadeEnvelope();
      playButton=new Button("PLAY");
      fadeLabel=new Label("Fade Editor");
      

      Panel p2= new Panel();
      
      p2.setLayout(new BorderLayout());
      p=new Panel();
    
      p.add(new Label("Total frames:"));
      p.add(numFramesField);
      p2.add("North",p);
      p=new Panel();
      p.add(playButton);
      p2.add("Center",p);
      playPanel.add("South",p2);
      
      p=new Panel();
      p.setLayout(new BorderLayout());
      p2=new Panel();
      p2.add(fadeLabel);
      p.add("North",p2);
      p2=new Panel();
      p2.add(fadeEditor);
      p.add("Center",p2);
      playPanel.add("North",p);
      

      controlPanel.add(placementPanel);
      controlPanel.add(fontPanel);
      controlPanel.add(playPanel);
      bottomPanel.add("North",textPanel);
      bottomPanel.add("South",controlPanel);

      add("South",bottomPanel);

      MenuBar mainMenuBar = new MenuBar();

      fileMenu = new Menu("File");
      load = new MenuItem("Load Title");
      save = new MenuItem("Save Title");
      fileMenu.add(load);
      fileMenu.add(save);
      mainMenuBar.add(fileMenu);

      

      setMenuBar(mainMenuBar);
      
      // The panel is its own listener for every widget; the handlers tell sources apart by object
      // identity.
      renderButton.addActionListener(this);
      playButton.addActionListener(this);
      centeringCheckbox.addItemListener(this);
      fontList.addItemListener(this);
      numFramesField.addActionListener(this);

      widthField.addActionListener(this);
      heightField.addActionListener(this);
      fontSizeField.addActionListener(this);
      
      load.addActionListener(this);
      save.addActionListener(this);

      leftMarginScrollbar.addAdjustmentListener(this);
      topMarginScrollbar.addAdjustmentListener(this);
      widthScrollbar.addAdjustmentListener(this);
      heightScrollbar.addAdjustmentListener(this);

      addWindowListener(this);
      // Draws the starting text at full font color before the window is sized.
      canvas.printMsg(defaultText,fontColor); // starting text.
      setSize(494,487);
      // Properties are built only after all widgets exist, because this reads the text area and
      // the fade editor; the file separator is fetched last and is needed only by the file
      // dialogs.
      buildMovieTitlerProperties();
      getSystemProperties();
    }

  void resetCanvasAndFrame()
    {     
      // Swaps in a blank canvas at the current size; only the font is carried over here, so
      // callers must restore the other canvas settings, as setCanvasFromVariables does.
      displayFrame.remove(canvas);
      canvas = new TextCanvas(imgWidth,imgHeight);
      canvas.setFont(font);
      displayFrame.add(canvas);
    }


  void buildCanvasAndFrame(int w, int h)
    {     
      canvas = new TextCanvas(w,h);
      canvas.setBackground(Color.black);
      canvas.setFont(font);
      canvas.setCentering(centering);
      // Marks show in the editing view; readPlane and run turn them off while frames are drawn.
      canvas.setRegistrationMarks(true);
      canvas.setTopMargin(topMargin);
      canvas.setLeftMargin(leftMargin);
      displayFrame = new DisplayFrame(this);
      displayFrame.add(canvas);
      displayFrame.pack();
      displayFrame.setTitle(name);
    }

  /**
   * Records the platform path separator for getPathWithoutFilename.
   */
  void getSystemProperties()
    {
      Properties p = System.getProperties();
      fileSeparator = p.getProperty("file.separator");
    }
      

  /**
   * Shows or hides the control panel and the display window together.
   */
  public void setVisible(boolean b)
    {
      super.setVisible(b);
      displayFrame.setVisible(b);
      
      if (b)
	{
	  int x,y,w;
	  x= getLocation().x;
	  y= getLocation().y;
	  w= getSize().width ;
	  // Places the display window directly to the right of the panel: a panel at x=100 with width
	  // 494 puts it at x=594, same y.
	  displayFrame.setLocation(new Point(x+w,y));	  
	  toFront();
	}
      else
	{
	  // Hiding also applies a typed but unconfirmed frame count, so closing the window keeps that
	  // value.
	  harvestNumFields();
	}
    } 
  
  Image getImage()
    {
      return canvas.getImage();
    }

  /**
   * Control points use a 0–100 scale on both axes: rising from 0 to 100 by x=13, level to x=54,
   * falling to 23 at x=79 and to 0 at x=90, then staying 0.
   */
  void buildStandardFadeEnvelope()
    {
      Vector v = new Vector();
      v.addElement(new Point(   0,   0 ));
      v.addElement(new Point(13,  100));
      v.addElement(new Point(54,  100));
      v.addElement(new Point(79,  23));
      v.addElement(new Point(90,    0));
      v.addElement(new Point(100,    0));

      fadeEditor.setControlPoints(v);
    }

  /**
   * Builds the faded color for image i one channel at a time; each setRangeMinMax call changes the
   * shared editor's range to numImages steps and 0 up to that channel's full value, so each
   * interpolate must follow its own range call.
   */
  Color interpColor(int i)
    {
      fadeEditor.setRangeMinMax(numImages,0,fontColor.getRed());
      int red=fadeEditor.interpolate(i);
      
      fadeEditor.setRangeMinMax(numImages,0,fontColor.getGreen());
      int green=fadeEditor.interpolate(i);
      
      fadeEditor.setRangeMinMax(numImages,0,fontColor.getBlue());
      int blue=fadeEditor.interpolate(i);
      
      return new Color(red,green,blue);
    }

  /**
     Renders the title for the given plane, faded according to the fade envelope.
   */
  public void readPlane(int i) throws IOException
    {
      // The unscaled index is kept for getSelectedPlane; the division then maps it to an image,
      // e.g. with timeScale 3, planes 0–2 draw image 0 and plane 7 draws image 2.
      lastSelectedPlane = i;
      i = i / timeScale;
	{
	  // Marks are turned off so they stay out of the produced frame; they return only when run
	  // ends or the canvas is rebuilt.
	  canvas.setRegistrationMarks(false);
	  canvas.buildTitle(text.getText(),interpColor(i));
	}
    }

  public int getSelectedPlane()
    {
      return lastSelectedPlane;
    }

  public void setSelectedPlane(int i)
    {
      lastSelectedPlane = i;
    }

  public int getWidth()
    {
      return imgWidth;
    }

  public int getHeight()
    {
      return imgHeight;
    }

  /**
   * Frames are always reported as 24-bit color.
   */
  public int getDepth()
    {
      return 24;
    }

  /**
   * Reports the time-scaled count, numImages times timeScale, as the number of planes.
   */
  public int getNumPlanes()
    {
      return numFrames;
    }

  public byte[] getBuffer()
    {
      // Converts whatever the canvas currently shows at the current size, so readPlane must run
      // first for the wanted plane.
      return new RGBImageBuffer(getImage(),imgWidth,imgHeight).getBuffer();
    }

  public int[] getIntBuffer()
    {
      // Packs the same bytes into ints through IntBufferBuilder without drawing anything new.
      return new IntBufferBuilder(getWidth(),getHeight(),getDepth(),getBuffer()).getIntBuffer();
    }

  public void freeIntBuffer()
    {
    }

  public void close()
    {
      // Hides rather than disposes, so edit can show the same titler again.
      setVisible(false);
    }

  public int getScale()
    {
      return scale;
    }

  public void setScale(int s)
    {
      scale = s;
    }

  public boolean isEditable()
    {
      return true;
    }

  public void edit()
    {
      setVisible(true);
    }
  
  public boolean isScalable()
    {
      return true;
    }

  /**
   * Callback from the ColorSliders built in the constructor; the new color is drawn at once and
   * becomes the default for later titlers.
   */
  public void handleColor(Object source, Color c)
    {
      fontColor = c;
      redrawMessage();
      setDefaultsFromCurrentValues();
    }
      

  void handleRender()
    {
      // A pending frame count is applied too, and then the current text is redrawn.
      harvestNumFields();
      redrawMessage();
      setDefaultsFromCurrentValues();
    }

  void redrawMessage()
    {
      // Draws with the full font color, not a faded one.
      canvas.printMsg(text.getText(),fontColor);
    }
  
  void handlePlay()
    {
      harvestNumFields();
      // Stopping first ends the loop of any running preview; the new thread then waits for it on
      // the monitor in run.
      stop();
      start();
    }


  void harvestNumFields()
    {
      handleNumFrames();
    }

  void handleNumFrames()
    {
      // Invalid input is undone by restoring the last accepted count; a valid count also
      // recomputes numFrames through setTimeScale with the unchanged timeScale.
      if (numFramesField.isValid())
	{
	  numImages = numFramesField.getValue();
	  setTimeScale(timeScale);
	  setDefaultsFromCurrentValues();
	}
      else
	{
	  numFramesField.setText(""+numImages);
	}
    }
	
  void buildMovieTitlerProperties()
    {
      // Rebuilt from scratch on each call; envelope points are stored as Point0, Point1, … with x
      // and y separated by a space, e.g. Point1 = 13 100, and numControlPoints records how many to
      // read back.
      movieTitlerProperties = new Properties();
      
      movieTitlerProperties.put("imgWidth",""+imgWidth);
      movieTitlerProperties.put("imgHeight",""+imgHeight);
      movieTitlerProperties.put("fontSize",""+fontSize);
      movieTitlerProperties.put("fontName",fontName);
      // The unscaled image count is saved under the numFrames key; timeScale is saved on its own.
      movieTitlerProperties.put("numFrames",""+numImages);
      movieTitlerProperties.put("framesPerSecond",""+framesPerSecond);
      
      movieTitlerProperties.put("leftMargin",""+leftMargin);
      movieTitlerProperties.put("topMargin",""+topMargin);
      movieTitlerProperties.put("content",text.getText());
      movieTitlerProperties.put("centering",""+centering);
      movieTitlerProperties.put("numControlPoints",""+fadeEditor.getControlPoints().size());
      movieTitlerProperties.put("red",""+fontColor.getRed());
      movieTitlerProperties.put("green",""+fontColor.getGreen());
      movieTitlerProperties.put("blue",""+fontColor.getBlue());
      movieTitlerProperties.put("scale",""+scale);
      movieTitlerProperties.put("timeScale",""+timeScale);

      int pnum = 0;
      Enumeration e = fadeEditor.getControlPoints().elements();
      while (e.hasMoreElements())
	{
	  Point p = (Point) e.nextElement();
	  movieTitlerProperties.put("Point"+pnum++,""+p.x+" "+p.y);
	}
    }
    

  /**
   * Numeric keys that are absent keep the current field values, and missing color channels fall
   * back to 255; fontName and content are taken exactly as stored.
   */
  void setDefaultsFromProperties()
    {
      String s; // scratchpad

      s = movieTitlerProperties.getProperty("imgWidth");
      if (s != null)
	{
	  imgWidth = new Integer(s).intValue();
	}

      s = movieTitlerProperties.getProperty("imgHeight");
      if (s != null)
	{
	  imgHeight = new Integer(s).intValue();
	}
      
      s = movieTitlerProperties.getProperty("fontSize");
      if (s != null)
	{
	  fontSize=new Integer(s).intValue();
	}
      
      fontName = movieTitlerProperties.getProperty("fontName");

      int r,g,b;
      r=255;g=255;b=255;
      
      s = movieTitlerProperties.getProperty("red");
      if (s != null)
	{
	  r=(new Integer(s)).intValue();
	}

      s = movieTitlerProperties.getProperty("green");
      if (s != null)
	{
	  g=(new Integer(s)).intValue();
	}

      s = movieTitlerProperties.getProperty("blue");
      if (s != null)
	{
	  b=(new Integer(s)).intValue();
	}      

      fontColor= new Color(r,g,b);
      
      s = movieTitlerProperties.getProperty("numFrames");
      if (s != null)
	{
	  numImages=(new Integer(s)).intValue();
	}
      // numFrames is set from the image count here, and scaled again once timeScale is read.
      numFrames = numImages;

      s = movieTitlerProperties.getProperty("framesPerSecond");
      if (s != null)
	{
	  framesPerSecond=(new Integer(s)).intValue();
	}
      
      s = movieTitlerProperties.getProperty("leftMargin");
      if (s != null)
	{
	  leftMargin=(new Integer(s)).intValue();
	}      

      s = movieTitlerProperties.getProperty("topMargin");
      if (s != null)
	{
	  topMargin=(new Integer(s)).intValue();
	}      

      text.setText(movieTitlerProperties.getProperty("content"));
      
      s = movieTitlerProperties.getProperty("centering");
      if (s != null)
	{
	  centering = (new Boolean(s)).booleanValue();
	}
      
      // This key has no fallback: if it is absent or not a number, the parse throws after the
      // earlier fields are already assigned, and loadMovieTitler reports the failure.
      int numControlPoints = (new Integer(movieTitlerProperties.getProperty("numControlPoints")).intValue());
      
      Vector v = new Vector();
      
      StringTokenizer st;
      for (int i=0;i<numControlPoints;i++)
	{
	  // Each PointN value must hold two integers separated by whitespace.
	  st = new StringTokenizer(movieTitlerProperties.getProperty("Point"+i));
	  v.addElement(new Point((new Integer(st.nextToken())).intValue(),(new Integer(st.nextToken())).intValue()));
	}
      fadeEditor.setControlPoints(v);


      s = movieTitlerProperties.getProperty("scale");
      if (s != null)
	{
	  scale=(new Integer(s)).intValue();
	}
      s = movieTitlerProperties.getProperty("timeScale");
      if (s != null)
	{
	  // Going through setTimeScale makes numFrames numImages times the stored factor, e.g. 60
	  // images with timeScale 2 give 120 planes.
	  setTimeScale((new Integer(s)).intValue());
	}

      // Copies the loaded values into the statics, so later titlers start from this file's
      // settings.
      setDefaultsFromCurrentValues();
    }

    
  void saveMovieTitler(String fname)
    {
      // Any failure is only printed to Message.out; the caller gets no signal.
      try
	{
	  buildMovieTitlerProperties();
	  FileOutputStream out = new FileOutputStream(fname);
	  movieTitlerProperties.store(out,"MetaMovie Titler by Jan Sample, copyright 1998 Sample/Examplesoft");
	  out.close();
	}
      catch (Exception e)
	{
	  Message.out.println(""+e);
	}
    }
  public void loadMovieTitler(String fname)
    {
      // The order matters: fields come from the file, widgets are set from the fields, the font is
      // rebuilt before setCanvasFromVariables applies it to the new canvas, and only then is the
      // text redrawn at the loaded size and color.
      try
	{
	  FileInputStream in = new FileInputStream(fname);
	  movieTitlerProperties.load(in);
	  in.close();
	  setDefaultsFromProperties();
	  setGadgetsFromVariables();
	  renewFont();
	  setCanvasFromVariables();
	  colorPanel.setColor(fontColor);
	  redrawMessage();
	}
      catch (Exception e)
	{
	  Message.out.println(""+e);
	}
    }

  String getPathWithoutFilename(String s)
    {
      // Returns everything before the last separator, without the separator, e.g. /home/a/x.ttl
      // gives /home/a; a name with no separator gives index -1, and substring throws.
      int lastSep = s.lastIndexOf(fileSeparator);
      return s.substring(0,lastSep);
    }
  
  void handleLoad()
    {
      FileDialog f = new FileDialog(this,"Load Movie Titler Page",FileDialog.LOAD);
      f.setDirectory(defaultDir);
      // The filter pattern is set as the starting file name; a cancelled dialog returns a null
      // file and nothing is loaded.
      f.setFile("*.ttl");
      f.setVisible(true);
      if (f.getFile()!=null)
	{
	  String fname=f.getDirectory()+f.getFile();
	  defaultDir = getPathWithoutFilename(fname);
	  loadMovieTitler(fname);
	}
    }
  
  void handleSave()
    {
      FileDialog f = new FileDialog(this,"Save Movie Titler Page",FileDialog.SAVE);
      f.setDirectory(defaultDir);
      f.setFile("*.ttl");
      f.setVisible(true);
      if (f.getFile()!=null)
	{
	  String fname=f.getDirectory()+f.getFile();
	  // The name passes through Filename.appendIfNeeded with the ttl extension before its folder
	  // is recorded and the file is written.
	  fname = Filename.appendIfNeeded(fname,"ttl");
	  defaultDir = getPathWithoutFilename(fname);
	  saveMovieTitler(fname);
	}
    }	
    
    
    
  public void actionPerformed(ActionEvent event)
    {
      // Sources are compared by identity; at most one matches, so at most one handler runs per
      // event.
      Object source = event.getSource();
      
      if (source==renderButton)
	{
	  handleRender();
	}
      
      if (source==playButton)
	{
	  handlePlay();
	}
      
      if (source==numFramesField)
	{
	  handleNumFrames();
	}
      
      if (source == load)
	{
	  handleLoad();
	}
      if (source == save)
	{
	  handleSave();
	}
      

      if (source == widthField)
	{
	  handleWidthChangeF();
	}
      

      if (source == heightField)
	{
	  handleHeightChangeF();
	}
      
      if (source == fontSizeField)
	{
	  handleFontSizeChange();
	}
    } 

  void handleCentering()
    {
      // The checkbox state becomes the data, and the canvas is updated before the redraw so the
      // new alignment shows.
      centering = centeringCheckbox.getState();
      canvas.setCentering(centering);
      redrawMessage();
      setDefaultsFromCurrentValues();
    }
  
  void handleFontChange()
    {
      // Passes the selected family name on; setFontName rebuilds the font and redraws.
      setFontName(fontList.getSelectedItem());
    }
    
  public void itemStateChanged(ItemEvent e)
    {
      Object source=e.getSource();
      
      if (source == centeringCheckbox)
	{
	  handleCentering();
	}
      
      if (source == fontList)
	{
	  handleFontChange();
	}
    }

  /**
   * Called after every edit so the statics mirror the latest change of any instance;
   * defaultNumFrames receives the time-scaled numFrames, and framesPerSecond, scale and timeScale
   * are not copied in either direction.
   */
  void setDefaultsFromCurrentValues()
    {
      defaultWidth = imgWidth;
      defaultHeight = imgHeight;
      defaultTopMargin = topMargin;
      defaultLeftMargin = leftMargin;
      defaultFontSize = fontSize;
      defaultFontColor = fontColor;
      defaultCentering = centering;
      defaultNumFrames = numFrames;
      defaultFontName = fontName;
    }

  void setCurrentValuesFromDefaults()
    {
      imgWidth = defaultWidth;
      imgHeight = defaultHeight;
      topMargin = defaultTopMargin;
      leftMargin = defaultLeftMargin;
      fontSize = defaultFontSize;
      fontColor = defaultFontColor;
      centering = defaultCentering;
      numFrames = defaultNumFrames;
      fontName = defaultFontName;
    }

  String topMarginString()
    {
      return "Top margin: " + topMargin;
    }

  String leftMarginString()
    {
      return "Left margin: " + leftMargin;
    }

  String widthString()
    {
      return "Width: " + imgWidth;
    }

  String heightString()
    {
      return "Height: " + imgHeight;
    }
  
  void handleLeftMarginChange()
    {
      leftMargin = leftMarginScrollbar.getValue();
      leftMarginLabel.setText(leftMarginString());
      canvas.setLeftMargin(leftMargin);
      redrawMessage();
      setDefaultsFromCurrentValues();
    }
  
  void handleTopMarginChange()
    {
      topMargin = topMarginScrollbar.getValue();
      topMarginLabel.setText(topMarginString());
      canvas.setTopMargin(topMargin);
      redrawMessage();
      setDefaultsFromCurrentValues();
    }

  String fontSizeString()
    {
      return "Font size: " + fontSize;
    }

  void renewFont()
    {
      // Always plain style; it must run before canvas.setFont whenever the name or size changes.
      font = new Font(fontName,Font.PLAIN,fontSize);
    }
    
  void handleFontSizeChange()
    {
      
      // A valid size rebuilds the font and redraws; invalid input restores the last accepted size
      // in the field.
      if (fontSizeField.isValid())
	{
	  fontSize = fontSizeField.getValue();
	  renewFont();
	  canvas.setFont(font);
	  redrawMessage();
	  setDefaultsFromCurrentValues();
	}
      else
	{
	  fontSizeField.setText(""+fontSize);
	}
    }   
  
  void setFontName(String s)
    {
      fontName = s;
      renewFont();
      canvas.setFont(font);
      redrawMessage();
      setDefaultsFromCurrentValues();
    }

  void handleWidthChangeSB()
    {
      // The canvas is replaced at the new width and the field is set to match the bar;
      // Scrollbar.setValue does not fire adjustment events, so this sync does not call back into
      // this handler.
      imgWidth = widthScrollbar.getValue();
      setCanvasFromVariables();
      setGadgetsFromVariables();
      redrawMessage();
      setDefaultsFromCurrentValues();
    }
  
  void handleWidthChangeF()
    {
      // Field variant of the width change; it acts only on valid input and otherwise restores the
      // current width.
      if (widthField.isValid())
	{
	  imgWidth = widthField.getValue();
	  setCanvasFromVariables();
	  setGadgetsFromVariables();
	  redrawMessage();
	  setDefaultsFromCurrentValues();
	}
      else
	{
	  widthField.setText(""+imgWidth);
	}
    }
  
  void handleHeightChangeSB()
    {
      imgHeight = heightScrollbar.getValue();
      setCanvasFromVariables();
      setGadgetsFromVariables();
      redrawMessage();
      setDefaultsFromCurrentValues();
    }
  
  void handleHeightChangeF()
    {
      if (heightField.isValid())
	{
	  imgHeight = heightField.getValue();
	  setCanvasFromVariables();
	  setGadgetsFromVariables();
	  redrawMessage();
	  setDefaultsFromCurrentValues();
	}
      else
	{
	  heightField.setText(""+imgHeight);
	}
    }

  public void adjustmentValueChanged(AdjustmentEvent e)    
    {
      Object source=e.getSource();
      
      if (source==leftMarginScrollbar)
	{
	  handleLeftMarginChange();
	}
      
      if (source==topMarginScrollbar)
	{
	  handleTopMarginChange();
	}
      
      if (source==widthScrollbar)
	{
	  handleWidthChangeSB();
	}
      
      if (source==heightScrollbar)
	{
	  handleHeightChangeSB();
	}
    }

  void setCanvasFromVariables()
    {
      // Rebuilds the canvas at imgWidth by imgHeight, reapplies every display setting, and packs
      // the display window to fit; the canvas stays blank until redrawMessage.
      resetCanvasAndFrame();
      canvas.setBackground(Color.black);
      canvas.setFont(font);
      canvas.setCentering(centering);
      canvas.setRegistrationMarks(true);
      canvas.setTopMargin(topMargin);
      canvas.setLeftMargin(leftMargin);
      displayFrame.pack();
    }

  void setGadgetsFromVariables()
    {
      // Pushes the fields into the widgets; AWT does not fire adjustment or item events for
      // setValue, select or setState, so this calls none of the handlers above.
      leftMarginScrollbar.setValue(leftMargin);
      leftMarginLabel.setText(leftMarginString());
      topMarginScrollbar.setValue(topMargin);
      topMarginLabel.setText(topMarginString());
      widthScrollbar.setValue(imgWidth);
      widthField.setText(""+imgWidth);
      heightScrollbar.setValue(imgHeight);
      heightField.setText(""+imgHeight);
      fontSizeField.setText(""+fontSize);
      fontList.select(fontName);
      centeringCheckbox.setState(centering);
      numFramesField.setText(""+numImages);
      fadeEditor.repaint();
    }
  
  /**
   * Cleared by stop and checked by the preview loop before each frame; volatile so the playing
   * thread sees the change.
   */
  volatile boolean keepGoing;
  public void start()
    {
      // Every call starts a new thread, and runner always points to the newest one.
      runner = new Thread(this);
      runner.start();
    }
  
  public void stop()
    {
      keepGoing = false;
    }
  
  public synchronized void run()
    {
      // One preview plays at a time: a new one waits here until the stopped one has ended, and
      // plays only if no later start() has replaced it meanwhile.
      keepGoing = (runner == Thread.currentThread());
      displayFrame.toFront();
      // turn off registration marks so they don't show up on the movie!
      canvas.setRegistrationMarks(false);
      
      // Deadlines are absolute and advance by delay each frame, so drawing time does not add up as
      // drift; at 24 fps, integer division gives 41 ms, which is about 24.4 frames per second.
      long wakeupTime = System.currentTimeMillis();
      long delay = 1000/framesPerSecond;
      
      for(int i=0; i<numImages && keepGoing; i++)
	{
	  try
	    {
	      wakeupTime += delay;
	      sleepUntil(System.currentTimeMillis(), wakeupTime);
	      canvas.printMsg(text.getText(),interpColor(i));
	    }
	  catch (InterruptedException e)
	    {
	    }
	}
      
      // Restores the editing view: marks back on, text redrawn at full color, and the control
      // panel brought to the front.
      canvas.setRegistrationMarks(true);
      redrawMessage();
      toFront();
    }

  void sleepUntil(long currTime, long wakeupTime)  
    throws InterruptedException
    {
      // A deadline that has already passed returns at once, so frames after a late one are drawn
      // without waiting until the schedule catches up.
      long sleepTime = wakeupTime - currTime;
      if (sleepTime > 0)
	Thread.sleep(sleepTime);
    }
  

  public void windowClosed(WindowEvent event)
    {
    }

  public void windowDeiconified(WindowEvent event)
    {
    }
  
  public void windowIconified(WindowEvent event)
    {
    }
	 
  public void windowActivated(WindowEvent event)
    {
    }
  
  public void windowDeactivated(WindowEvent event)
    {
    }
  
 public void windowOpened(WindowEvent event)
    {
    }

  public void windowClosing(WindowEvent event)
    {
      // Closing hides both windows instead of disposing them; main adds a second listener that
      // exits the program.
      setVisible(false);
    }

  public void putName(String s)
    {
      name=s;
    }

  public String toString()
    {
      return name;
    }

  public int getTimeScale()
    {
      return timeScale;
    }

  public void setTimeScale(int t)
    {
      // Keeps numFrames tied to numImages, e.g. 60 images with t=4 give 240 planes.
      timeScale = t;
      numFrames = numImages*t;
    }
  
  public int getNumImages()
    {
      return numImages;
    }
 
  private void writeObject(ObjectOutputStream out)
    throws IOException
    {
      out.defaultWriteObject();
    }
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
      // After the fields are read, showing and then hiding the frames runs setVisible's side
      // effects, including harvestNumFields; titleNum is advanced so new titles keep counting up.
      in.defaultReadObject();
      setVisible(true); 
      setVisible(false);
      titleNum++;
    }

  
  public static void setPathAndNameForSaving(String p)
    {
      pathAndNameForSaving = p;
    }
  

  public void save(PrintWriter out)
    throws IOException
    {
      // Each call writes a new numbered file, e.g. prefix title gives title0.ttl, then title1.ttl.
      String filename = pathAndNameForSaving+(filenumber++)+".ttl";
      saveMovieTitler(filename);
      // Writes the media code, then the filename line. load reads only the filename line.
      out.println(MediaTypes.MovieTitler);
      out.println(filename);
    }

  public static MovieTitler load(BufferedReader in)
    throws IOException
    {
      // Built at the standard size with no font; loadMovieTitler then takes the size, font and
      // everything else from the file named on the next line of in.
      MovieTitler mt = new MovieTitler(352,240,false);
      mt.loadMovieTitler(in.readLine());
      return mt;
    }
    
    

  public static void main(String[] args)
    {
      try
	{
	  // Standalone run at 352 by 200 that shows both windows.
	  MovieTitler mt = new MovieTitler(352,200);
	  mt.setVisible(true);
	  mt.addWindowListener(new WindowAdapter()
	    {
	      public void windowClosing(WindowEvent e)
		{
		  System.exit(0);
		}
	    }
	  );
	}
      catch (Exception e)
	{
	  System.out.println("No way: "+e);
	}
    }
}
