package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

/**
 * Enables drop for a ViewItemDropHandler.
 */
final class ViewItemDropEnabler
    implements DropEnabler
{
    /**
     * Enables drop support on the component of the drop target.
     */
    public void enableDrop( final ViewItemDropTarget dropTarget )
    {
        DropSupport.enableDropSupport( dropTarget.getTargetComponent(), new ViewItemDropHandler( dropTarget ) );
    }

    @Override
    public void enableDropSupport( final Object model )
    {
        // The model must be a ViewItemDropTarget; any other type throws ClassCastException.
        enableDrop( (ViewItemDropTarget) model );
    }
}
