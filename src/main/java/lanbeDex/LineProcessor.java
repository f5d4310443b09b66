/*
 * Per-line consumer: processLine takes lines, reset clears state, report returns a summary.
 */
package lanbeDex;

public interface LineProcessor {
    void processLine( String s);

    void reset();

    String report();

}
