/*
 * Recording domains; when used as an argument's domain, the constant's name becomes that
 * argument's label in the YAML output.
 */
package com.syrobex.core.eventrecording.lib;

public enum PacsDomain implements EventRecordingDomain {

    accessionNumber,
    aeTitle,
    association,
    dicomCommand,
    dicomDataset,
    patientId,
    presentationContextId,
    seriesInstanceUid,
    sopClassUid,
    sopInstanceUid,
    studyInstanceUid,
    transferSyntax
}
