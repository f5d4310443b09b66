package lanbeDex;

import java.awt.TextArea;
import java.util.StringTokenizer;

/**
 * TextArea that passes each of its lines to a LineProcessor
 */
public class TextProcessingArea extends TextArea 
{

   // composition
   LineProcessor lineProcessor;
   
   String report;
   
   public TextProcessingArea(int rows, int columns, LineProcessor lineProcessor) {
      super(rows, columns);
      this.lineProcessor = lineProcessor;
      report = "no action yet";
   }

   /**
    * Feeds every line of the text to the line processor and stores its report
    */
   public void processText() throws NumberFormatException {

      // reset the processor before a new pass
      if (lineProcessor!=null) lineProcessor.reset();
      String allLines = getText();
      // StringTokenizer merges consecutive newlines, so blank lines never reach the processor.
      StringTokenizer t = new StringTokenizer(allLines, "\n");
      while (t.hasMoreTokens()) {
         String line = t.nextToken();
         if (lineProcessor!=null) lineProcessor.processLine(line);
      }
      // Set only after every line has been processed. An exception from processLine leaves the
      // previous report in place.
      if (lineProcessor!=null) report = lineProcessor.report();
      else                     report = "No line processor";
   }
   
   public String getReport() {
      return report;
   }
    
     
      // these is for testing and stand alone use of this class   
      
      public static void main(String args[]) {

      }
}
