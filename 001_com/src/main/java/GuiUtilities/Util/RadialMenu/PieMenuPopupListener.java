/*
 * Notified with the menu whenever a pie menu is shown or hidden.
 */
package GuiUtilities.Util.RadialMenu;

public interface PieMenuPopupListener {

    public void pieMenuBecomesVisible(PieMenu pm);

    public void pieMenuBecomesInvisible(PieMenu pm);

}
