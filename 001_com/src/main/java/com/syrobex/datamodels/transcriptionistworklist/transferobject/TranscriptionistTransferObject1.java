/*
 * Reduces a Transcriptionist to its username and person name, and rebuilds it through the
 * two-argument constructor.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class TranscriptionistTransferObject1 {
  
  private String mUsername;
  private WorklistPersonName mPersonName;
  
  public TranscriptionistTransferObject1() {
  }

  public TranscriptionistTransferObject1(Transcriptionist transcriptionist) {
    mUsername = transcriptionist.getUsername();
    // The person name is kept as the same WorklistPersonName object rather than flattened to
    // strings.
    mPersonName = transcriptionist.getPersonName();
  }
  
  public Transcriptionist readResolve() {
    return new Transcriptionist(mUsername, mPersonName);
  }

}
