/*
 * Popup menu with flip and rotate commands bound to the frame's actions, which are looked up by
 * command name once and added in a fixed order. Enabling or disabling the menu also toggles those
 * four actions, which affects every component bound to them.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class RotateFlipMenu extends JPopupMenu
	                        implements MinimalMenuInterface

{
    private BaseViewerFrame mainframe;
    private final Action flipHorizontalAction;
    private final Action flipVerticalAction;
    private final Action rotateRightAction;
    private final Action rotateLeftAction;

    public RotateFlipMenu( BaseViewerFrame mainframe )
    {
        super(ViewerLocalization.getLocalizedString( "RotateFlipMenu.RotateAndFlip.Menu.Label" ));
        this.mainframe = mainframe;

        this.flipHorizontalAction = this.mainframe.getOrCreateAction( "FLIP-HORIZONTAL" );
        this.flipVerticalAction = this.mainframe.getOrCreateAction( "FLIP-VERTICAL" );
        this.rotateRightAction = this.mainframe.getOrCreateAction( "ROTATE-RIGHT-90" );
        this.rotateLeftAction = this.mainframe.getOrCreateAction( "ROTATE-LEFT-90" );

        // Built once here; show does not rebuild, so the set of items is fixed for the menu's
        // life.
        populate();
    }

    private void populate()
    {
        removeAll();
        this.mainframe.addMenu( MenuTypes.MENU_TYPE_AG, this );
        add( new ScalableMenuItem( this.flipHorizontalAction ) );
        add( new ScalableMenuItem( this.flipVerticalAction ) );
        // The items appear as flip horizontal, flip vertical, rotate left, rotate right, which
        // differs from the order of the fields.
        add( new ScalableMenuItem( this.rotateLeftAction ) );
        add( new ScalableMenuItem( this.rotateRightAction ) );
    }

    @Override
    public void setEnabled( boolean flag )
    {
        super.setEnabled( flag );
        // Setting enabled on an Action also updates every button or item created from it, not only
        // the items in this menu.
        this.flipHorizontalAction.setEnabled( flag );
        this.flipVerticalAction.setEnabled( flag );
        this.rotateRightAction.setEnabled( flag );
        this.rotateLeftAction.setEnabled( flag );
    }

    @Override
    public void show( final Component component, final int x, final int y )
    {
        SwingUtilities.updateComponentTreeUI( this );
        super.show( component, x, y );
    }
}
