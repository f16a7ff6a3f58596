/*
 * Carries a TranscriptionState as its name string, and maps it back so that the rebuilt state is
 * whatever TranscriptionState.fromString returns for that name.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;

public class TranscriptionStateTransferObject1 {

  private String mName;

  public TranscriptionStateTransferObject1() {
  }
  
  public TranscriptionStateTransferObject1(TranscriptionState transcriptionState) {
    mName = transcriptionState.getName();
  }
  
  public TranscriptionState readResolve() {
    return TranscriptionState.fromString(mName);
  }
}
