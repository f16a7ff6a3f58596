/*
 * Compact icon-only tool bar button bound to an Action and shown or hidden as ActionBuilder
 * reports for that action. A static helper builds drop-down actions with the shared drop-down
 * icon.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

public class ToolBarButton
    extends JButton
{
    public ToolBarButton( Action action )
    {
        super( action );
        configure();
    }

    private void configure()
    {
        setMargin( new Insets( 0, 0, 0, 0 ) );
        setRequestFocusEnabled( false );
        setHideActionText( true );
        setMnemonic( 0 );
        setVisible( ActionBuilder.isVisible( getAction() ) );
    }

    @Override
    protected void actionPropertyChanged( Action action, String propertyName )
    {
        // Re-checked on every action property change, so a change that makes ActionBuilder report
        // the action invisible also hides the button.
        setVisible( ActionBuilder.isVisible( this.getAction() ) );
        super.actionPropertyChanged( action, propertyName );
    }

    public static Action createDropDownAction( String title )
    {
        return ActionBuilder.createToolBarDropDownAction( title, ViewerIconLoader.loadIcon( "dropdown.png" ) );
    }
}
