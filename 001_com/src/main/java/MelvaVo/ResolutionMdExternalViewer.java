/*
 * Launch action that opens the ResolutionMD viewer at the "/acquire" path. It adds study, series
 * and SOP instance UIDs and the app name as URI parameters. Its action id works out to
 * "LAUNCH-EXTERNAL-VIEWER-ResolutionMD".
 */
package MelvaVo;

import ObdaTra.UriBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

public class ResolutionMdExternalViewer extends WebLaunchFeature {
	private static final String ACQUIRE_PATH = "/acquire";
	private static final String APP_NAME = "clinicalreview";
	private static final String APP_PARAM = "app";
	private static final String SOP_INSTANCE_UID_PARAM = "sopInstanceUID";
	private static final String SERIES_UID_PARAM = "seriesUID";
	private static final String STUDY_UID_PARAM = "studyUID";
	private static final String VIEW_PARAM = "view";
	private static final String NAME = "ResolutionMD";
	private static final String ICON_FILE = "resolutionMD.png";
	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + NAME;

	public ResolutionMdExternalViewer(ResolutionMdFeature resolutionMdFeature, ViewingFrame viewerFrame) {
		super(resolutionMdFeature, viewerFrame);
	}

	@Override
	protected String getActionId() {
		return LAUNCH_ID;
	}

	@Override
	protected String getDisplayName() {
		return NAME;
	}

	@Override
	protected String getIconName() {
		return ICON_FILE;
	}

	@Override
	protected void addParameters(final ImageDataset imageDataset, UriBuilder builder) {
		// Study and series UIDs come from the given dataset. The SOP instance UID comes from the
		// frame's active image view instead. Parameters are added in this order: study, series,
		// SOP instance, app.
		builder.addParameter(STUDY_UID_PARAM, imageDataset.getSeries().getStudy().getStudyUid());
		builder.addParameter(SERIES_UID_PARAM, imageDataset.getSeries().getSeriesInstanceUid());
		builder.addParameter(SOP_INSTANCE_UID_PARAM, getSopInstanceUid());
		builder.addParameter(APP_PARAM, APP_NAME);
	}

	private String getSopInstanceUid() {
		// Reads the active view twice; the view must not change between the two reads.
		ImageId imageId = getFrame().getActiveImageView().getCurrentImageId();
		// The image id read just above picks which image's SOP instance UID the active dataset's
		// series header returns.
		return getFrame().getActiveImageView().getDataset().getSeriesHeader().getImageSopInstanceUid(imageId);
	}

	@Override
	protected String getPath() {
		return ACQUIRE_PATH;
	}
}
