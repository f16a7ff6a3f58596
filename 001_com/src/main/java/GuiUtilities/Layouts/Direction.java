package GuiUtilities.Layouts;

/**
 * Gives names to directions.
 */
public interface Direction
{
	/** Direction toward the center of the box */
	public static final int CENTER    = 0;
	/** Direction toward the top of the box */
	public static final int NORTH     = 1;
	/**
	 * The diagonal directions sit between their neighbours, so the values run clockwise from NORTH
	 * at 1 to NORTHWEST at 8, with CENTER at 0.
	 */
	public static final int NORTHEAST = 2;
	/** Direction toward the right border of the box */
	public static final int EAST      = 3;
	public static final int SOUTHEAST = 4;
	/** Direction toward the bottom of the box */
	public static final int SOUTH     = 5;
	public static final int SOUTHWEST = 6;
	/** Direction toward the left border of the box */
	public static final int WEST      = 7;
	public static final int NORTHWEST = 8;
	
	/** Synonym for WEST. */
	public static final int LEFT   = WEST;
	/** Synonym for EAST. */
	public static final int RIGHT  = EAST;
	/** Synonym for NORTH. */
	public static final int TOP    = NORTH;
	/** Synonym for SOUTH. */
	public static final int BOTTOM = SOUTH;
	/** Synonym for NORTH. */
	public static final int UP   = NORTH;
	/** Synonym for SOUTH. */
	public static final int DOWN = SOUTH;
}
