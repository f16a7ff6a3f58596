/*
 * Connection settings for a wavelet connection; the class adds nothing to
 * ProxyConnectionParameters and only passes each constructor's arguments, or an existing
 * parameters object, to the matching superclass constructor.
 */
package com.syrobex.lib.waveletclient;

public class WaveletConnectionParameters extends ProxyConnectionParameters {

  public WaveletConnectionParameters() {
  }

  public WaveletConnectionParameters(
      String host,
      boolean compression,
      String proxyHost,
      int proxyPort,
      int timeoutInMilliSeconds,
      ProxyType proxyType,
      String nexusHost,
      String groupId) {
    super(host, compression, proxyHost, proxyPort, timeoutInMilliSeconds, proxyType,
        nexusHost, groupId);
  }

  public WaveletConnectionParameters(ProxyConnectionParameters parameters) {
    super(parameters);
  }

}
