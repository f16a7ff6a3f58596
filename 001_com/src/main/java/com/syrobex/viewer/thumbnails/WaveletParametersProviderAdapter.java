/*
 * Adapts the viewer session to WaveletParametersSource, so thumbnail code can ask for wavelet
 * connection parameters per series UID; each request is passed unchanged to the session.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import Viewer.Session.ViewerSession;

final class WaveletParametersProviderAdapter implements
	WaveletParametersSource
{
	final ViewerSession session;

	WaveletParametersProviderAdapter(final ViewerSession session) {
		this.session = session;
	}

	@Override
	public WaveletConnectionParameters getParameters(final String seriesUid) {
		return session.getWaveletParameters(seriesUid);
	}
}
