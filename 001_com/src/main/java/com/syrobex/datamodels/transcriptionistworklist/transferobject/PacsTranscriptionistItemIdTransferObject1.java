/*
 * Flattens a PacsTranscriptionistItemId to its id string and rebuilds an id from that string.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;

public class PacsTranscriptionistItemIdTransferObject1 {

  private String mId;

  public PacsTranscriptionistItemIdTransferObject1() {
  }
  
  public PacsTranscriptionistItemIdTransferObject1(PacsTranscriptionistItemId id) {
    mId = id.getId();
  }
  
  /**
   * Builds a new id object from mId, which stays null if the no-argument constructor was used and
   * nothing set it.
   */
  public PacsTranscriptionistItemId readResolve() {
    return new PacsTranscriptionistItemId(mId);
  }

}
