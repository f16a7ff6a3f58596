/*
 * Icon-only tool bar toggle button whose visibility follows its action and which marks the
 * selected state with an orange outline.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToggleToolBarButton
    extends JToggleButton
{
    public ToggleToolBarButton( Action action )
    {
        super( action );
        configure();
    }

    private void configure()
    {
        setMargin( new Insets( 0, 0, 0, 0 ) );
        setRequestFocusEnabled( false );
        setHideActionText( true );
        // Mnemonic 0 clears any key mnemonic the action set, so the button gets no Alt shortcut.
        setMnemonic( 0 );
        setContentAreaFilled( false );
        setVisible( com.syrobex.lib.guiutilities.actions.ActionBuilder.isVisible( getAction() ) );
    }

    @Override
    public void paint( Graphics g )
    {
        super.paint( g );
        if ( isSelected() )
        {
            g.setColor( Color.ORANGE );
            // Width and height minus one keep the one-pixel outline inside the button. Drawing it
            // after super.paint puts it on top of the icon.
            g.drawRect( 0, 0, getWidth() - 1, getHeight() - 1 );
        }
    }

    @Override
    protected void actionPropertyChanged( Action action, String propertyName )
    {
        // Visibility is re-read from the action on every property change, before the standard
        // handling runs.
        setVisible( com.syrobex.lib.guiutilities.actions.ActionBuilder.isVisible( this.getAction() ) );
        super.actionPropertyChanged( action, propertyName );
    }
}
