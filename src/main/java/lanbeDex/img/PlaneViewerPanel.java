package lanbeDex.img;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import lanbeDex.Filename;

/**
 * Displays a sequence of PlaneProducer objects, for instance slices through
 * a volume dataset. If a PlaneProducer is scalable,
 * then this viewer can also change the scale of the viewed images.
 *
 * For example usage, see the main() method below.
 */
public class PlaneViewerPanel extends Panel
        implements AdjustmentListener, ItemListener, Runnable, ImageCanvasListener {

    /**
     * imgWidth and imgHeight are the displayed size, which is the source size divided by the
     * scale. The lastImg pair is the size the current canvas was built for.
     */
    int imgWidth, imgHeight, lastImgWidth, lastImgHeight;
    ImageCanvas myCanvas;
    Scrollbar sliceScrollbar,stackScrollbar;
    Label sliceLabel, stackLabel, msgLabel;

    // The first PlaneProducer will be the first element
    PlaneProducerVector planeProducers;

    // Current PlaneProducer
    PlaneProducer currentPlaneProducer;

    // The plane we are supposed to be
    // displaying, whether or not we are done loading it yet.
    int planeNumber;

    /**
     * Only the most recent loader thread is referenced here. Earlier ones keep running until they
     * finish.
     */
    Thread runner;

    public boolean exitOnClose = false;

    // Set up our GUI
    public PlaneViewerPanel(PlaneProducerVector pp, PlaneViewerListener parent) {
        // A null parent is allowed, and the viewer then starts with no listeners.
        if (parent!=null)
            listeners.addElement(parent);
        // -1 means no canvas has been sized yet.
        lastImgWidth = -1;
        lastImgHeight = -1;
        myCanvas = null;
        setLayout(new BorderLayout());
        // Order matters here. buildGUIControls reads currentPlaneProducer to size the slice
        // scrollbar, and handleSliceChange reads that scrollbar.
        setPlaneProducerVector(pp);
        buildGUIControls();
        repackListeners();
        handleSliceChange();
    }

    /**
     * pp must hold at least one producer, because the first element becomes current. Every call
     * resets the current producer to that first element, so callers that want another stack must
     * select it afterwards.
     */
    public void setPlaneProducerVector(PlaneProducerVector pp) {
        planeProducers = pp;

        // Initially current PlaneProducer is the first in the list
        currentPlaneProducer = (PlaneProducer)pp.elementAt(0);
        updateCanvas();
    }

    void updateCanvas() {
        System.out.println("updateCanvas()");
        // This is integer division: 512 pixels at scale 2 gives 256, and 513 at scale 4 gives 128.
        imgWidth = currentPlaneProducer.getWidth()/currentPlaneProducer.getScale();
        imgHeight = currentPlaneProducer.getHeight()/currentPlaneProducer.getScale();

        if (myCanvas!=null) {
            // The canvas is rebuilt only when the displayed size changes. Otherwise it is reused
            // along with its current image.
            if (imgWidth!=lastImgWidth || imgHeight!=lastImgHeight) {
                remove(myCanvas);
                myCanvas = null;
            }
        }
        if (myCanvas==null) {
            System.out.println("new ImageCanvas()");
            myCanvas = new ImageCanvas(this);
            // Keeps the canvas pixels so mouse moves report the colour under the pointer.
            myCanvas.setLowMem(false);
            myCanvas.setSize(imgWidth, imgHeight);
            lastImgWidth = imgWidth;
            lastImgHeight = imgHeight;
            add("Center", myCanvas);
            // Listeners repack so the enclosing window fits the new canvas size.
            repackListeners();
        }
    }

    public void removePlaneViewerListener(PlaneViewerListener p) {
        listeners.removeElement(p);
    }

    public void addPlaneViewerListener(PlaneViewerListener p) {
        listeners.addElement(p);
    }

     void buildGUIControls() {
        sliceLabel = new Label("Volume Viewer by Jo Sample");
        sliceLabel.setAlignment(Label.CENTER);

        stackLabel = new Label("Volume Viewer by Jo Sample");
        stackLabel.setAlignment(Label.CENTER);

        msgLabel = new Label("Volume Viewer          ");
        msgLabel.setAlignment(Label.LEFT);

        // Slice Scrollbar.
        sliceScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,currentPlaneProducer.getNumPlanes());
        // Displayed plane numbers are 1-based.
        sliceLabel.setText("Plane 1 / " + currentPlaneProducer.getNumPlanes());
        // With a visible amount of 1, the slice scrollbar yields values 0 to numPlanes-1. Block
        // increment 1 makes page clicks step one plane as well.
        sliceScrollbar.setBlockIncrement(1);
        sliceScrollbar.setUnitIncrement(1);
 
        // Stack Scrollbar.
        stackScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,planeProducers.size());
        // The stack label uses the same 1-based convention.
        stackLabel.setText(currentPlaneProducer.toString() + " (stack 1 / " + planeProducers.size() + ")");
        stackScrollbar.setBlockIncrement(1);
        stackScrollbar.setUnitIncrement(1);
 
         Panel p = new Panel();
         p.setLayout(new BorderLayout(5,5));
         p.add("North", msgLabel);

         Panel panel = new Panel();
         panel.setLayout(new BorderLayout(5,5));
         panel.add("North", sliceLabel);
         panel.add("South", sliceScrollbar);

         p.add("South", panel);
         add("North", p);

         panel = new Panel();
         panel.setLayout(new BorderLayout(5,5));
         panel.add("North", stackLabel);
         panel.add("South", stackScrollbar);

         add("South",panel);

         p=new Panel();
         // One column, with as many rows as there are checkboxes.
         p.setLayout(new GridLayout(0,1)); 

         scaleGroup = new CheckboxGroup();
         cb100 = new Checkbox("100%", scaleGroup, true);
         cb50  = new Checkbox(" 50%", scaleGroup, false);
         cb25  = new Checkbox(" 25%", scaleGroup, false);
         p.add(cb100);
         p.add(cb50);
         p.add(cb25);
         add("West", p);

         // Listeners are attached only after every control exists.
         sliceScrollbar.addAdjustmentListener(this);
         stackScrollbar.addAdjustmentListener(this);
         cb100.addItemListener(this);
         cb50.addItemListener(this);
         cb25.addItemListener(this);         
     }


    // Update GUI to reflect new stack by setting min/max of scrollbars
    public void updateGUI() {
        System.out.println("updateGUI()");
        // The maxima are set first so the selected plane is not clamped to the previous stack's
        // range.
        setScrollbarMinMax();
        ghostHandsChangeSliceScrollbar(currentPlaneProducer.getSelectedPlane());
        repackListeners();
    }

    // Set Scrollbar min/max by number of planes in this PlaneProducer (stack).
    void setScrollbarMinMax() {
        // With a visible amount of 1 the maximum is exclusive, so a size of 3 allows values 0 to
        // 2.
        stackScrollbar.setMaximum(planeProducers.size());
        sliceScrollbar.setMaximum(currentPlaneProducer.getNumPlanes());
    }

    void repackListeners() {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            PlaneViewerListener p=(PlaneViewerListener)e.nextElement();
            p.repack();
        }
    }

    /**
     * The parameter shadows the field, so listeners receive the value passed in.
     */
    void broadcastSliceChange(PlaneProducer currentPlaneProducer, int index) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            PlaneViewerListener p=(PlaneViewerListener)e.nextElement();
            p.sliceIndexChanged(currentPlaneProducer, index);
        }
    }
    
    void broadcastStackChange(PlaneProducer currentPlaneProducer, int index) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            PlaneViewerListener p=(PlaneViewerListener)e.nextElement();
            p.stackIndexChanged(currentPlaneProducer, index);
        }
    }

    // Add PlaneProducer stack. Update GUI, then set current PlaneProducer to this stack.
    public void addPlaneProducer(PlaneProducer p) {
        System.out.println("addPlaneProducer()");
        // setPlaneProducerVector resets to the first stack and sizes the canvas for it. setStack
        // below then switches to p.
        planeProducers.add(p);
        setPlaneProducerVector(planeProducers);

        // Now set the stack from the methods in this PlaneViewerPanel. This also will load the selected plane
        // of the added stack.

        setStack(p);


        // This broadcasts update to pack
        updateGUI();

        // Pack myCanvas to current scale
        handleScale(getScale());
    }

    // Bye-bye current PlaneProducer. It checks currentPlaneProducer member variable, removes it, then
    // sets current PlaneProducer to next guy (or previous if none).
    public void removeCurrentPlaneProducer() {
        // This needs at least two producers. With only one, removal empties the vector and
        // setPlaneProducerVector has no first element to pick. Only the first occurrence is
        // removed.
        int currIndex = planeProducers.indexOf(currentPlaneProducer);
        planeProducers.removeElement(currentPlaneProducer);
        // This will reset currentPlaneProducer back to 0
        setPlaneProducerVector(planeProducers);
        stackScrollbar.setMaximum(planeProducers.size());

        // Now set to currIndex, or one less if that's not valid
        currIndex = Math.min(currIndex, planeProducers.size()-1);
        // The index is clamped: removing index 2 of 3 leaves size 2, so the scrollbar moves to 1.
        stackScrollbar.setValue(currIndex);

        // This broadcasts update to pack
        repackListeners();
        handleStackChange();
    }


    public PlaneProducer getCurrentPlaneProducer() {
        return currentPlaneProducer;
    }

    public PlaneProducerVector getPlaneProducerVector() {
        return planeProducers;
    }

    /**
     * A failed read is only printed. The image is still built from whatever the producer's int
     * buffer holds.
     */
    Image planeToImage(int n) {
        try {
            currentPlaneProducer.readPlane(n);
            }
        catch (Exception e) {
            System.out.println(e);
        }
        return  ImageBuilder.getImage(
                currentPlaneProducer.getWidth(), 
                currentPlaneProducer.getHeight(), 
                imgWidth, 
                imgHeight, 
                currentPlaneProducer.getIntBuffer(),
                currentPlaneProducer.getScale());
    }

    // Display plane n directly, update slice label and Scrollbar. This runs in
    // same thread as caller.
    public synchronized void displaySliceNumber(int n) {
        // The panel is made visible on the first display.
        if (!this.isVisible())
            this.setVisible(true);
        myCanvas.setImage(planeToImage(n));
        myCanvas.repaint();
    }

    // Watch out, this method is very confusing. Feels like sawdust tossed into spokes
    // of what were once my ghost hands.
    public void ghostHandsChangeSliceScrollbar(int n) {
        // The scrollbar takes the 0-based index n while the label shows n+1. Because setValue
        // fires no event, this neither loads the plane nor notifies listeners.
        int value = n+1; // CONVERT PLANE INDEX TO DISPLAYED PLANE NUMBER
        // NO ADJUSTMENT EVENT WILL BE GENERATED
        sliceScrollbar.setValue(n);
        sliceLabel.setText("Plane " + value + " / " + currentPlaneProducer.getNumPlanes());
    }

    public void start() {
        // Each call starts a fresh thread. Loads serialize on displaySliceNumber's monitor, and
        // each thread reads planeNumber when it runs, so a late thread shows the newest plane.
        runner = new Thread(this);
        runner.start();
    }

    public void stop() {
        // This clears the reference only; the thread is not interrupted.
        runner = null;
    }

    void pleaseWait() {
    }

    // Display plane specified in member variable planeNumber. sliceLabel already set
    // by caller of start()
    public void run() {
        // The proportional font is restored here because mouse moves switch the label to Courier.
        msgLabel.setFont(times);
        msgLabel.setText("Loading Plane...");
        try {
            // allow updates to appear on scroll bars, irix & windows
            Thread.sleep(100);
            // update plane
            displaySliceNumber(planeNumber);
            msgLabel.setText("               ");
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * Returns the 0-based plane index.
     */
    public int getSliceNumber() {
        return sliceScrollbar.getValue();
    }

    public void setStackScrollbarVisible(boolean b) {
        stackScrollbar.setVisible(b);
        stackLabel.setVisible(b);
    }

    /**
     * The broadcast happens right after the loader starts, so listeners may hear of a plane before
     * it is displayed.
     */
    public synchronized void handleSliceChange() {
        // Adding 1 then subtracting 1 leaves planeNumber equal to the 0-based scrollbar value.
        int value = sliceScrollbar.getValue()+1;
        sliceLabel.setText("Plane " + value + " / " + currentPlaneProducer.getNumPlanes());
        planeNumber = value-1;
        stop(); // drop the reference to the previous loader thread
        start();
        broadcastSliceChange(currentPlaneProducer, planeNumber);
    }

    public void setStack(PlaneProducer p) throws IndexOutOfBoundsException  {
        System.out.println("setStack()");
        int index = planeProducers.indexOf(p);
        System.out.println("Found PlaneProduce index of="+index);
        // indexOf compares with equals. A producer not in the list raises
        // IndexOutOfBoundsException.
        if (index!=-1) {
            // First set min/max of scrollbars -- otherwise you will set
            // any position beyond the last element of the previous stack
         	setScrollbarMinMax();
            stackScrollbar.setValue(index);
            System.out.println("set value of stackScrollbar to "+stackScrollbar.getValue());
            handleStackChange();
        }
        else
            throw new IndexOutOfBoundsException("PlaneProducer not found in this viewer's list!");
    }

    public void setStack(PlaneProducer p, int sliceNum) throws IndexOutOfBoundsException {
        int index = planeProducers.indexOf(p);
        if (index!=-1) {
            stackScrollbar.setValue(index);
            // handleStackChange(sliceNum) below sets the slice scrollbar again to sliceNum, so
            // that is the value shown.
            sliceScrollbar.setValue(sliceNum+1);
            handleStackChange(sliceNum);
        }
        else
            throw new IndexOutOfBoundsException("PlaneProducer not found in this viewer's list!");
    }

    /**
     * The current producer follows the stack scrollbar value, which must be a valid index.
     */
    public void handleStackChange() {
        System.out.println("handleStackChange()");
        int index = stackScrollbar.getValue();
        System.out.println("index from stackScrollbar is "+index);
        currentPlaneProducer = (PlaneProducer)planeProducers.elementAt(index);
        // The canvas is resized for the new producer before its plane is loaded.
        updateCanvas();
    	stackLabel.setText(currentPlaneProducer.toString() + " (stack " + (index+1) + " / " + planeProducers.size() + ")");
        // The new stack resumes at its own selected plane.
        sliceScrollbar.setMaximum(currentPlaneProducer.getNumPlanes());
        sliceScrollbar.setValue(currentPlaneProducer.getSelectedPlane());
        // Load that slice for us automatically.
        handleSliceChange();
        // Stack listeners are notified after the slice notification sent by handleSliceChange.
        broadcastStackChange(currentPlaneProducer, index);
    }

    /**
     * Unlike the no-argument version, this starts at sliceNum instead of the stack's selected
     * plane.
     */
    void handleStackChange(int sliceNum) {
        int index = stackScrollbar.getValue();
        currentPlaneProducer = (PlaneProducer)planeProducers.elementAt(index);
        updateCanvas();

    	stackLabel.setText(currentPlaneProducer.toString() + " (stack " + (index+1) + " / " + planeProducers.size() + ")");
        sliceScrollbar.setMaximum(currentPlaneProducer.getNumPlanes());
        sliceScrollbar.setValue(sliceNum);

        // This starts a thread that loads the slice.
        handleSliceChange();
        broadcastStackChange(currentPlaneProducer, index);
    }

    void handleStackChange(int stackNum, int sliceNum) {
        stackScrollbar.setValue(stackNum);
        // Both variants run, so listeners get two slice notifications and two stack notifications,
        // the first of each for the stack's selected plane.
        handleStackChange();
        handleStackChange(sliceNum);
    }

    /**
     * Only user scrolling reaches here, since programmatic setValue calls fire no event.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Object source = e.getSource();
        if (source==sliceScrollbar) {
            handleSliceChange();
        }
        if (source==stackScrollbar) {
            handleStackChange();
        }
    }

    public void handleMouseMove(int x, int y, int r, int g, int b) {
        String s1 = "(" + x + ", " + y + ")";
        String s2 = "RGB=(" + Filename.intToString(r, 3, " ");
        s2 = s2 + "," + Filename.intToString(g,3," ");
        s2 = s2 + "," + Filename.intToString(b,3," ") + ")";
        String pad = "";
        // The coordinates are padded to 11 characters so the RGB part stays in one column in the
        // monospaced font. For example, "(5, 7)" gets 5 spaces.
        for (int i=0; i<11-s1.length(); i++)
            pad += " ";
        msgLabel.setFont(courier);
        msgLabel.setText(s1 + pad + s2);
    }

    public int getScale() {
        return scale;
    }

    /**
     * s is a divisor: 1, 2 or 4.
     */
    void handleScale(int s) {
        scale = s;

        // Iterate thru all PlaneProducers (stacks), and call setScale() on all that are scalable
        // Then adjust myCanvas dimensions

        Enumeration e = planeProducers.elements();
        while (e.hasMoreElements()) {
            PlaneProducer p = (PlaneProducer)e.nextElement();
            // A non-scalable producer switches the checkbox back to 100%. Scalable producers still
            // get s, and the scale field keeps s.
            if (p.isScalable())
                p.setScale(s);
            else
                scaleGroup.setSelectedCheckbox(cb100);

        }
        // Update dimensions and re-pack
        setPlaneProducerVector(planeProducers);

        // setPlaneProducerVector above reset the view to the first stack. handleStackChange
        // restores the stack the scrollbar points at and resizes the canvas.
        repackListeners();
        handleStackChange();
    }


    /**
     * Each checkbox maps to a divisor: 100% is 1, 50% is 2, 25% is 4.
     */
    public void itemStateChanged(ItemEvent ev) {
        Object source = ev.getSource();
        if (source==cb100)
            handleScale(1);
        if (source==cb50)
            handleScale(2);
        if (source==cb25)
            handleScale(4);
    }


    /**
     * Demo that opens a frame on a list of producers. Closing the window exits the JVM.
     */
    public static void main(String argv[]) {
        try {
            Properties sysProps = System.getProperties();
            System.out.println("This system: "+sysProps.get("os.name")+" "+sysProps.get("os.arch")+" "+sysProps.get("os.version"));

            PlaneProducer p1 = null;
            PlaneProducer p2 = null;
            PlaneProducer p3 = null;
            if (sysProps.get("os.name").equals("Irix")) {
                p2 = new VoxelVolumeDirHandler("/vv/data/plia/bipolar/load.param");
            }
            else {
                p1 = new VoxelVolumeDirHandler("..\\..\\..\\vv\\data\\nerve00\\load.param");
                p2 = new StkHandler("..\\..\\..\\vv\\data\\nerve.stk");
                p3 = new StkHandler("G:\\images\\Ruth\\Stacks\\nca01.stk");
            }

            PlaneProducerVector ppv = new PlaneProducerVector();
            if (p1 != null) ppv.add(p1);
            ppv.add(p2);

            PlaneViewerPanel planeViewerPanel = new PlaneViewerPanel(ppv,null);
            Frame f = new Frame();
            f.setTitle("VolumeViewer");
            WindowAdapter myWindowAdapter = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            };
            f.addWindowListener(myWindowAdapter);

            f.add(planeViewerPanel);
            f.pack();
            f.setVisible(true);
        }
        catch (IOException e) {
        System.out.println(e);
    }

    }

    /**
     * Courier keeps the pixel readout aligned; TimesRoman is used for status messages.
     */
    Font courier = new Font("Courier", Font.PLAIN, 12);
    Font times = new Font("TimesRoman", Font.PLAIN, 12);

    Checkbox cb100,cb50,cb25;
    CheckboxGroup scaleGroup;
    /**
     * 1 matches the 100% checkbox selected at startup.
     */
    int scale = 1;
    /**
     * Field initializers run before the constructor body, so the constructor can register the
     * parent here.
     */
    Vector listeners = new Vector();

}
