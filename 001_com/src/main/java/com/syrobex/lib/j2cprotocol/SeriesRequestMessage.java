/*
 * Request naming a series by UID, written and read as a single string through the base class
 * string helpers, with getLength taken from the matching writeStringLength. createAnswerMessage
 * throws here, so a server must subclass this to build the reply.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SeriesRequestMessage
    extends Message
    implements AnswerableMessage {
  /**
   * Starts as an empty string rather than null.
   */
  private String mSeriesUid = "";

  public SeriesRequestMessage() {
  }

  public SeriesRequestMessage(String seriesUid) {
    setSeriesUid(seriesUid);
  }

  @Override
  public Message createAnswerMessage(Association association) throws J2cProtocolException {
    // Throwing makes an unsubclassed request fail on the server instead of yielding no answer.
    throw new J2cProtocolException(getClass().getName() + " must be sub-classed on the server side");
  }

  public void setSeriesUid(String seriesUid) {
    mSeriesUid = seriesUid;
  }

  public String getSeriesUid() {
    return mSeriesUid;
  }

  @Override
  public void read(DataInputStream inputStream) throws IOException, J2cProtocolException {
    String seriesUid = readString(inputStream);

    setSeriesUid(seriesUid);
  }

  @Override
  public void write(DataOutputStream dataOutputStream) throws IOException, J2cProtocolException {
    String seriesUid = getSeriesUid();

    writeString(dataOutputStream, seriesUid);
  }

  @Override
  public int getLength() {
    int length = writeStringLength(getSeriesUid());

    return length;
  }

  @Override
  public int getCode() {
    return 1;
  }

  @Override
  public void validateMessage(State estate) throws J2cProtocolException {
    validateMessage(estate, State.ESTABLISHING_REQUEST);
  }
}
