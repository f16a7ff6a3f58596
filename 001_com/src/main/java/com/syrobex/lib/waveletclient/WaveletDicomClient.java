/*
 * A wavelet client whose outgoing traffic is just the connect request: while the state is
 * UNCONNECTED, createOutgoingMessage advances the state and returns that request, and in any other
 * state it returns null. Messages are built by a ClientMessageFactory over the given data supplier
 * producer, and the per-iteration hook does nothing. The SOP instance UID, null with the
 * three-argument constructor, the DICOM object list and the test flag are only stored for callers
 * to read.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.State;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

import java.util.List;

public class WaveletDicomClient extends AbstractWaveletClient {

  private String mSopInstanceUid;

  private List mDicomObjectList;

  private boolean mTestClient = false;

  public WaveletDicomClient(ProxyClient proxyClient,
      String seriesUid,
      String sopInstanceUid,
      DataSupplierListProducer dataSupplierListProducer) {

    super(proxyClient, seriesUid, new ClientMessageFactory(
        dataSupplierListProducer));

    mSopInstanceUid = sopInstanceUid;
  }

  public WaveletDicomClient(ProxyClient proxyClient,
      String seriesUid,
      DataSupplierListProducer dataSupplierListProducer) {
    this(proxyClient, seriesUid, null, dataSupplierListProducer);
  }

  public void setTestClient(boolean testClient) {
    mTestClient = testClient;
  }

  public boolean isTestClient() {
    return mTestClient;
  }

  @Override
  protected Message createOutgoingMessage() {
    if (getState() == State.UNCONNECTED) {
      debug("Sending connect request");
      advanceState(null);
      return createConnectRequestMessage();
    }
    return null;
  }

  @Override
  protected void handleNextIteration() {
    // Do nothing.
  }

  public String getSopInstanceUid() {
    return mSopInstanceUid;
  }

  public void setDicomObjects(List dicomObjectList) {
    mDicomObjectList = dicomObjectList;
  }

  public List getDicomObjectList() {
    return mDicomObjectList;
  }

}
