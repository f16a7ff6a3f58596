/*
 * Translates mammography view codes to and from coded-sequence macros through one fixed table that
 * maps each MammographyViewCode to a CodeSequence constant. getCodeSequenceMacro reads the table
 * forward and copies the entry's value, designator, version and meaning into a new macro, leaving
 * the other six arguments null. lookup resolves a macro to a CodeSequence and then scans the table
 * in reverse for it. UNKNOWN is the only key mapped to null, so it is what null or unmatched
 * macros resolve to, and converting it yields a null macro.
 */
package com.syrobex.datamodels.dicom.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.lib.imaging.CodeSequenceMacro;

import java.util.Map;

/**
 * Utility for converting between MammographyViewCode enums and CodeSequenceMacros.
 *
 * <p>BLANK and BTO cannot be converted to a CodeSequenceMacro.</p>
 */
public class MammographyViewCodeUtils
{
    private static final Map<MammographyViewCode, CodeSequence> SEQUENCES_BY_CODE = CollectionUtilities.finalMap(
            MammographyViewCode.ML, CodeSequences.ML,
            MammographyViewCode.MLO, CodeSequences.MLO,
            MammographyViewCode.LM, CodeSequences.LM,
            MammographyViewCode.LMO, CodeSequences.LMO,
            MammographyViewCode.CC, CodeSequences.CC,
            MammographyViewCode.FB, CodeSequences.FB,
            MammographyViewCode.SIO, CodeSequences.SIO,
            MammographyViewCode.XCC, CodeSequences.XCC,
            MammographyViewCode.XCCL, CodeSequences.XCCL,
            MammographyViewCode.XCCM, CodeSequences.XCCM,
            MammographyViewCode.CV, CodeSequences.CV,
            MammographyViewCode.AT, CodeSequences.AT,
            MammographyViewCode.RL, CodeSequences.RL,
            MammographyViewCode.RM, CodeSequences.RM,
            MammographyViewCode.RI, CodeSequences.RI,
            MammographyViewCode.RS, CodeSequences.RS,
            MammographyViewCode.ID, CodeSequences.ID,
            MammographyViewCode.M, CodeSequences.M,
            MammographyViewCode.S, CodeSequences.S,
            MammographyViewCode.TAN, CodeSequences.TAN,
            MammographyViewCode.BTO, CodeSequences.BTO,
            MammographyViewCode.UNKNOWN, null,
            MammographyViewCode.BLANK, CodeSequences.BLANK_VIEW_CODE);

    static {
        // Checked only when assertions are enabled: every enum constant must be a key in the
        // table, so the reverse scan in lookup covers all codes.
        assert SEQUENCES_BY_CODE.keySet().containsAll(CollectionUtilities.finalList(MammographyViewCode.values()));
    }

    public static CodeSequenceMacro getCodeSequenceMacro(MammographyViewCode value)
    {
        // These two codes are refused explicitly even though both have table entries. Any other
        // code reaches convert, and UNKNOWN's null entry comes back as null.
        if (value == MammographyViewCode.BLANK || value == MammographyViewCode.BTO)
            throw new IllegalArgumentException(value.toString() + " cannot be converted to a CodeSequenceMacro");

        return convert(SEQUENCES_BY_CODE.get(value));
    }

    public static MammographyViewCode lookup(CodeSequenceMacro macro)
    {
        CodeSequence code = null;
        if (macro != null) {
            code = CodeSequence.lookup(
                    macro.getCodeValue(),
                    macro.getCodeMeaning(),
                    macro.getCodingSchemeDesignator(),
                    macro.getCodingSchemeVersion());
        }

        // Matching is by reference, so a macro is recognised only when CodeSequence.lookup returns
        // the very constant stored in the table. A null macro or an unmatched one leaves code as
        // null, and only UNKNOWN's entry matches null.
        for (MammographyViewCode viewCode : MammographyViewCode.values())
            if (SEQUENCES_BY_CODE.get(viewCode) == code)
                return viewCode;

        return MammographyViewCode.UNKNOWN;
    }

    private static CodeSequenceMacro convert(CodeSequence code)
    {
        if (code == null)
            return null;

        return new CodeSequenceMacro(code.getCodeValue(), code.getCodingSchemeDesignator(), code.getCodingSchemeVersion(), code.getCodeMeaning(), null, null, null, null, null, null);
    }
}
