/*
 * A Hashtable filled from a text file where each line holds a key and a value separated by
 * whitespace. parse reads every line through parseLine, and a repeated key replaces the earlier
 * value. list prints all pairs in the Hashtable's key order, which is not the file order.
 */
package lanbeDex.img;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LoadParam extends Hashtable {

   private String filename;
   private BufferedReader in;

   LoadParam(String fname) {
      filename=fname;
   }

   void parseLine(String s) {
      StringTokenizer st = new StringTokenizer(s);
      // A blank or single-token line is skipped; tokens after the second are ignored.
      if (st.countTokens() < 2) return;
      String field = st.nextToken();
      String value = st.nextToken();
      put(field,value);
      }

   /**
    * Each call opens the file again and adds to the existing entries, so keys from an earlier
    * parse remain unless they are overwritten.
    */
   public void parse() throws IOException {
      in = new BufferedReader(new FileReader(filename));
      String line;
      try {
         while ((line = in.readLine()) != null)
            parseLine(line);
      } finally {
         // The reader is closed even if reading a line throws.
         in.close();
      }
      }

   public void list() {
      Enumeration keez = keys();
      while (keez.hasMoreElements() ) {
         // The casts assume every key and value is a String, which holds while entries come only
         // from parseLine.
         String k = (String)keez.nextElement();
         String val = (String) get(k);
         System.out.println("KEY="+k+" VALUE="+val);
      }

   }

   public static void main(String[] args) {
    
      try {
         String  filename = "/vv/data/plia/bipolar/load.param";
        LoadParam loadParam = new LoadParam(filename);
        loadParam.parse();
        loadParam.list();
      } 
      catch (IOException e) {
        System.out.println("LoadParam.main() error: " + e);
      }
    }    

}
