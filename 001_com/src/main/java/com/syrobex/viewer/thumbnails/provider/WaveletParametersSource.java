/*
 * Looks up wavelet connection parameters for a series by its instance UID.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.lib.waveletclient.WaveletConnectionParameters;

public interface WaveletParametersSource {

  WaveletConnectionParameters getParameters(String seriesInstanceUid);

}
