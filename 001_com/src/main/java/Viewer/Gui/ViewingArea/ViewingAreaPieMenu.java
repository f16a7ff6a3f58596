/*
 * Pie menu whose label, description and icon come from PatientMenuBuilder.MENU_ACTION. Every
 * createPieMenuComponent call builds a new ViewingAreaPopupMenu from the stored builder and main
 * frame.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuComponent;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.ImageIcon;

class ViewingAreaPieMenu extends PieMenu
{
    public ViewingAreaPieMenu(PatientMenuBuilder action, ViewingFrame mainframe)
    {
        super(PatientMenuBuilder.MENU_ACTION.getLabel(),
                PatientMenuBuilder.MENU_ACTION.getDescription(),
                PatientMenuBuilder.MENU_ACTION.getIcon().get());
        this.action = action;
        this.mainframe = mainframe;
    }

    @Override
    public PieMenuComponent createPieMenuComponent()
    {
        return new ViewingAreaPopupMenu(action, mainframe);
    }

    private final PatientMenuBuilder action;
    private final ViewingFrame mainframe;
}
