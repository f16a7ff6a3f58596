/*
 * Adds printing to a viewing frame. The print menu gets print-view, print-series, composer and
 * printer-settings entries, and the editors toolbar gets a print-to-film button. The four actions
 * are obtained from the frame by key once, in the constructor, and setEnabled toggles only the two
 * print actions. The package-level methods reach the print composer through the session's feature
 * handler for the PrintFeature key and hand it the selected view, its series or a printer-settings
 * request.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import javax.swing.Action;
import javax.swing.JToolBar;

public class PrintMenuExtender extends FrameExtender {
    private final ViewingFrame mainFrame;
    private final PrintFeature composerKey;

    private Action printToFilmAction;
    private Action printSeriesAction;
    private Action printerSettingsAction;
    private Action showComposerAction;

    public PrintMenuExtender(ViewingFrame mainFrame, PrintFeature composerKey) {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        this.composerKey = composerKey;
        // The actions must exist before any menu or toolbar request, so they are set up during
        // construction.
        initActions();
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType != MenuTypes.PRINT_MENU) {
            return false;
        }

        menu.add(new ScalableMenuItem(printToFilmAction));
        menu.add(new ScalableMenuItem(printSeriesAction));
        menu.addSeparator();
        menu.add(new ScalableMenuItem(showComposerAction));
        menu.add(new ScalableMenuItem(printerSettingsAction));

        menu.addSeparator();

        return true;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        if (category != ToolBarCategory.EDITORS) {
            return false;
        }
        toolBar.add(new ToolBarButton(printToFilmAction));
        return true;
    }

    @Override
    public void setEnabled(boolean viewUsable) {
        // The composer and printer-settings actions stay enabled whatever the view state is.
        printToFilmAction.setEnabled(viewUsable);
        printSeriesAction.setEnabled(viewUsable);
    }

    private void initActions() {
        printToFilmAction = mainFrame.getOrCreateAction("PRINT-TO-FILM", new ReconnectAction(this));

        showComposerAction = mainFrame.getOrCreateAction("SHOW-PRINT-COMPOSER", new TargetedAction(this));

        printSeriesAction = mainFrame.getOrCreateAction("PRINT-SERIES", new OwnerActionHandler(this));

        printerSettingsAction = mainFrame.getOrCreateAction("PRINTER-SETTINGS", new PrinterSettingsActionHandler(this));
    }

    final void refreshComposer() {
        getComposerFrame().showFrame();
    }

    /**
     * Does nothing when no usable view is selected; otherwise it flashes the view and passes it to
     * the composer state.
     */
    final void printCurrentView() {
        ImageView currentView = getCurrentImageView();
        if (currentView == null) {
            return;
        }

        currentView.flashHighlight();
        getComposerState().onViewChanged(currentView);
    }

    final void printCurrentSeries() {
        ImageView currentView = getCurrentImageView();
        if (currentView == null) {
            return;
        }

        // The composer receives the whole series view that contains the selected image, not the
        // single image.
        SeriesView context = currentView.getContext();
        getComposerState().onSeriesChanged(context);
    }

    final void openPrinterSettings() {
        getComposerState().editPrinter();
    }

    private PrintComposerFrameState getComposerState() {
        // The cast needs the composer frame's stacking session to be a PrintComposerFrameState.
        return (PrintComposerFrameState) getComposerFrame().getStackingSession();
    }

    private ImageView getCurrentImageView() {
        SeriesView seriesView = mainFrame.getViewingArea().getSelectedSeriesView();
        // Empty or computed datasets count as not printable, and the null result makes both print
        // methods return early; ToggleActionExtender.isViewUsable applies the same test.
        if (seriesView.getDataset().isEmpty2() || seriesView.getDataset().isComputed()) {
            return null;
        }
        return seriesView.getSelectedView();
    }

    private PrintComposerFeature getComposerHolder() {
        // Looks up the session's handler for the PrintFeature key, which must be a
        // PrintComposerFeature for the cast to succeed.
        return (PrintComposerFeature) mainFrame.getSession().getFeatureHandler(composerKey);
    }

    private PrintComposerFrame getComposerFrame() {
        return (PrintComposerFrame) getComposerHolder().getFrame();
    }
}
