package MelvaVo;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Target of a drop by drag and drop.
 */
public interface ViewItemDropTarget
{

    /**
     * Gets the target component.
     * 
     * @return the target component
     */
    JComponent getTargetComponent();

    /**
     * Indicate that a drop with acceptable data flavors.
     * 
     * @param source
     *            the source
     * @param point
     *            the point
     * @param callback
     *            the callback
     */
    void drop( ProtocolStepButton source, Point point, ViewItemDropCallback callback );

    /**
     * Validate drop.
     * 
     * @param source
     *            the source
     * @param point
     *            the point
     * @param callback
     *            the callback
     * @return the string
     */
    String validateDrop( ProtocolStepButton source, Point point, ViewItemDropCallback callback );
}
