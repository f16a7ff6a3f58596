package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Holds three points and projects test points onto them. The constructor stores the sample as
 * pointTwo, the line start as origin and the line end as pointOne. The setters write into the
 * fields' own instances.
 */
public class PointProjector 
{
	private Coordinate4D origin = new Coordinate4D();
	private Coordinate4D pointOne = new Coordinate4D();
	private Coordinate4D pointTwo = new Coordinate4D();

	/**
	 * Starts with a test point and a line. 
	 *
	 */
	public PointProjector(Coordinate4D sample, Coordinate4D start, Coordinate4D end)
	{
		setPointTwo(sample);
		setOrigin(start);
		setPointOne(end);
	}
		
	public Coordinate4D getPointTwo()
	{
	    return new Coordinate4D(this.pointTwo);
	}
	
	public Coordinate4D getOrigin()
	{
	    return new Coordinate4D(this.origin);
	}
	
	public Coordinate4D getPointOne()
	{
	    return new Coordinate4D(this.pointOne);
	}

	public void setPointTwo(Coordinate4D pointTwo)
	{
	    this.pointTwo.set(pointTwo);
	}

	public void setOrigin(Coordinate4D origin)
	{
	    this.origin.set(origin);
	}

	public void setPointOne(Coordinate4D pointOne)
	{
	    this.pointOne.set(pointOne);
	}

	/**
	 * The origin is used as a direction vector: the result is origin·(testPoint − pointTwo) /
	 * |origin|².
	 */
	public double ratioAlongFirst(Coordinate4D testPoint)
	{
		return projectionRatio(getOrigin(), getPointTwo(), testPoint);
	}

	public double ratioAlongSecond(Coordinate4D testPoint)
	{
		return projectionRatio(getPointOne(), getPointTwo(), testPoint);
	}

	/*
	 * Projects p2 - p1 onto lineOrigin and returns the result as a fraction of
	 * lineOrigin's length.
	 */
	private static double projectionRatio(Coordinate4D lineOrigin, Coordinate4D p1, Coordinate4D p2)
	{
	    // Example: lineOrigin (2,0), p1 (1,1), p2 (3,1) gives difference (2,0), dot product 4 and
	    // squared length 4, so the ratio is 1.0; a zero-length lineOrigin divides by zero.
	    return lineOrigin.spatialDotProduct(p2.minus(p1)) / lineOrigin.spatialLengthSquared();
	}
}
