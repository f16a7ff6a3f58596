/*
 * Holds the named mammography view entries that protocol layouts refer to. Each entry pairs a
 * MammographyView, built from a laterality, a view code and modifier codes, with a chronology tag.
 * createView tags a view with CURRENT, while withDefaultKey and withAltKey retag an already built
 * entry with MG_DEFAULT_PRIOR or MOST_RECENT, so every prior constant reuses the view object of
 * the current constant it comes from. The public helpers derive further entries from any existing
 * one by swapping its key, laterality or modifier set.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.AT;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BLANK;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BTO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CC;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CV;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ID;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LMO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.M;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ML;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.MLO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.S;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.SIO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.TAN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCC;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCM;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;

import java.util.Arrays;
import java.util.HashSet;

public class MammographyViewLayouts {

    // basic view frequent usage
    public static final MammographyViewEntry unpairedBlank     = createView(ImageLaterality.Unpaired, BLANK);
    /**
     * Current-study entries with a single view code and no modifiers; rightCc, for example, holds
     * Right, CC, an empty modifier array and CURRENT.
     */
    public static final MammographyViewEntry rightCc           = createView(ImageLaterality.Right, CC);
    public static final MammographyViewEntry leftCc            = createView(ImageLaterality.Left, CC);
    public static final MammographyViewEntry rightMlo          = createView(ImageLaterality.Right, MLO);
    public static final MammographyViewEntry leftMlo           = createView(ImageLaterality.Left, MLO);
    public static final MammographyViewEntry rightLmo          = createView(ImageLaterality.Right, LMO);
    public static final MammographyViewEntry leftLmo           = createView(ImageLaterality.Left, LMO);
    public static final MammographyViewEntry rightMl           = createView(ImageLaterality.Right, ML);
    public static final MammographyViewEntry leftMl            = createView(ImageLaterality.Left, ML);
    public static final MammographyViewEntry rightLm           = createView(ImageLaterality.Right, LM);
    public static final MammographyViewEntry leftLm            = createView(ImageLaterality.Left, LM);

    /**
     * Entries for the XCCM, XCCL and XCC codes with no modifiers, also tagged CURRENT.
     */
    public static final MammographyViewEntry rightXccm         = createView(ImageLaterality.Right, XCCM);
    public static final MammographyViewEntry leftXccm          = createView(ImageLaterality.Left, XCCM);
    public static final MammographyViewEntry rightXccl         = createView(ImageLaterality.Right, XCCL);
    public static final MammographyViewEntry leftXccl          = createView(ImageLaterality.Left, XCCL);
    public static final MammographyViewEntry rightXcc          = createView(ImageLaterality.Right, XCC);
    public static final MammographyViewEntry leftXcc           = createView(ImageLaterality.Left, XCC);
    /**
     * SIO entries; here the left entry is declared first, which does not change any value since
     * each constant is built on its own.
     */
    public static final MammographyViewEntry leftSio           = createView(ImageLaterality.Left, SIO);
    public static final MammographyViewEntry rightSio          = createView(ImageLaterality.Right, SIO);

    // default priors - for prior layouts
    public static final MammographyViewEntry rightCcVariant    = withDefaultKey(rightCc);
    public static final MammographyViewEntry leftCcVariant     = withDefaultKey(leftCc);
    public static final MammographyViewEntry rightMloVariant   = withDefaultKey(rightMlo);
    public static final MammographyViewEntry leftMloVariant    = withDefaultKey(leftMlo);
    public static final MammographyViewEntry rightLmoVariant   = withDefaultKey(rightLmo);
    public static final MammographyViewEntry leftLmoVariant    = withDefaultKey(leftLmo);
    public static final MammographyViewEntry rightMlVariant    = withDefaultKey(rightMl);
    public static final MammographyViewEntry leftMlVariant     = withDefaultKey(leftMl);
    public static final MammographyViewEntry rightLmVariant    = withDefaultKey(rightLm);
    public static final MammographyViewEntry leftLmVariant     = withDefaultKey(leftLm);

    /**
     * Default-prior variants here cover XCCL and XCC only; a prior for an XCCM or SIO entry has to
     * be built with withKey.
     */
    public static final MammographyViewEntry rightXcclVariant  = withDefaultKey(rightXccl);
    public static final MammographyViewEntry leftXcclVariant   = withDefaultKey(leftXccl);
    public static final MammographyViewEntry rightXccVariant   = withDefaultKey(rightXcc);
    public static final MammographyViewEntry leftXccVariant    = withDefaultKey(leftXcc);

    // most recent priors - for prior layouts
    public static final MammographyViewEntry rightCcAlt        = withAltKey(rightCc);
    public static final MammographyViewEntry leftCcAlt         = withAltKey(leftCc);
    public static final MammographyViewEntry rightMloAlt       = withAltKey(rightMlo);
    public static final MammographyViewEntry leftMloAlt        = withAltKey(leftMlo);
    public static final MammographyViewEntry rightMlAlt        = withAltKey(rightMl);
    public static final MammographyViewEntry leftMlAlt         = withAltKey(leftMl);

    public static final MammographyViewEntry rightXcclAlt      = withAltKey(rightXccl);
    public static final MammographyViewEntry leftXcclAlt       = withAltKey(leftXccl);

    // id views
    public static final MammographyViewEntry rightCcId            = createView(ImageLaterality.Right, CC, ID);
    public static final MammographyViewEntry leftCcId             = createView(ImageLaterality.Left, CC, ID);
    public static final MammographyViewEntry rightMloId           = createView(ImageLaterality.Right, MLO, ID);
    public static final MammographyViewEntry leftMloId            = createView(ImageLaterality.Left, MLO, ID);

    // id views - default priors - for prior layouts
    public static final MammographyViewEntry rightCcIdVariant        = withDefaultKey(rightCcId);
    public static final MammographyViewEntry leftCcIdVariant         = withDefaultKey(leftCcId);
    public static final MammographyViewEntry rightMloIdVariant       = withDefaultKey(rightMloId);
    public static final MammographyViewEntry leftMloIdVariant        = withDefaultKey(leftMloId);

    // spot views
    public static final MammographyViewEntry rightCcS          = createView(ImageLaterality.Right, CC, S);
    public static final MammographyViewEntry leftCcS           = createView(ImageLaterality.Left, CC, S);
    public static final MammographyViewEntry rightMloS         = createView(ImageLaterality.Right, MLO, S);
    public static final MammographyViewEntry leftMloS          = createView(ImageLaterality.Left, MLO, S);
    public static final MammographyViewEntry rightMlS          = createView(ImageLaterality.Right, ML, S);
    public static final MammographyViewEntry leftMlS           = createView(ImageLaterality.Left, ML, S);
    public static final MammographyViewEntry rightLmS          = createView(ImageLaterality.Right, LM, S);
    public static final MammographyViewEntry leftLmS           = createView(ImageLaterality.Left, LM, S);
    public static final MammographyViewEntry leftSioS          = createView(ImageLaterality.Left, SIO, S);

    // spot views - default priors - for prior layouts
    public static final MammographyViewEntry rightMloSVariant  = withDefaultKey(rightMloS);
    public static final MammographyViewEntry leftMloSVariant   = withDefaultKey(leftMloS);
    public static final MammographyViewEntry rightMlSVariant   = withDefaultKey(rightMlS);
    public static final MammographyViewEntry leftMlSVariant    = withDefaultKey(leftMlS);

    // magnified views
    public static final MammographyViewEntry rightCcM          = createView(ImageLaterality.Right, CC, M);
    public static final MammographyViewEntry leftCcM           = createView(ImageLaterality.Left, CC, M);
    public static final MammographyViewEntry rightMloM         = createView(ImageLaterality.Right, MLO, M);
    public static final MammographyViewEntry leftMloM          = createView(ImageLaterality.Left, MLO, M);
    public static final MammographyViewEntry rightMlM          = createView(ImageLaterality.Right, ML, M);
    public static final MammographyViewEntry leftMlM           = createView(ImageLaterality.Left, ML, M);
    public static final MammographyViewEntry rightLmM          = createView(ImageLaterality.Right, LM, M);
    public static final MammographyViewEntry leftLmM           = createView(ImageLaterality.Left, LM, M);

    // magnified and spot views
    public static final MammographyViewEntry rightCcMS         = createView(ImageLaterality.Right, CC, M, S);
    public static final MammographyViewEntry leftCcMS          = createView(ImageLaterality.Left, CC, M, S);
    public static final MammographyViewEntry rightMloMS        = createView(ImageLaterality.Right, MLO, M, S);
    public static final MammographyViewEntry leftMloMS         = createView(ImageLaterality.Left, MLO, M, S);
    public static final MammographyViewEntry rightMlMS         = createView(ImageLaterality.Right, ML, M, S);
    public static final MammographyViewEntry leftMlMS          = createView(ImageLaterality.Left, ML, M, S);
    public static final MammographyViewEntry rightLmMS         = createView(ImageLaterality.Right, LM, M, S);
    public static final MammographyViewEntry leftLmMS          = createView(ImageLaterality.Left, LM, M, S);

    // at view
    public static final MammographyViewEntry rightMloAt        = createView(ImageLaterality.Right, MLO, AT);
    public static final MammographyViewEntry leftMloAt         = createView(ImageLaterality.Left, MLO, AT);

    public static final MammographyViewEntry rightMloAtVariant = withDefaultKey(rightMloAt);
    public static final MammographyViewEntry leftMloAtVariant  = withDefaultKey(leftMloAt);

    // tan view
    public static final MammographyViewEntry rightMloTan       = createView(ImageLaterality.Right, MLO, TAN);
    public static final MammographyViewEntry leftMloTan        = createView(ImageLaterality.Left, MLO, TAN);

    public static final MammographyViewEntry rightCcTan        = createView(ImageLaterality.Right, CC, TAN);
    public static final MammographyViewEntry leftCcTan         = createView(ImageLaterality.Left, CC, TAN);

    // tan view - default priors - for prior layouts
    public static final MammographyViewEntry rightMloTanVariant     = withDefaultKey(rightMloTan);
    public static final MammographyViewEntry leftMloTanVariant      = withDefaultKey(leftMloTan);
    public static final MammographyViewEntry rightCcTanVariant      = withDefaultKey(rightCcTan);
    public static final MammographyViewEntry leftCcTanVariant       = withDefaultKey(leftCcTan);

    // rolled views
    public static final MammographyViewEntry rightCcRm           = createView(ImageLaterality.Right, CC, RM);
    public static final MammographyViewEntry rightCcRl           = createView(ImageLaterality.Right, CC, RL);
    public static final MammographyViewEntry leftCcRm            = createView(ImageLaterality.Left, CC, RM);
    public static final MammographyViewEntry leftCcRl            = createView(ImageLaterality.Left, CC, RL);

    /**
     * Rolled entries combined with M; these and the S combinations below have no prior variants.
     */
    public static final MammographyViewEntry rightCcMRm          = createView(ImageLaterality.Right, CC, M, RM);
    public static final MammographyViewEntry rightCcMRl          = createView(ImageLaterality.Right, CC, M, RL);
    public static final MammographyViewEntry leftCcMRm           = createView(ImageLaterality.Left, CC, M, RM);
    public static final MammographyViewEntry leftCcMRl           = createView(ImageLaterality.Left, CC, M, RL);

    /**
     * Rolled entries combined with S; left precedes right here, which has no effect on the values.
     */
    public static final MammographyViewEntry leftCcSRl           = createView(ImageLaterality.Left, CC, S, RL);
    public static final MammographyViewEntry leftCcSRm           = createView(ImageLaterality.Left, CC, S, RM);
    public static final MammographyViewEntry rightCcSRl          = createView(ImageLaterality.Right, CC, S, RL);
    public static final MammographyViewEntry rightCcSRm          = createView(ImageLaterality.Right, CC, S, RM);

    /**
     * Default-prior variants exist for the four plain rolled entries only.
     */
    public static final MammographyViewEntry rightCcRmVariant   = withDefaultKey(rightCcRm);
    public static final MammographyViewEntry rightCcRlVariant   = withDefaultKey(rightCcRl);
    public static final MammographyViewEntry leftCcRmVariant    = withDefaultKey(leftCcRm);
    public static final MammographyViewEntry leftCcRlVariant    = withDefaultKey(leftCcRl);

    // cv view
    public static final MammographyViewEntry rightCcCv           = createView(ImageLaterality.Right, CC, CV);
    public static final MammographyViewEntry leftCcCv            = createView(ImageLaterality.Left, CC, CV);
    public static final MammographyViewEntry bothCcCv            = createView(ImageLaterality.Both, CC, CV);

    /**
     * Default-prior variants of all three CV entries, Both included.
     */
    public static final MammographyViewEntry rightCcCvVariant    = withDefaultKey(rightCcCv);
    public static final MammographyViewEntry leftCcCvVariant     = withDefaultKey(leftCcCv);
    public static final MammographyViewEntry bothCcCvVariant     = withDefaultKey(bothCcCv);

    // bto views
    public static final MammographyViewEntry rightCcBto          = createView(ImageLaterality.Right, CC, BTO);
    public static final MammographyViewEntry leftCcBto           = createView(ImageLaterality.Left, CC, BTO);
    public static final MammographyViewEntry rightMloBto         = createView(ImageLaterality.Right, MLO, BTO);
    public static final MammographyViewEntry leftMloBto          = createView(ImageLaterality.Left, MLO, BTO);
    public static final MammographyViewEntry rightCcIdBto        = createView(ImageLaterality.Right, CC, ID, BTO);
    public static final MammographyViewEntry leftCcIdBto         = createView(ImageLaterality.Left, CC, ID, BTO);
    public static final MammographyViewEntry rightMloIdBto       = createView(ImageLaterality.Right, MLO, ID, BTO);
    public static final MammographyViewEntry leftMloIdBto        = createView(ImageLaterality.Left, MLO, ID, BTO);

    /**
     * Each of the eight BTO entries gets a default-prior variant.
     */
    public static final MammographyViewEntry rightCcBtoVariant    = withDefaultKey(rightCcBto);
    public static final MammographyViewEntry leftCcBtoVariant     = withDefaultKey(leftCcBto);
    public static final MammographyViewEntry rightMloBtoVariant   = withDefaultKey(rightMloBto);
    public static final MammographyViewEntry leftMloBtoVariant    = withDefaultKey(leftMloBto);
    public static final MammographyViewEntry rightCcIdBtoVariant  = withDefaultKey(rightCcIdBto);
    public static final MammographyViewEntry leftCcIdBtoVariant   = withDefaultKey(leftCcIdBto);
    public static final MammographyViewEntry rightMloIdBtoVariant = withDefaultKey(rightMloIdBto);
    public static final MammographyViewEntry leftMloIdBtoVariant  = withDefaultKey(leftMloIdBto);

    /**
     * Builds a current-study entry; the modifiers arrive as an array, which is empty when only a
     * laterality and a view code are given, as for rightCc.
     */
    private static MammographyViewEntry createView(ImageLaterality laterality, MammographyViewCode view,
        MammographyViewCode... modifiers) {

        return new MammographyViewEntry(MammographyView.create(laterality, view, modifiers), ChronologyTags.CURRENT);
    }

    private static MammographyViewEntry withDefaultKey(MammographyViewEntry nameTag) {
        return withKey(nameTag, ChronologyTags.MG_DEFAULT_PRIOR);
    }

    private static MammographyViewEntry withAltKey(MammographyViewEntry nameTag) {
        return withKey(nameTag, ChronologyTags.MOST_RECENT);
    }

    /**
     * Returns a new entry with the same view object and the given key, leaving the input unchanged
     * so the shared constants stay intact. Passing CURRENT for a variant gives an entry equal to
     * its base, since both fields then match.
     */
    public static MammographyViewEntry withKey(MammographyViewEntry nameTag, ChronologyTag key) {
        return new MammographyViewEntry(nameTag.getView(), key);
    }

    /**
     * Rebuilds the view with the new laterality but the same view code and modifiers, and keeps
     * the key; withLaterality(rightCcVariant, Left) gives Left, CC, no modifiers, tagged
     * MG_DEFAULT_PRIOR.
     */
    public static MammographyViewEntry withLaterality(MammographyViewEntry entry, ImageLaterality laterality) {
        MammographyView view = entry.getView();
        return new MammographyViewEntry(MammographyView.create(laterality, view.getView(), view.getModifiers()),
                                        entry.getKey());
    }

    /**
     * Replaces the modifier set rather than adding to it, so withModifiers(rightCcM, S) gives
     * Right, CC with S only. Repeated arguments collapse in the HashSet, and no arguments gives an
     * empty set; the laterality, view code and key are kept.
     */
    public static MammographyViewEntry withModifiers(MammographyViewEntry entry, MammographyViewCode... modifiers) {
        MammographyView oldView = entry.getView();
        MammographyView view
            = MammographyView.create(oldView.getLaterality(),
                                     oldView.getView(),
                                     new HashSet<MammographyViewCode>(Arrays.asList(modifiers)));
        return new MammographyViewEntry(view, entry.getKey());
    }

}
