package Viewer.Imaging.MeasurementTools;

/**
 * A ControlPointId that carries fixed x and y offsets, set at construction and readable only
 * within the package.
 */
public class OffsetControlPoint extends ControlPointId
{
	private double dx;
	private double dy;

	public OffsetControlPoint(String name, ControlPointId.MotionType motionType, double dx, double dy)
	{
		super(name, motionType);
		this.dx = dx;
		this.dy = dy;
	}

	double getDx() {
		return dx;
	}

	double getDy() {
		return dy;
	}
}
