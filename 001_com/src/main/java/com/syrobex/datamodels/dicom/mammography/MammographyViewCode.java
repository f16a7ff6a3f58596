package com.syrobex.datamodels.dicom.mammography;

/**
 * Mammography views (ML to XCCM, FB, SIO) and view modifiers (CV to TAN) of DICOM, with BTO for
 * tomosynthesis, BLANK for an image without view and UNKNOWN for a view that is not recognised.
 */
public enum MammographyViewCode {
    ML, MLO, LM, LMO, CC, FB, SIO, XCC, XCCL, XCCM,
    CV, AT, RL, RM, RI, RS, ID, M, S, TAN,
    BTO, UNKNOWN, BLANK
}
