/*
 * Spine label drawn as a borderless, single-line text annotation that shows the label's name. It
 * is drawn only while the slice is sagittal and its anchor lies near that plane. The visibility
 * found in drawContent is stored in inView, and it then gates drag notifications to the listener
 * and the popups shown on view updates; while out of view, these fall back to noOpListener and
 * LabelPopupHandler.NONE. The popup handler and listener come from the constructor or from
 * setPositioning, and copies keep neither.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;

public class LabelOnlySpineAnnotation
    extends TextAnnotation
    implements Viewer.Imaging.Annotation.SpineLabeling.SpineLabelTarget
{
    /**
     * Shared sentinel listener; isEnabled compares against it by identity, so pass this
     * instance rather than a new NoOpSpineListener.
     */
    public static final Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener noOpListener = new NoOpSpineListener();
    /**
     * The label whose name is the single text line; setLabel keeps the label and the text in step.
     */
    private Viewer.Imaging.Annotation.SpineLabeling.SpineLabel spine;
    private Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler positionMode;
    private Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener listener = noOpListener;
    /**
     * Set on every drawContent. It starts true, so the label counts as visible before its first
     * draw.
     */
    private boolean inView = true;

    public LabelOnlySpineAnnotation(Coordinate4D anchorPoint, Viewer.Imaging.Annotation.SpineLabeling.SpineLabel label)
    {
        this(anchorPoint, label, Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler.NONE, noOpListener);
    }

    public LabelOnlySpineAnnotation(Coordinate4D anchorPoint, Viewer.Imaging.Annotation.SpineLabeling.SpineLabel label,
        Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler popupHandler,
        Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener labelListener)
    {
        // Passing false for showBorder means drawBorder never paints the selection handle for this
        // label.
        super(anchorPoint, new String[] { label.getName() }, false);
        this.spine = label;
        this.positionMode = popupHandler;
        this.listener = labelListener;
        this.setHighlighted(true);
    }

    public LabelOnlySpineAnnotation(LabelOnlySpineAnnotation source)
    {
        // A copy keeps the label but gets LabelPopupHandler.NONE, and its listener stays at the
        // field default noOpListener, so isEnabled is true for the copy.
        super(source);
        this.spine = source.spine;
        this.positionMode = Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler.NONE;
    }

    @Override
    public boolean isEnabled()
    {
        return this.positionMode == Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler.NONE
            && this.listener == noOpListener;
    }

    public void setPositioning(Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler popupHandler,
        Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener labelListener)
    {
        // Replaces both values at once; passing NONE and noOpListener makes isEnabled true again.
        this.listener = labelListener;
        this.positionMode = popupHandler;
    }

    @Override
    public void onRelease()
    {
        // Notifies with the current label whatever inView holds, whereas drag goes through
        // getEffectiveListener.
        this.listener.onLabelChanged(this.getLabel());
    }

    @Override
    public Viewer.Imaging.MeasurementTools.MeasurementTool copy()
    {
        return new LabelOnlySpineAnnotation(this);
    }

    @Override
    public boolean hasCursorOverride()
    {
        return true;
    }

    @Override
    public boolean isVisible()
    {
        return this.inView;
    }

    @Override
    public void drag(Coordinate4D cursor)
    {
        // The reported anchor is the one after the base drag, which moves the text only while the
        // outline control point is active.
        super.drag(cursor);
        this.getEffectiveListener().onLabelMoved(this.getLabel(), this.getAnchorPoint());
    }

    @Override
    public Viewer.Imaging.Annotation.SpineLabeling.SpineLabel getLabel()
    {
        return this.spine;
    }

    @Override
    public void setLabel(Viewer.Imaging.Annotation.SpineLabeling.SpineLabel label)
    {
        this.spine = label;
        // Rebuilds the text from the new label's name and replaces all existing lines.
        this.setLines(new String[] { this.spine.getName() });
    }

    @Override
    public void drawContent(Graphics2D graphics, Viewer.Imaging.SliceDisplay.SliceDisplayContext sliceDisplay)
    {
        // Refreshed on every draw, so isVisible and the effective mode and listener reflect the
        // last slice rendered.
        this.inView = this.isVisibleIn(sliceDisplay.getImageParameters(), sliceDisplay.getScale());
        if (this.inView)
            {
            super.drawContent(graphics, sliceDisplay);
            }

    }

    @Override
    protected void onViewUpdated(ImageView view, boolean created)
    {
        // A popup is shown only for an existing view, not a newly created one. It is placed at the
        // anchor's screen position in that view.
        if (!created)
            {
            Viewer.Imaging.SliceDisplay.SliceDisplayContext sliceDisplay = view.getSliceDisplay().getSliceDisplayContext();
            this.getEffectiveMode().showPopup(this, view, sliceDisplay.worldToScreenPoint(this.getAnchorPoint()));
            }

    }

    @Override
    protected void onDeselect()
    {
    }

    private boolean isVisibleIn(ImageParameters parameters, double scale)
    {
        // Both tests must pass: the normal must match the sagittal orientation, and the anchor
        // must be near the plane as judged with the display scale.
        return ViewOrientation.isViewOrientation(parameters.getNormalVector(), ViewOrientation.SAGITTAL)
            && Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry.isNearPlane(this.getAnchorPoint(), parameters, scale);
    }

    private Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler getEffectiveMode()
    {
        return this.inView ? this.positionMode : Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler.NONE;
    }

    private Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener getEffectiveListener()
    {
        return this.inView ? this.listener : noOpListener;
    }

    @Override
    public String getToolName()
    {
        return "Label only spine annotation";
    }

    @Override
    public TextAnnotation getLabelPosition()
    {
        // Label and text are the same object, so the annotation serves as its own text position.
        return this;
    }

    @Override
    public LabelingPositionMode getPositionMode()
    {
        return LabelingPositionMode.LABEL_ONLY;
    }
}
