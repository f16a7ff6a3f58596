/*
 * Builds the Voxar 3D launch action for a frame. The action is offered only when the configured
 * application path is valid. Each launch creates an export task, which uses this class to gather
 * the image UIDs and to reach the shared bridge.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Launch action that sends the images of the displayed series to Voxar 3D.
 */
public class Voxar3DFeature extends LaunchHandler  {

	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-Voxar3D";

	private ImageIcon icon;
	
	public Voxar3DFeature( ExternalViewerSettings feature, ViewingFrame frame ) {
		super(frame, feature);
	}

	@Override
	protected String getActionId() {
		return LAUNCH_ID;
	}

	@Override
	protected ImageIcon getIcon() {
		if (icon == null) {
			icon = ViewerIconLoader.loadIcon("voxar3d.png");
		}
		return icon;
	}
	
	@Override
	public boolean supportsToolBar() {
		return true;
	}
	
	@Override
	protected boolean isApplicable(SeriesView series) {
		ImageDataset dataset = series.getDataset();
		// A filtered dataset is refused even when it has images, so only unfiltered series reach
		// Voxar.
		return !dataset.isEmpty2() && !dataset.isFiltered() && isVisibleInMenu();
	}
	
	@Override
	protected ExternalViewerSettings getFeature() {
		return (ExternalViewerSettings)super.getFeature();
	}
	
	@Override
	protected boolean isVisibleInMenu() {
		return getFeature().isPathValid();
	}
	
	@Override
	protected String getDisplayName() {
		return "Voxar 3D";
	}
	
	/**
	 * Maps each image id, in the dataset's iteration order, to its SOP instance UID through the
	 * series header; the list is pre-sized to the image count.
	 */
	final List collectImageUids(ImageDataset imageDataset) {
		List imageUids = new ArrayList(imageDataset.getImageCount());
		SeriesHeader series = imageDataset.getSeriesHeader();
		for (Iterator iter = imageDataset.getImageIds().iterator(); iter.hasNext();) {
			ImageId imageId = (ImageId)iter.next();
			imageUids.add(series.getImageSopInstanceUid(imageId));
		}
		return imageUids;
	}

	@Override
	protected AbstractLaunchTask createLaunchAction(ImageDataset imageDataset) {
		return new Voxar3DExportTask(this, getFrame(), imageDataset);
	}
	

	final Voxar3DBridge getBridge() {
		// Each call passes the current application path, updating the command line of the single
		// shared bridge before it is used.
		return Voxar3DBridge.getInstance(getFeature().getApplicationPath());
	}
}
