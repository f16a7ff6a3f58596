/*
 * Creates elliptical annotations for the measurement tool framework, using the dataset, image id
 * and slice coordinate from the given source. Each tool is built by
 * EllipticalAnnotation.createDefault with this factory's main frame, so the new tool can read
 * viewer selection state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementSource;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class EllipticalAnnotationFactory implements MeasurementToolFactory {

	private BaseViewerFrame mainFrame;

	public EllipticalAnnotationFactory(BaseViewerFrame pMainFrame) {
		mainFrame = pMainFrame;
	}

	@Override
	public MeasurementTool createTool(MeasurementSource source) {
		ImageDataset dataset = source.getDataset();
		ImageId relativeImageId = source.getImageId();
		Coordinate4D ptSlice = source.getCoordinate();

		// The ellipse starts at the source coordinate with default axes sized from the image's
		// pixel spacing.
		return EllipticalAnnotation.createDefault(dataset, relativeImageId, ptSlice, mainFrame);
	}

	@Override
	public int getResultIndex(MeasurementSource source) {
		// Every source maps to result index 0.
		return 0;
	}

}
