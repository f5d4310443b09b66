/*
 * A modal yes/no dialog that reports the answer in two ways: through an optional
 * BooleanResultProcessor callback, and through a flag read with getResultFlag after the blocking
 * setVisible(true) returns. The title-and-message constructors pad and pack the label so the
 * dialog has a size before it is shown. setVisible then centers the dialog over its parent using
 * that size. On a click, actionPerformed hides the dialog, runs the callback, stores the flag and
 * disposes, in that order. As a result, getResultFlag called inside the callback still returns the
 * previous value, false on first use.
 */
package lanbeDex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class BooleanDialog extends Dialog implements ActionListener {

    
    public BooleanDialog(Frame parent) {
        this(parent, (BooleanResultProcessor) null);
    }

    public BooleanDialog(Frame parent, BooleanResultProcessor booleanResultProcessor) {
        super(parent, true);
        this.booleanResultProcessor = booleanResultProcessor;
        // 30-pixel horizontal and 5-pixel vertical gaps between the regions.
        setLayout(new BorderLayout(30, 5));

        yesButton = new Button(" Yes ");
        yesButton.setFont(new Font("Dialog", Font.BOLD, 12));

        noButton = new Button("  No  ");
        noButton.setFont(new Font("Dialog", Font.BOLD, 12));

        Panel yesNoPanel = new Panel();
        yesNoPanel.add(yesButton);
        yesNoPanel.add(noButton);
        
        msgLabel = new Label("   ");

        yesButton.addActionListener(this);
        noButton.addActionListener(this);

        add("North", msgLabel);
        add("South", yesNoPanel);
    }
    
    public BooleanDialog (Frame parent, BooleanResultProcessor booleanResultProcessor, String title, String msg) {
        this(parent, booleanResultProcessor);
        setTitleAndMessage(title, msg);
    }
    
    public BooleanDialog (Frame parent, String title, String msg) {
        this(parent);
        setTitleAndMessage(title, msg);
    }
    
    private void setTitleAndMessage(String title, String msg) {
        setTitle(title);
        // Three spaces on each side widen the label, so pack leaves a margin around the text.
        msg = "   " + msg + "   ";
        msgLabel.setText(msg);
        // Without one of the title-and-message constructors nothing packs the dialog, so centering
        // in setVisible works from whatever size it already has.
        pack();
    }


    public void setVisible(boolean b) {
        if (b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
            // A parent at (100,100) sized 400 by 300 and a dialog of 200 by 100 give (200,200).
            // The parent's origin is included, and the result is not clamped.
            setLocation(
                (bounds.x + (bounds.width - abounds.width) / 2),
                (bounds.y + (bounds.height - abounds.height) / 2)
            );
        }
        super.setVisible(b);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Events from any other source are ignored.
        if (source == noButton) { 
            setVisible(false);
            if (booleanResultProcessor != null) booleanResultProcessor.processBooleanResult(this, Boolean.FALSE);
            resultFlag = false;
            dispose();
        } else if (source == yesButton) {
            setVisible(false);
            if (booleanResultProcessor != null) booleanResultProcessor.processBooleanResult(this, Boolean.TRUE);
            resultFlag = true;
            dispose();
        }
    }

    /**
     * Meaningful only after the dialog has closed: true after Yes, false after No or before any
     * answer.
     */
    public boolean getResultFlag() {
        return resultFlag;
    }

    private BooleanResultProcessor booleanResultProcessor;
    
    private boolean resultFlag;

    private Button yesButton;
    private Button noButton;
    private Label msgLabel;

    public static void main(String args[]) {

        System.out.println("A frame and a dialog will open.");

        Frame f = new Frame("Click closebox to quit");
        f.setSize(320,200);
        f.setVisible(true);

        BooleanResultProcessor proc = new BooleanResultProcessor() {
            public void processBooleanResult(Dialog source, Boolean b) {
                System.out.println("result: "+b);
            }
        };

        BooleanDialog dialog = new BooleanDialog(f, proc, "Test Java Dialog", "Hiya, can you see this?");
        // The dialog is modal, so this call blocks and the next line prints the answer the user
        // chose.
        dialog.setVisible(true);
        
        System.out.println(dialog.getResultFlag());
        
        // The close handler is attached only after the dialog returns, so the frame cannot be
        // closed through it while the question is open.
        f.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.out.println("thanks byebye");
                    System.exit(0);
                }
            }
        );

    }
    
    
}
