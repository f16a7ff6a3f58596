/*
 * Base for launch actions that open a viewer through a URI. Subclasses supply the page path, the
 * icon name and any parameters. buildUri checks the stored server base URL, joins it with the
 * path, adds the fixed default parameters and then the dataset-specific ones. The action is shown
 * only while a base URL is stored.
 */
package MelvaVo;

import ObdaTra.UriBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public abstract class WebLaunchFeature extends WebLaunchAction {

	private ImageIcon icon;

	public WebLaunchFeature(ServerUrlSettings feature, ViewingFrame frame) {
		super(frame, feature);
	}
	
	@Override
	protected ImageIcon getIcon() {
		// A null icon name fails here on every call, before any caching.
		if (getIconName() == null) {
			throw new IllegalArgumentException("Icon name can not be null");
		}
		if (icon == null) {
			icon = ViewerIconLoader.loadIcon(getIconName());
		}
		return icon;
	}

	protected abstract String getIconName();

	@Override
	public boolean supportsToolBar() {
		return true;
	}
	
	@Override
	protected boolean isApplicable(SeriesView series) {
		return isVisibleInMenu() && !series.getDataset().isEmpty2();
	}
	
	@Override
	protected boolean isVisibleInMenu() {
		ServerUrlSettings feature = (ServerUrlSettings)getFeature();
		// With no settings the action stays hidden instead of failing.
		return feature != null ? feature.isServerBaseUrlSet() : false;
	}
	
	/**
	 * Null means there are no default parameters, and buildUri skips them.
	 */
	protected List getDefaultParameters() {
		return null;
	}
	
	protected void addParameters(ImageDataset dataset, UriBuilder builder) {
	}
	
	protected abstract String getPath();
	
	@Override
	public URI buildUri(ImageDataset dataset) throws IOException {
		// Fails early with a message that names the viewer and the bad URL, for example a value
		// without a protocol.
		validateServerUrl();
		
		ServerUrlSettings settings = (ServerUrlSettings)getFeature();
		UriBuilder builder = new UriBuilder(settings.getServerBaseUrl(), getPath());
		List params = getDefaultParameters();
		if (params != null) {
			for (Iterator iter = params.iterator(); iter.hasNext();) {
				DefaultParameter param = (DefaultParameter)iter.next();
				builder.addParameter(param.getName(), param.getValue());
			}
		}
		addParameters(dataset, builder);
		return builder.getUri();
	}
	
	private void validateServerUrl() throws MalformedURLException {
		ServerUrlSettings settings = (ServerUrlSettings)getFeature();
		try {
			new URL(settings.getServerBaseUrl());
		}
		catch (MalformedURLException e) {
			// The new exception keeps the original message in parentheses, for example Invalid
			// TraumaCad Server Base URL: abc (no protocol: abc).
			throw new MalformedURLException("Invalid " + getDisplayName() + " Server Base URL: " +
					settings.getServerBaseUrl() + " (" + e.getMessage() + ")");
		}
	}
}
