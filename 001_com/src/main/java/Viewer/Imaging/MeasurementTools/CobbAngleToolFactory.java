/*
 * Builds a CobbAngleTool from a source's dataset, image id and coordinate, leaving its second
 * point null, and gives result index 1 for any source.
 */
package Viewer.Imaging.MeasurementTools;

public class CobbAngleToolFactory implements MeasurementToolFactory
{
	@Override
	public MeasurementTool createTool(MeasurementSource context) {
		return new CobbAngleTool(context.getDataset(), context.getImageId(), context.getCoordinate());
	}

	@Override
	public int getResultIndex(MeasurementSource source) {
		return 1;
	}
}
