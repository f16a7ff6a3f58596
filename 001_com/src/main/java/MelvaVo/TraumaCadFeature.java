/*
 * Web launch action for the TraumaCad thin client. The URI is the configured server base URL plus
 * a fixed page path. Its query holds a fixed newcase=1 parameter, then the session user and the
 * study UID of the chosen dataset.
 */
package MelvaVo;

import ObdaTra.UriBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraumaCadFeature extends WebLaunchFeature {

	private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-TraumaCad";
	private static final String ICON_NAME = "traumacad-27.png";
	private static final String VIEWER_NAME = "TraumaCad";
	private static final String PATH = "/traumacadserver/Main/index_flash.aspx";
	private static final String NEW_CASE_PARAM = "newcase";
	private static final String STUDY_PARAM = "studyuid";
	private static final String USER_PARAM = "userid";
	
	/**
	 * Filled once in the static block and shared by all instances; callers get only an
	 * unmodifiable view of it.
	 */
	private static final List defaultParameters = new ArrayList();
	
	static {
		defaultParameters.add(new DefaultParameter(NEW_CASE_PARAM, "1"));
	}

	public TraumaCadFeature(TraumaCadSettings feature, ViewingFrame frame) {
		super(feature, frame);
	}

	@Override
	protected String getActionId() {
		return LAUNCH_ID;
	}

	@Override
	protected String getDisplayName() {
		return VIEWER_NAME;
	}

	@Override
	protected String getIconName() {
		return ICON_NAME;
	}
	
	@Override
	protected List getDefaultParameters() {
		return Collections.<DefaultParameter>unmodifiableList(defaultParameters);
	}

	@Override
	protected void addParameters( ImageDataset dataset, UriBuilder builder ) {
		builder.addParameter(USER_PARAM, getFeature().getSession().getUsername());
		builder.addParameter(STUDY_PARAM, dataset.getSeries().getSeriesHeader().getStudyInstanceUid());
	}

	@Override
	protected String getPath() {
		return PATH;
	}
	
}
