/*
 * Measures the angle between two Cobb angle lines. Each tool looks up another CobbAngleTool
 * through findOtherTool; with no partner it reports itself as "Reference" with a NaN amount. With
 * a partner, computeAngle extends this tool's line from its start point along its full vector and
 * intersects it with the partner's bounded line. It then measures the angle at that meeting point
 * between the directions toward the two anchor points. There is only one result, so every index
 * argument is ignored.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class CobbAngleTool extends LinearMeasurementTool
{
	/**
	 * Multiplying radians by this (about 57.2958) gives degrees, so π/2 becomes 90.
	 */
	private static final double RAD_TO_DEG = 180.0 / Math.PI;

	public static final String TOOL_NAME2 = "Cobb Angle Measurement Tool";

	public CobbAngleTool(ImageDataset dataset, ImageId imageID, Coordinate4D p1)
	{
		this(dataset, imageID, p1, null);
	}

	public CobbAngleTool(ImageDataset dataset, ImageId imageID, Coordinate4D p1, Coordinate4D p2)
	{
		super(dataset, imageID, p1, p2);
	}

	public CobbAngleTool(CobbAngleTool other)
	{
		super(other);
	}

	@Override
	public MeasurementTool copy() {
		return new CobbAngleTool(this);
	}

	protected void onAttached(ImageDataset dataset)
	{
	}

	protected void onDetached(ImageDataset dataset)
	{
	}

	@Override
	public int getMeasurementCount()
	{
		return 1;
	}

	@Override
	public String getResultLabel(int index)
	{
		// The partner is looked up on every call, so the label follows whichever partner exists at
		// that moment.
		CobbAngleTool other = (CobbAngleTool)findOtherTool(CobbAngleTool.class);
		if (other == null) {
			return "Reference";
		}

		String otherAngle = String.valueOf(other.getResultValue());

		return "Angle with " + otherAngle;
	}

	@Override
	public double getResultAmount(int index)
	{
		// NaN, not zero, marks a reference tool that has no partner to measure against.
		CobbAngleTool other = (CobbAngleTool)findOtherTool(CobbAngleTool.class);
		if (other == null) {
			return Double.NaN;
		}

		return computeAngle(other);
	}

	@Override
	public String getResultUnit(int index)
	{
		return "degrees";
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public String toString() {
		return "CobbAngleMeasurementTool " + getResultText() + 
			   "\n   Start: " + getStartPoint() + 
			   "\n   End:   " + getEndPoint();
	}

	@Override
	public String toDebugString() {
		StringBuilder sb = new StringBuilder();

		if (findOtherTool(CobbAngleTool.class) == null) {
			sb.append("| ").append("Reference");
		}
		else {
			sb.append("| ").append(getResultLabel(0)).append(": ").append(getResultAmount(0)).append(" ").append(getResultUnit(0));
		}

		sb.append("| pos: ").append(formatPoint(getAnchorPoint()));
		sb.append("| halfVector: ").append(formatPoint(getHalfVector()));

		return getToolName() + " " + getResultText() + sb.toString();
	}

	private double computeAngle(CobbAngleTool other) 
	{
		Coordinate4D meetPoint = findIntersection(other);
		if (meetPoint == null) {
			// Lines that do not meet give 0.0, not NaN.
			return 0.0;
		}

		Coordinate4D meet1 = new Coordinate4D(getAnchorPoint());
		meet1.minusEquals(meetPoint);

		Coordinate4D meet2 = new Coordinate4D(other.getAnchorPoint());
		meet2.minusEquals(meetPoint);

		double len1 = meet1.spatialLength();
		double len2 = meet2.spatialLength();
		// An anchor lying on the meeting point has no direction, and dividing by its zero length
		// would give NaN, so 0.0 is returned instead.
		if (len1 == 0 || len2 == 0) {
			return 0.0;
		}

		// Example: meeting point (0,0) with anchors (1,0) and (0,1) gives dot product 0 and cosine
		// 0, and acos(0)·RAD_TO_DEG = 90 degrees.
		double cosine = meet1.spatialDotProduct(meet2) / len1 / len2;

		return Math.acos(cosine) * RAD_TO_DEG;
	}

	private Coordinate4D findIntersection(CobbAngleTool other) {
		BoundedLine otherLine = new BoundedLine(other.getStartPoint(), other.getEndPoint());
		Coordinate4D start = getStartPoint();
		Coordinate4D line = getFullVector();

		// The scaler is the distance along this tool's full vector, measured in vector lengths
		// from its start, at which the other line is met.
		Double scaler = otherLine.findLineIntersection(start, line);
		if (scaler == null) {
			return null;
		}

		// meet = start + line·scaler; with start (0,0), vector (4,0) and scaler 0.5 the point is
		// (2,0).
		Coordinate4D meet = new Coordinate4D(line);
		meet.timesEquals(scaler);
		meet.plusEquals(start);

		return meet;
	}

	@Override
	public String getToolName() {
		return TOOL_NAME2;
	}

	@Override
	public boolean acceptsInput(boolean input) {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isSelectionLocked() {
		return false;
	}

	@Override
	public boolean isLinear() {
		return false;
	}
}
