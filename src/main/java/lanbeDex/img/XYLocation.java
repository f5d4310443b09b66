package lanbeDex.img;

/**
 * A grid position. Two locations with the same x and y are equal, so a new instance finds a
 * frame stored under another.
 */
public class XYLocation {
	private int x, y;

	public XYLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object o) {
		return (o instanceof XYLocation) && ((XYLocation) o).x == x && ((XYLocation) o).y == y;
	}

	public int hashCode() {
		return 31 * x + y;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
