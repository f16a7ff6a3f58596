/*
 * Base for CAD overlay providers. It holds the viewing frame controller, the result source and the
 * toggle action, and each MammoCadDrawContext reads them. It caches one draw context per
 * configured map under a private key, so every lookup on the same map shares one computed status.
 * It also holds the SOP class filter and the descriptor conversion used when looking for a
 * supported source image.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.CadResultSource;

import java.util.Map;

import javax.swing.Action;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.OrPredicate;

import Viewer.Imaging.SliceDisplay.MapConfigurable;
import Viewer.Imaging.SliceDisplay.SliceViewport;

public abstract class MammoCadProvider implements MapConfigurable
{
    /**
     * A descriptor passes if its referenced SOP class UID equals either of the two listed UIDs.
     */
    static final Predicate supportedSopFilter = new OrPredicate(
                    sopClassPredicate("1.2.840.10008.5.1.4.1.1.1.2.1"), sopClassPredicate("1.2.840.10008.5.1.4.1.1.1.2"));

    /**
     * Private identity key, so this provider's entry cannot clash with other keys in the shared
     * map.
     */
    private static final Object drawContextKey = new Object();

    final MammoCadViewingFrameController viewingFrameController;
    final CadResultSource processor;
    final Action action;
    /**
     * Supplied through configure, which must run before getDrawContext because the map is read
     * directly.
     */
    private Map contextCache;

    public MammoCadProvider(MammoCadViewingFrameController viewingFrameController, CadResultSource processor,
        Action action)
    {
        this.viewingFrameController = viewingFrameController;
        this.processor = processor;
        this.action = action;
    }

    @Override
    public final void configure(Map contextCache)
    {
        this.contextCache = contextCache;
    }

    protected CadResultSource getProcessor()
    {
        return processor;
    }

    protected MammoCadDrawContext getDrawContext(SliceViewport micv)
    {
        // The first viewport seen for this map builds the context. Later calls with the same map
        // return it unchanged, even for a different viewport.
        MammoCadDrawContext result = (MammoCadDrawContext)contextCache.get(drawContextKey);
        if (result == null) {
            result = new MammoCadDrawContext(this, micv);
            contextCache.put(drawContextKey, result);
        }
        return result;
    }

    static ReferencedImageIdentifier toReferencedImage(SourceImageDescriptor srcDescriptor)
    {
        SopPair sopPair = srcDescriptor.getReferencedSop();
        return new ReferencedImageIdentifier(sopPair.getSopInstanceUid(), sopPair.getSopClassUid());
    }

    private static Predicate sopClassPredicate(String sopClass)
    {
        return new SopClassPredicate(sopClass);
    }

    /**
     * VALID is the only status that lets drawing and result text go ahead.
     */
    enum MammoCadDrawContextStatus
    {
        MANUFACTURER_UNSUPPORTED,
        CAD_DISABLED,
        CAD_LOADING,
        NO_CAD_PROCESSING,
        PATIENT_ORIENTATION_ERROR,
        VALID
    }
}
