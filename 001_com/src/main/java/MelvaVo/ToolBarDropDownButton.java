/*
 * Tool bar drop-down button whose visibility tracks its action. It opens its popup on the side
 * away from the tool bar's docked edge, reading that edge from the roaming preferences on each
 * open.
 */
package MelvaVo;

import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ToolBarDropDownButton extends ActionDropDownButton
{
    private final RoamingPreferenceManager preferences;

    public ToolBarDropDownButton( Action action, final JPopupMenu menu, RoamingPreferenceManager preferences)
    {
        super( action, menu, false );
        this.preferences = preferences;
    }

    @Override
    protected void initGui(){
        super.initGui();
        // Set after the base GUI setup so the button reflects the action's visibility from the
        // start.
        this.setVisible( ActionBuilder.isVisible( getAction() ) );
    }
    @Override
    protected void actionPropertyChanged( Action action, String propertyName )
    {
        this.setVisible( ActionBuilder.isVisible( this.getAction() ) );
        super.actionPropertyChanged( action, propertyName );
    }

    @Override
    protected void postToolbarMenu( final JPopupMenu menu )
    {
        // A disabled button does not open its menu.
        if ( !this.isEnabled() )
        {
            return;
        }
        // Fonts and icons are resized first so the preferred size measured below matches what is
        // shown.
        ResolutionManager.manageFontAndIconSize( menu );
    	
        int menuHeight = menu.getPreferredSize().height;
        int menuWidth = menu.getPreferredSize().width;
        String location = preferences.getToolbarLocation();
        // NORTH opens below the button, and SOUTH opens above it by the menu's height. WEST opens
        // to the right, offset by the button's height, and EAST opens to the left by the menu's
        // width. Any other value shows nothing.
        if ( location.equals( "NORTH" ) )
        {
            menu.show( this, 0, getHeight() );
        }
        else if ( location.equals( "SOUTH" ) )
        {
            menu.show( this, 0, -menuHeight);
        }
        else if ( location.equals( "WEST" ) )
        {
            menu.show( this, getHeight(), 0 );
        }
        else if ( location.equals( "EAST" ) )
        {
            menu.show( this, -menuWidth, 0 );
        }
        
    }
    
}
