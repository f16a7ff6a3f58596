package Viewer.Imaging.MeasurementTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public final class DrawUtil 
{
	/**
	 * Tolerance used where no other value is given.
	 */
	public static final int DEFAULT_TOLERANCE = 75;
	
	
	/**
	 * Fills a square centred on the given position
	 * 
	 * @param g2d Destination graphics context
	 * @param x Center Position's x
	 * @param y Center Position's y
	 * @param diameter Side length of the square
	 */
	public static void fillCircle(Graphics2D g2d, double x, double y, double diameter) 
	{
		// Despite the name, this fills a square.
		g2d.fill(new Rectangle2D.Double(
				x - (diameter/2), 
				y - (diameter/2), 
				diameter, diameter));
	}
	
	/**
	 * Lightens the colour by spending {@code act * 3} single-step increments over
	 * its red, green and blue channels in turn; saturated channels are skipped.
	 */
	public static Color lighten(Color c, int act) 
	{
		int[] old = {c.getRed(), c.getGreen(), c.getBlue()};
		
		// For example, act 2 allows six increments, spread round-robin over red, green and blue.
		int remaining = act * 3;
		while (remaining > 0)
		{
			remaining = brightenChannel(old, 2, brightenChannel(old, 1, brightenChannel(old, 0, remaining)));
			// Stops once all channels are at 255, since no increments could be spent.
			if (Arrays.equals(old, new int[]{0xFF, 0xFF, 0xFF}))
				break;
		}
		
		return new Color(old[0], old[1], old[2]);
	}
	
	// raises one channel by a step unless it is saturated or no steps remain
	private static int brightenChannel(int[] rgb, int index, int remaining)
	{
		if (remaining <= 0)
			return remaining;
		if (rgb[index] >= 255)
			return remaining;
		rgb[index]++;
		return remaining - 1;
	}
	
	private DrawUtil(){
		// not instantiable
	}
}
