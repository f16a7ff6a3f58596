/*
 * Builds the print composer's context toolbar from actions the extender owns, in file, layout and
 * removal sections separated by separators. The orientation items are bound to the working
 * protocol through the extender before they are added, so they follow and set the film
 * orientation.
 */
package Viewer.DicomPrint.Composer;

import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ImageFrameToolBar;

import java.awt.Component;

class PrintComposerPopupMenuControl extends ImageFrameToolBar {
    final PrintComposerFrameExtender extender;

    PrintComposerPopupMenuControl(PrintComposerFrameExtender extender) {
        super(extender.frame, "DICOM Print Composer Tools");
        this.extender = extender;
    }

    @Override
    protected void addExtraItems() {
        add(FrameExtender.createMenuItem(extender.secondaryAction));
        add(FrameExtender.createMenuItem(extender.printerEditorAction));
        add(FrameExtender.createMenuItem(extender.settingsAction));
        addSeparator();

        add(FrameExtender.createMenuItem(extender.imageLayoutAction));

        final ScalableMenuItem portraitItem = FrameExtender.createMenuItem(extender.portraitAction);
        final ScalableMenuItem landscapeItem = FrameExtender.createMenuItem(extender.landscapeAction);
        extender.bindOrientationButtons(portraitItem, landscapeItem);
        // The cast makes these calls use the add(Component) overload rather than any overload
        // specific to the item type.
        add((Component) portraitItem);
        add((Component) landscapeItem);

        addSeparator();
        add(FrameExtender.createMenuItem(extender.tertiaryAction));
        add(FrameExtender.createMenuItem(extender.removeSelectedAction));
        add(FrameExtender.createMenuItem(extender.quaternaryAction));

        addSeparator();
    }
}
