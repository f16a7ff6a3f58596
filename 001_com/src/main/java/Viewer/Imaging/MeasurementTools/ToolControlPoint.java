package Viewer.Imaging.MeasurementTools;

/**
 * Pairs a measurement tool with one of its control point ids. Only code in this package can create
 * one.
 */
public class ToolControlPoint
{
	private final MeasurementTool tool;
	private final ControlPointId controlPointId;

	ToolControlPoint(MeasurementTool tool, ControlPointId controlPointId)
	{
		// The null check runs only when assertions are enabled; otherwise nulls are stored as
		// given.
		assert (tool != null && controlPointId != null);
		this.tool = tool;
		this.controlPointId = controlPointId;
	}

	public MeasurementTool getTool() {
		return tool;
	}

	public ControlPointId getControlPointId() {
		return controlPointId;
	}
}
