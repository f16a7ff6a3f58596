/*
 * Launch task that collects the dataset's SOP instance UIDs and hands them to the Voxar bridge,
 * waiting until the worker has processed them.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import java.io.IOException;
import java.util.List;

class Voxar3DExportTask extends AbstractLaunchTask {

	final ImageDataset dataset;
	final Voxar3DFeature owner;

	Voxar3DExportTask(Voxar3DFeature owner, ViewingFrame frame, ImageDataset dataset) {
		super(frame);
		this.owner = owner;
		this.dataset = dataset;
	}

	@Override
	public void run() throws Exception {
		try {
			List imageUids = owner.collectImageUids(dataset);
			owner.getBridge().sendImages(imageUids);
		}
		catch (Throwable t) {
			// Any Throwable, errors included, becomes an IOException that carries its text and
			// stack trace, fitting the Exception-only signature.
			IOException e = new IOException(t.toString());
			e.setStackTrace(t.getStackTrace());
			throw e;
		}
	}
}
