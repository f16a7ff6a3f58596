package Viewer.DicomPrint.Composer;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Event.EventListener;

import MelvaVo.ViewerIconLoader;

import Viewer.Event.ImageViewDescriptionEvent;
import Viewer.DicomPrint.PrinterEditor.PrintProtocolPanelBuilder;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.WindowPreferenceFeature;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewportContextMenu;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Session.LinkedStackingSession;

import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import java.util.EventObject;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener.DragSourceType;
import java.awt.datatransfer.Transferable;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.ImageViewDataFlavors;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import Viewer.Feature.FrameExtender;

/**
 * Top level window that contains the main print composer gui.
 * Each tab holds a film page.
 */
public class PrintComposerFrame extends BaseImageFrame {

	// for drawing the film--gray space between pages.
	private static final Color filmBackground = Color.DARK_GRAY;

	/**
	 * Kept in a field so dispose() can remove the same listener instance it registered.
	 */
	private final EventListener calibrationListener;

	/**
	 * Cleared while updateFilmTabs adds or removes tabs, so the tab change listener does not call
	 * selectFilm for those changes.
	 */
	boolean tabChangeEnabled = true;
	JTabbedPane filmTabs;
	private JComponent infoBar;
	private Action viewToggleAction;

	/**
	 * The order matters: components and the frame are built first, so filmTabs and the viewing
	 * area exist before the drag target below is created.
	 */
	public PrintComposerFrame(final WindowPreferenceFeature windowPrefFeature) {
		super(FrameExtender.FrameType.PRINT_COMPOSER, windowPrefFeature);
		initExtenderManager();
		initialiseFrame();

		pack();
		restoreBounds();

		// The drag target registers with filmTabs itself, so it is not kept in a field.
		new PrintComposerFrame.TabbedPaneDragAndDropTarget(this);

		// when the calibration changes, update the true size printing setting
		// and the film layout.
		calibrationListener = new PrintComposerFrame.CalibrationListener(this);
		addEventListener(ImageViewDescriptionEvent.class, calibrationListener);
	}

	@Override
	protected ViewingAreaImageFactory createViewingAreaContainer() {
		return new PrintComposerViewFactory(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Removing the listener stops calibration events from reaching a frame that is already
		// disposed.
		removeEventListener(ImageViewDescriptionEvent.class, calibrationListener);
	}

	@Override
	protected LinkedStackingSession createSession() {
		return new PrintComposerFrameState(this);
	}

	@Override
	protected String getFrameName() {
		return "Print Film";
	}

	@Override
	protected ViewportContextMenu createViewportContextMenu() {
		return getPrintComposerExtender().createPopupMenuControl();
	}

	@Override
	protected String getIconPath() {
		return "/Viewer/Gui/Icons/film-icon.png";
	}

	@Override
	protected Component createPredicateSupplier() {
		// Start with the information bar
		infoBar = new JPanel(new BorderLayout());

		// Now wrap the tab/ViewingAreas in a border layout panel
		final JPanel tabPaneAndInfoBar = new JPanel();
		tabPaneAndInfoBar.setLayout(new BorderLayout());
		tabPaneAndInfoBar.add(infoBar, BorderLayout.NORTH);
		// createFilmTabs must run before initialiseFilmLayout below, because the layout reaches
		// filmTabs through updateFilmTabs and selectFilm.
		tabPaneAndInfoBar.add(createFilmTabs(), BorderLayout.CENTER);

		// add a box at the top showing the current printer and protocol
		buildStatusBar();

		// Initialise the film layout for the current protocol
		getFrameState().setCurrentPage(0);

		// And return that as our central component
		return tabPaneAndInfoBar;
	}

	PrintComposerFrameState getFrameState() {
		return (PrintComposerFrameState) getStackingSession();
	}

	/**
	 * Adds or removes film tabs until there is one tab per film.
	 */
	void updateFilmTabs() {
		// Tabs are added or removed only at the end, so the tabs that stay keep their panels and
		// "Film N" labels.
		final int requiredPageCount = getFrameState().getPageCount();

		// Adding the first tab or removing the selected one fires a change event; with this flag
		// off, the listener ignores those events.
		tabChangeEnabled = false;
		while (filmTabs.getTabCount() < requiredPageCount) {
			final JPanel panel = new JPanel(new PrintComposerFrame.ViewingAreaLayout(this));
			panel.setBackground(PrintComposerFrame.filmBackground);

			final int tabPos = filmTabs.getTabCount();
			filmTabs.add("Film " + (tabPos + 1), panel);
			filmTabs.setIconAt(tabPos, ViewerIconLoader.loadScaledIcon("film-icon.png", 18, 18));
		}
		while (filmTabs.getTabCount() > requiredPageCount) {
			filmTabs.removeTabAt(filmTabs.getTabCount() - 1);
		}
		tabChangeEnabled = true;
	}

	/**
	 * Shows the given film and moves the viewing area onto its tab.
	 *
	 * @param argFilmNumber
	 *            the film to show
	 */
	void selectFilm(int argFilmNumber) {
		// Clamped to the last tab, so a film number past the end selects the last film. With no
		// tabs this gives -1.
		final int tabNumber = Math.min(argFilmNumber, filmTabs.getTabCount() - 1);
		filmTabs.setSelectedIndex(tabNumber);

		((JPanel) filmTabs.getSelectedComponent()).add(getViewingArea().getPanel());
		getFrameState().scrollToPage(tabNumber);

	}

	/**
	 * @param showProtocolPanel
	 *            whether the protocol panel is requested
	 * @return whether the protocol panel is now shown
	 */
	boolean toggleProtocolPanel(final boolean showProtocolPanel) {
		// fill the slot when showing an empty slot, or when hiding a filled one.
		final boolean fillTheSlot = showProtocolPanel ? (infoBar.getComponentCount() == 0) : (infoBar.getComponentCount() > 0);

		// The info bar holds either nothing or the protocol panel. It is always rebuilt, so
		// showing the panel again creates a new panel from the current protocol.
		infoBar.removeAll();
		if (fillTheSlot) {
			infoBar.add(createProtocolPanel(), BorderLayout.CENTER);
		}
		// The container has to be revalidated after removeAll/add, or the layout change is not
		// displayed.
		validate();

		// update action states
		viewToggleAction.putValue(Action.SELECTED_KEY, fillTheSlot);

		return fillTheSlot;
	}

	/**
	 * @return false if any displayed image that needs a calibration is not calibrated
	 */
	private boolean isTrueSizeAllowed() {
		// When there is nothing to check, true size is allowed.
		if ((null == getViewingArea()) || (null == getViewingArea().getSeriesViews()))
			return true;

		// Only the first series view is checked; a series list that is present but empty throws
		// here.
		final SeriesView displaySeries = (SeriesView) getViewingArea().getSeriesViews().get(0);
		final ImageView[] imageViews = displaySeries.getImageViews();

		for (int ind = 0; ind < imageViews.length; ind++) {
			// An image view that shows no image never blocks true size printing.
			if (imageViews[ind].getSliceDisplay().hasValidImage()) {
				if (!imageViews[ind].getSliceDisplay().isCalibrated()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * set the value of the true size printing property from the calibration
	 * of the viewing area.
	 */
	public void updateTrueSizePrinting() {

		// check to see if the true size printer is allowed
		final boolean isTrueSizeOK = isTrueSizeAllowed();
		// This sets the model flag. Turning true size off as well keeps the working protocol from
		// asking for true size when it is not allowed.
		getModel().setProperty(PrintComposerModel.AllowTrueSizePrinting, new Boolean(isTrueSizeOK));

		if (!isTrueSizeOK) {
			getModel().getWorkingProtocol().setTrueSize(false);
		}
	}

	private PrintComposerFrameExtender getPrintComposerExtender() {
		return (PrintComposerFrameExtender) findExtender(PrintComposerFrameExtender.class);
	}

	/**
	 * adds a status bar showing the current printer and protocol
	 */
	private void buildStatusBar() {
		final DataModelComponentFactory factory = new DataModelComponentFactory();
		final Box box = Box.createHorizontalBox();

		// show the current printer
		box.add(Box.createHorizontalStrut(5));
		box.add(factory.createLabel(PrintJob.Printer, ":"));
		box.add(Box.createHorizontalStrut(5));
		box.add(factory.createLabel(getModel(), PrintComposerModel.CurrentPrinter));
		box.add(Box.createHorizontalStrut(15));

		// show the current print protocol
		box.add(factory.createLabel(PrintProtocol.Name, ":"));
		box.add(Box.createHorizontalStrut(5));
		box.add(factory.createLabel(getModel(), PrintComposerModel.CurrentProtocol));

		box.add(Box.createGlue());

		// The south panel holds the toolbar above and the status bar below; the box takes the
		// free slot between them.
		southPanel.add(box, BorderLayout.CENTER);
	}

	PrintComposerModel getModel() {
		return getFrameState().getModel();
	}

	private JComponent createProtocolPanel() {
		final PrintProtocolPanelBuilder builder = getFrameState().createPrinterEditor();
		final PrintProtocol currentProtocol = getFrameState().getWorkingProtocol();

		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(createPrinterSelectionPanel(), BorderLayout.NORTH);
		panel.add(builder.createProtocolPanel(currentProtocol), BorderLayout.CENTER);
		return panel;
	}

	private JComponent createPrinterSelectionPanel() {

		final DataModelComponentFactory modelFactory = new DataModelComponentFactory();
		final PrintComposerModel master = getModel();

		final JLabel selectedPrinterLabel = modelFactory.createLabel(PrintComposerModel.CurrentPrinter);
		final JComboBox availableprintersCombo = modelFactory.createComboBox(	master,
																				PrintComposerModel.CurrentPrinter,
																				master,
																				PrintComposerModel.AvailablePrinters);

		final JLabel selectedProtocolLabel = modelFactory.createLabel(PrintComposerModel.CurrentProtocol);
		final JComboBox availableprotocolCombo = modelFactory.createComboBox(	master,
																				PrintComposerModel.CurrentProtocol,
																				master,
																				PrintComposerModel.CompatibleProtocols);

		final JButton overwriteButton = new JButton(new PrintComposerFrame.OverwriteProtocolAction(this));
		modelFactory.bindComponentEnabled(overwriteButton, master, PrintComposerModel.OverwriteProtocolButtonEnabled);
		final JButton saveAsButton = new JButton(new PrintComposerFrame.SaveAsNewProtocolAction(this));
		final JButton removeButton = new JButton(new PrintComposerFrame.RemoveProtocolAction(this));
		modelFactory.bindComponentEnabled(removeButton, master, PrintComposerModel.RemoveProtocolButtonEnabled);

		// build the printer selection panel:
		final Box desktop = Box.createHorizontalBox();
		desktop.setBorder(new EmptyBorder(5, 5, 5, 5));
		desktop.add(selectedPrinterLabel);
		desktop.add(Box.createHorizontalStrut(5));
		desktop.add(availableprintersCombo);

		desktop.add(Box.createHorizontalStrut(15));
		desktop.add(selectedProtocolLabel);
		desktop.add(Box.createHorizontalStrut(5));
		desktop.add(availableprotocolCombo);

		desktop.add(Box.createHorizontalStrut(5));
		desktop.add(overwriteButton);

		desktop.add(Box.createHorizontalStrut(5));
		desktop.add(saveAsButton);

		desktop.add(Box.createHorizontalStrut(5));
		desktop.add(removeButton);

		return desktop;
	}

	/**
	 * Build the component that contains the tabed film pages.
	 * 
	 * @return The tabbed component.
	 */
	private JComponent createFilmTabs() {
		// add the tabs
		filmTabs = new JTabbedPane();
		filmTabs.setFocusable(false);
		filmTabs.addChangeListener(new PrintComposerFrame.TabPaneChangeListener(this));
		filmTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		return filmTabs;
	}

	void setViewToggleAction(final Action viewToggleAction) {
		this.viewToggleAction = viewToggleAction;
	}

	/**
	 * Filters image descriptions for print composer frames
	 * 
	 * @param id
	 *            - the id of the workflow item to filter against
	 * @param list
	 *            - a list of items to filter
	 * @return An empty list
	 */
	@Override
	public List filterWorkflowItems(final UniversalWorkflowItemId id, final List list) {
		// Print composer frames never accept workflow items, whatever the id.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Updates true size printing and the film size when the calibration changes.
	 */
	public final static class CalibrationListener implements EventListener {

		final PrintComposerFrame frame;

		CalibrationListener(final PrintComposerFrame frame) {
			this.frame = frame;
		}

		@Override
		public void eventReceived(final EventObject e) {
			frame.updateTrueSizePrinting();
			// Updates the film size from the first series view, after the true size setting has been
			// refreshed.
			frame.getFrameState().applyFilmSizeToViews(frame.getViewingArea().getSeriesViewAt(0));
		}
	}

	/**
	 * Captures an overwrite protocol request from a button.
	 */
	public static class OverwriteProtocolAction extends AbstractAction {
		final PrintComposerFrame frame;

		public OverwriteProtocolAction(final PrintComposerFrame frame) {
			super("Update Protocol");
			this.frame = frame;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Overwrites the current protocol. The button bound to this action is enabled only while
			// OverwriteProtocolButtonEnabled is set.
			frame.getFrameState().overwriteProtocol();
		}
	}

	/**
	 * Wraps the various pieces of data required to perform a drag and drop into a Printer.
	 * Specifically represents a single slice from a series.
	 */
	public static class PrintComposerDragAndDropData {
		/**
		 * The dragged slice. Together with the source view, it is what acceptDrop receives when the
		 * image is dropped on a film.
		 */
		private final StackPosition display;
		private final SeriesView view;

		/**
		 * @param view
		 *            The series view the image was dragged from.
		 * @param display
		 *            The stack position of the dragged image.
		 */
		public PrintComposerDragAndDropData(final SeriesView view, final StackPosition display) {
			this.view = view;
			this.display = display;
		}

		public SeriesView getView() {
			return view;
		}

		public StackPosition getDisplay() {
			return display;
		}
	}

	/**
	 * The source listener monitors the drag source and can filter drags. Only valid images
	 * can be dragged to the print composer.
	 */
	public static class PrintComposerDragAndDropSourceListener extends ViewingAreaDragAndDropSourceListener {

		public PrintComposerDragAndDropSourceListener(final ViewingArea viewingArea) {
			// REQUIRE_VALID_IMAGE lets only valid images start a drag toward the composer.
			super(viewingArea, "Print Composer Frame", ViewingAreaDragAndDropSourceListener.DragSourceType.REQUIRE_VALID_IMAGE);
		}

		@Override
		protected Transferable createTransferable(final ImageView imageView) {
			// Every drag from this source carries one slice in the print composer flavor.
			return new PrintComposerFrame.PrintComposerImageViewTransfer(imageView);
		}
	}

	/**
	 * The target listener handles the drop of a dragged image onto the film.
	 */
	public static class PrintComposerDragAndDropTargetListener extends AbstractDragAndDropListener {
		final PrintComposerFrame frame;

		public PrintComposerDragAndDropTargetListener(final PrintComposerFrame frame, final ViewingArea viewingArea) {
			// Accepts only PRINT_COMPOSER_FLAVOR drops, attached to the film tabs through the shared
			// frame reference.
			super(viewingArea, frame.filmTabs, ImageViewDataFlavors.printComposerFlavor);
			this.frame = frame;
		}

		@Override
		protected boolean performDrop(final Transferable transferable, final ImageView tabContext, final DropTargetDropEvent dtde) {
			// The flavor filter set in the constructor means the extracted data is always print
			// composer drag data.
			final PrintComposerFrame.PrintComposerDragAndDropData data = (PrintComposerFrame.PrintComposerDragAndDropData) extractData(transferable);
			return frame.getFrameState().acceptDrop(tabContext, data);
		}
	}

	/**
	 * Carries the data of a dragged image.
	 */
	public static class PrintComposerImageViewTransfer implements Transferable {

		private PrintComposerFrame.PrintComposerDragAndDropData data;

		public PrintComposerImageViewTransfer(final ImageView view) {
			// The view and slice position are captured when the drag starts, so later changes to the
			// source view are not seen.
			data = new PrintComposerFrame.PrintComposerDragAndDropData(view.getContext(), view.getSliceDisplayModel());
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { ImageViewDataFlavors.printComposerFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor fl) {
			return ImageViewDataFlavors.printComposerFlavor.equals(fl);
		}

		@Override
		public Object getTransferData(final DataFlavor fl) throws UnsupportedFlavorException, IOException {
			// Compares by identity, while isDataFlavorSupported uses equals(); an equal but different
			// flavor object is rejected here.
			if (fl != ImageViewDataFlavors.printComposerFlavor) {
				throw new UnsupportedFlavorException(fl);
			}
			return data;
		}
	}

	/**
	 * Captures a Remove Protocol request from a button.
	 */
	public static class RemoveProtocolAction extends AbstractAction {
		final PrintComposerFrame frame;

		public RemoveProtocolAction(final PrintComposerFrame frame) {
			super("Remove Protocol...");
			this.frame = frame;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Removes the protocol. The button bound to this action is enabled only while
			// RemoveProtocolButtonEnabled is set.
			frame.getFrameState().removeProtocol();
		}
	}

	/**
	 * Captures a "Save As New Protocol" request from a button.
	 */
	public static class SaveAsNewProtocolAction extends AbstractAction {
		final PrintComposerFrame frame;

		public SaveAsNewProtocolAction(final PrintComposerFrame frame) {
			super("Save Protocol...");
			this.frame = frame;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Saves the current protocol as a new one and leaves the existing protocol untouched.
			frame.getFrameState().saveAsNewProtocol();
		}
	}

	/**
	 * Captures a change in the tabbed pane and informs the presentation model.
	 */
	public static class TabPaneChangeListener implements ChangeListener {
		final PrintComposerFrame frame;

		TabPaneChangeListener(final PrintComposerFrame frame) {
			super();
			this.frame = frame;
		}

		@Override
		public void stateChanged(final ChangeEvent e) {
			// Skips the event while tabs are being added or removed, so the viewing area is not moved
			// or focused during that time.
			if (frame.tabChangeEnabled) {
				frame.selectFilm(frame.filmTabs.getSelectedIndex());
				// Focus goes back to the image canvas, because filmTabs is not focusable.
				frame.getViewingArea().getSelectedSeriesView().getSelectedView().requestFocus();
			}
		}
	}

	/**
	 * Accepts drops on the film tabs and selects the tab under the cursor while dragging.
	 */
	public static class TabbedPaneDragAndDropTarget extends AbstractDragAndDropListener {
		final PrintComposerFrame frame;

		TabbedPaneDragAndDropTarget(final PrintComposerFrame frame) {
			// Also handles drops on the tab headers as well as on the film area.
			super(frame.getViewingArea(), frame.filmTabs, ImageViewDataFlavors.printComposerFlavor);
			this.frame = frame;
		}

		@Override
		public void dragOver(final DropTargetDragEvent dtde) {
			// first ensure the appropriate tab is selecetd.
			selectTabAt(dtde.getLocation());
			// now revert to the standard drag over behavior, based on the
			// newly selected tab.
			super.dragOver(dtde);

		}

		private void selectTabAt(final Point location) {
			final int tab = frame.filmTabs.indexAtLocation(location.x, location.y);
			// -1 means the cursor is not over a tab header. The check against the current tab avoids
			// firing redundant tab changes on every drag event.
			if ((tab != -1) && (tab != frame.filmTabs.getSelectedIndex())) {
				frame.filmTabs.setSelectedIndex(tab);
			}
		}

		@Override
		protected boolean performDrop(final Transferable transferable, final ImageView tabContext, final DropTargetDropEvent dtde) {
			final PrintComposerFrame.PrintComposerDragAndDropData data = (PrintComposerFrame.PrintComposerDragAndDropData) extractData(transferable);
			return frame.getFrameState().acceptDrop(tabContext, data);
		}
	}

	public static class ViewingAreaLayout implements LayoutManager {

		final PrintComposerFrame frame;

		ViewingAreaLayout(final PrintComposerFrame frame) {
			this.frame = frame;
		}

		@Override
		public Dimension preferredLayoutSize(final Container parent) {
			// The preferred size is the image bounds the frame state computes for this panel.
			return frame.getFrameState().computeImageBounds(parent).getSize();
		}

		@Override
		public Dimension minimumLayoutSize(final Container parent) {
			// The minimum size is the preferred size.
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(final Container container) {
			final Rectangle r = frame.getFrameState().computeImageBounds(container);
			// Only the shared viewing area's display component is placed; any other child of the panel
			// is left unpositioned.
			frame.getViewingArea().getPanel().setBounds(r);
		}

		@Override
		public void removeLayoutComponent(final Component component) {
		}

		@Override
		public void addLayoutComponent(final String name, final Component component) {
		}
	}
}
