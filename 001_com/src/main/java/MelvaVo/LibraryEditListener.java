package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.EditStateListener;

/**
 * While the view library holds unsaved edits, the step editor cannot be confirmed or cancelled.
 */
class LibraryEditListener implements EditStateListener
{
    final LayoutEditorPanel owner;

    LibraryEditListener( LayoutEditorPanel owner )
    {
        this.owner = owner;
    }

    @Override
    public void editStateChanged( boolean dirty )
    {
        owner.readOnly = dirty;
        owner.updateControls();
    }
}
