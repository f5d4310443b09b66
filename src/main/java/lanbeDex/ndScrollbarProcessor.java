/*
 * Callback through which ndScrollbar102 reports each value the user sets, with its class name as
 * clientID.
 */
package lanbeDex;

public interface ndScrollbarProcessor{
	public void processScrollbarValue(int value, String clientID);
}
