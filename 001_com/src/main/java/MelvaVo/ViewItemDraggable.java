package MelvaVo;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Render a view item as a draggable component.
 */
final class ViewItemDraggable
    implements DraggableComponent
{
    final ProtocolStepButton component;

    /**
     * Instantiates a new view item draggable.
     * 
     * @param component
     *            the component
     */
    ViewItemDraggable( final ProtocolStepButton component )
    {
        this.component = component;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrobex.lib.guiutilities.dnd.DraggableComponent#getComponent()
     */
    @Override
    public JComponent getComponent()
    {
        return component;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrobex.lib.guiutilities.dnd.DraggableComponent#getDragImage(java.awt.Point)
     */
    @Override
    public BufferedImage getDragImage( final Point dragOrigin )
    {
        // The drag image is an off-screen rendering of the whole panel at its current size,
        // regardless of the drag origin.
        return RenderingUtilities.renderOffScreen( component, component.getWidth(), component.getHeight() );
    }

    @Override
    public Object getModel()
    {
        // The model is the panel itself, which ViewItemDragSpecification casts back to
        // ProtocolStepButton.
        return component;
    }
}
