/*
 * Holds the session state of the DICOM print composer. It keeps a PrintComposerModel (current
 * printer and working protocol) and a key image series whose images are laid out page by page in a
 * film grid. It wires protocol and model property changes, and viewer events, to layout refreshes.
 * Page changes go through setCurrentPage, which rebuilds the grid from the protocol's display
 * format and selects the matching film tab. In true-size mode each cell is scaled to the physical
 * cell size derived from film size, margin and grid. sendToPrinter bundles the rendered images
 * into a print job and runs it on a cancellable worker.
 */
package Viewer.DicomPrint.Composer;

import DataStructures.Size;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Worker.WorkerControllerUtilities;

import ZentaLia.Print.DicomPrintJobController;

import MelvaVo.ViewerIconLoader;
import MelvaVo.DefaultKeyHandler;

import Viewer.DicomPrint.PrinterEditor.PrinterEditor;
import Viewer.DicomPrint.PrinterEditor.PrintProtocolPanelBuilder;
import Viewer.DicomPrint.RenderedPrintImageProvider;
import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.Event.ViewAreaInitiatorEvent;
import Viewer.Event.ImageViewBareEvent;
import Viewer.Event.SliceDisplayEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import static Viewer.Imaging.Dataset.ImageFlags.FlagType.PRINT_COMPOSER;
import Viewer.Imaging.Dataset.BufferFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.LinkedStackingSession;
import Viewer.Util.Log;
import Viewer.Util.AeTitleProvider;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DimseStatusRepository;
import com.syrobex.datamodels.dicom.print.DicomPrintConstants;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PrintComposerFrameState extends LinkedStackingSession
{
  private final KeyImageSeries keyImageSeries;
  /**
   * Filled from the current printer configuration by getPrinterConfiguration's builder each time
   * it is fetched. show re-applies the current look and feel to the menu and any items added
   * since, before it is displayed.
   */
  private final JPopupMenu printerMenu = new JPopupMenu()
  {
    @Override 
    public void show(Component invoker, int x, int y)
    {
      SwingUtilities.updateComponentTreeUI(this);
      super.show(invoker, x, y);
    }
  };
  /**
   * Filled with film sizes for the working protocol by getProtocolMenu. Like the printer menu, it
   * refreshes its component tree UI before each show.
   */
  private final JPopupMenu protocolMenu = new JPopupMenu()
  {
    @Override 
    public void show(Component invoker, int x, int y)
    {
      SwingUtilities.updateComponentTreeUI(this);
      super.show(invoker, x, y);
    }
  };
  /**
   * Kept as fields so the same instances stay referenced after being added to the main frame's
   * event dispatch.
   */
  private EventListener seriesViewListener;
  private EventListener trueSizeResetListener;
  final PrintComposerModel model = new PrintComposerModel();
  private LayoutDialog imageFormatDialog;

  /**
   * Order matters here. The saved printer and protocol are restored before registerListeners runs,
   * so setting them does not fire this class's property listeners. The layout dialog is created
   * last, after the model holds its restored working protocol.
   */
  public PrintComposerFrameState(final BaseViewerFrame frame)
  {
    super(frame);
    defaultMouseHandler.configureDefault(mainframe);
    keyImageSeries = KeyImageSeries.createSeries(mainframe.getSession().getUser());
    keyImageSeries.getDatasetGroup().setDefaultZoom(1.0);
    keyImageSeries.setPresentationSeriesNumber(7704);
    keyImageSeries.setPresentationDescription("DICOM Print key image series");

    restoreSavedSelection();
    registerListeners();
    this.imageFormatDialog = new LayoutDialog(mainframe, getWorkingProtocol());
  }

  /**
   * Does nothing unless true size is on. validate() runs first so every image view has current
   * bounds before it is scaled.
   */
  public void applyFilmSizeToViews(final SeriesView seriesView)
  {
    if (isTrueSizeEnabled())
    {
      seriesView.validate();
      ImageView[] imageViews = seriesView.getImageViews();
      for (int i = 0; i < imageViews.length; i++)
      {
        applyFilmSize(imageViews[i]);
      }
    }
  }

  /**
   * Scales the displayed slice so its width matches the physical cell width from computeCellSize.
   * Cells whose dataset is not displayable are left untouched.
   */
  public void applyFilmSize(final ImageView imageView)
  {
    SliceViewport sliceDisplay = imageView.getSliceDisplay();
    if (!isTrueSizeEnabled() || !sliceDisplay.getDisplayedDataset().isDisplayable())
    {
      return;
    }

    SeriesView context = imageView.getContext();

    Size cellSize = computeCellSize(context);

    RenderedPrintImageProvider.scaleToPrintSize(sliceDisplay, cellSize.getWidth());
    imageView.repaint();
  }

  /**
   * FilmOrientation and FilmSizeID each get their own FilmShapeChangeListener instance. Both only
   * trigger a revalidate and repaint of the viewing area.
   */
  private void registerListeners()
  {
    model.addPropertyChangeListener(PrintComposerModel.CurrentPrinterConfiguration,
                                    new PrinterConfigurationListener());

    model.getWorkingProtocol().addPropertyChangeListener(DicomAttribute.ImageDisplayFormat,
                                                         new ImageDisplayFormatChangeListener());

    model.getWorkingProtocol().addPropertyChangeListener(DicomAttribute.FilmOrientation, new FilmShapeChangeListener());

    model.getWorkingProtocol().addPropertyChangeListener(DicomAttribute.FilmSizeID, new FilmShapeChangeListener());

    model.addPropertyChangeListener(PrintComposerModel.CurrentPrinter, new CurrentPrinterListener());

    model.addPropertyChangeListener(PrintComposerModel.LastNonCustomProtocol, new CurrentProtocolListener());

    model.getWorkingProtocol().addPropertyChangeListener(PrintProtocol.TrueSize, new TrueSizeChangeListener());

    seriesViewListener = new EventListener()
    {
      /**
       * Changes the view's size to match the film size
       */
      public void eventReceived(final EventObject ev)
      {
        // The event source is assumed to be a SeriesView; the cast fails for any other source.
        SeriesView views = (SeriesView)ev.getSource();
        applyFilmSizeToViews(views);
      }
    };

    mainframe.addEventListener(ViewAreaInitiatorEvent.class, seriesViewListener);

    // Any bare image view or slice display event switches true size off in the working protocol.
    trueSizeResetListener = new EventListener()
    {
      public void eventReceived(final EventObject arg0)
      {
        model.getWorkingProtocol().setTrueSize(false);
      }
    };

    mainframe.addEventListener(ImageViewBareEvent.class, trueSizeResetListener);
    mainframe.addEventListener(SliceDisplayEvent.class, trueSizeResetListener);
  }

  /**
   * Looks up the saved printer by exact name among the configured printers, and the first match
   * wins. The saved protocol is searched only within that printer's configuration. It is not
   * restored at all if no printer matched. When nothing matches, the model keeps its existing
   * values.
   */
  private void restoreSavedSelection()
  {
    String printerName = mainframe.getSession().getPreferences().getLastDicomPrinter();
    Printer currentPrinter = null;
    if (printerName != null)
    {
      Collection<Printer> configuredPrinters = DicomPrintRepositoryStore.getRepository().getPrinters();
      for (Iterator<Printer> iterator = configuredPrinters.iterator(); iterator.hasNext();)
      {
        Printer printer = iterator.next();
        if (printer.getName().equals(printerName))
        {
          currentPrinter = printer;
          model.setProperty(PrintComposerModel.CurrentPrinter, currentPrinter);
          break;
        }
      }
    }

    String printerProtocol = mainframe.getSession().getPreferences().getLastPrintProtocol();
    if (printerProtocol != null && currentPrinter != null)
    {
      Collection<PrintProtocol> protocols = DicomPrintRepositoryStore.getRepository().getProtocols(currentPrinter.getConfiguration());
      for (Iterator<PrintProtocol> iterator = protocols.iterator(); iterator.hasNext();)
      {
        PrintProtocol protocol = iterator.next();
        if (protocol.getName().equals(printerProtocol))
        {
          model.setProperty(PrintComposerModel.CurrentProtocol, protocol);
          break;
        }
      }
    }
  }

  public BaseViewerFrame getFrame()
  {
    return mainframe;
  }

  @Override
  protected void initMouseHandlers()
  {
    linkedStackingCallback = new DefaultKeyHandler(mainframe);
  }

  PrintComposerModel getModel()
  {
    return this.model;
  }

  /**
   * Expects the model to have a current printer; with none, getConfiguration is called on null.
   */
  PrinterConfiguration getPrinterConfiguration()
  {
    return model.getCurrentPrinter().getConfiguration();
  }

  PrintProtocol getWorkingProtocol()
  {
    return model.getWorkingProtocol();
  }

  KeyImageSeries getKeyImageSeries()
  {
    return this.keyImageSeries;
  }

  PrintProtocolPanelBuilder createPrinterEditor()
  {
    return new PrintProtocolPanelBuilder(getPrinterConfiguration(), getModel());
  }

  /**
   * The menu is cleared and refilled by a fresh PrintProtocolPanelBuilder on every call, so it
   * reflects the current printer and model.
   */
  JPopupMenu getPrinterMenu()
  {
    createPrinterEditor().createProtocolMenu(printerMenu, model);
    return printerMenu;
  }

  JPopupMenu getProtocolMenu()
  {
    createPrinterEditor().fillFilmSizeMenu(protocolMenu, model.getWorkingProtocol());
    return protocolMenu;
  }

  /**
   * Uses double division so ceil rounds partial pages up. For example, with a 2x3 format and 13
   * key images, ceil(13 / 6.0) = 3 pages. An empty series gives 0, which is raised to 1 so there
   * is always one page.
   */
  int getPageCount()
  {
    double imagesPerPage = (double)getImageDisplayRows() * getImageDisplayColumns();
    int pageCount = (int)Math.ceil(keyImageSeries.getImageCount() / imagesPerPage);
    return ((pageCount < 1) ? 1 : pageCount);
  }

  /**
   * Captures the view into the composer's series view under the PRINT_COMPOSER flag. Only when the
   * capture succeeds does it jump to the last page, where the new image lands.
   */
  public void onViewChanged(final ImageView view)
  {
    if (!ViewingAreaUtils.captureView(getSeriesView(), view, PRINT_COMPOSER))
    {
      return;
    }
    showLastPage();
  }

  /**
   * Passes the last image index of the displayed dataset. setCurrentPage turns that index into a
   * page number.
   */
  private void showLastPage()
  {
    setCurrentPage(getSeriesView().getDataset().getImageCount() - 1);
  }

  public synchronized void onSeriesChanged(final SeriesView newSeries)
  {
    if (!ViewingAreaUtils.captureSeries(getSeriesView(), newSeries, PRINT_COMPOSER))
    {
      return;
    }
    showLastPage();
  }

  /**
   * Same flow as onViewChanged, but captures every slice of the given dataset and stack at once.
   */
  public synchronized void onImagesChanged(final ImageDataset dataset,
                                           final Dimension pixelSpacing,
                                           final ViewerStack stack,
                                           final SeriesViewDescription description,
                                           final BufferFactory bufferFactory)
  {
    if (!ViewingAreaUtils.captureAllSlices(getSeriesView(), dataset, stack, description, bufferFactory, PRINT_COMPOSER))
    {
      return;
    }
    showLastPage();
  }

  /**
   * The transform is applied before the page is recomputed, so the grid and film tabs reflect the
   * transformed series before the viewing area repaints.
   */
  void reloadComposer()
  {
    ViewingAreaUtils.applyTransform(mainframe.getViewingAreaContainer(), getSeriesView(), PRINT_COMPOSER);
    updateSliceDisplay();
    getComposerFrame().updateFilmTabs();
    mainframe.getViewingArea().refreshAll();
  }

  void updateFromFirstSlice()
  {
    // Key images are removed from the first cell's slice display, one for each cell in the view.
    int nbCells = getSeriesView().getImageViewCount();
    SliceViewport sliceDisplay = getSeriesView().getImageView(0).getSliceDisplay();
    // The location is read before the removal so the page is computed from the position the user
    // was on. setCurrentPage then caps it to the new image count.
    StackPosition loc = sliceDisplay.getRenderedSliceLocation();
    ViewingAreaUtils.removeKeyImages(getSeriesView(), sliceDisplay, nbCells, PRINT_COMPOSER);
    setCurrentPage(loc.getIndex());

    // Film tabs are refreshed here only when the key image series is synchronised. setCurrentPage
    // has already refreshed them once.
    if (keyImageSeries.isSyncEnabled())
    {
      getComposerFrame().updateFilmTabs();
    }
  }

  /**
   * Removes the key image shown in the selected cell. It returns early when that cell has no valid
   * image.
   */
  void unregisterLayoutListeners()
  {
    SliceViewport sd = getSeriesView().getSelectedView().getSliceDisplay();
    if (!sd.hasValidImage())
    {
      return;
    }

    ImageId id = sd.getCurrentImageId();
    StackPosition loc = sd.getRenderedSliceLocation();

    ViewingAreaUtils.removeKeyImage(getSeriesView(), id, PRINT_COMPOSER);
    setCurrentPage(loc.getIndex());

    // After the removal the old position may point past the end of the series; in that case
    // selection moves to the last image.
    if (!sd.getDisplayedDataset().getSortedImages().isValidPosition(loc))
    {
      getSeriesView().selectLastImage();
    }
    if (keyImageSeries.isSyncEnabled())
    {
      getComposerFrame().updateFilmTabs();
    }
  }

  /**
   * Shows the layout dialog with the image display formats offered by the current printer
   * configuration.
   */
  void updateLinkedViews()
  {
    List formats = getPrinterConfiguration().getImageDisplayFormats();
    imageFormatDialog.showLayouts(formats);
  }

  void sendToPrinter()
  {
    // The same RenderedPrintImageProvider instance goes both into the print job and to the worker.
    final RenderedPrintImageProvider imageData = this.createPrintImageData();
    DicomPrintJobController controller =
                  new DicomPrintJobController(createPrintJob(imageData),
                                              DimseStatusRepository.getWarningCodes());
    PrintJobWorker worker = new PrintJobWorker(this, controller, imageData);
    String imageName = "send-to-networked-printer.png";
    String message = "Sending images to " + getCurrentPrinter().getName();
    // The progress controller is cancellable and starts immediately. The message names the printer
    // that was current when sending began.
    WorkerControllerUtilities.createCancellableProgressController(worker, getComposerFrame(),
                                                                  ViewerIconLoader.loadIcon(imageName), message).start();
  }

  /**
   * Closes the session first, then reloads the composer's view, then hides the frame.
   */
  void resetAndRefresh()
  {
    close();
    reloadComposer();
    ((PrintComposerFrame)getFrame()).hideFrame();
  }

  private RenderedPrintImageProvider createPrintImageData()
  {
    SeriesView context = mainframe.getViewingArea().getSelectedSeriesView();
    ImageView firstView = context.getImageView(0);

    // The aspect ratio comes from the first cell's on-screen pixel size. For example, a 300 x 400
    // cell gives 0.75.
    double filmAspectRatio = (double)firstView.getWidth() / firstView.getHeight();
    return new RenderedPrintImageProvider(firstView.getSliceDisplay(),
                                          filmAspectRatio,
                                          context.isVisibleInArea(),
                                          context.getViewingArea().isOverlayEnabled(),
                                          computeCellSize(context).getWidth(),
                                          isTrueSizeEnabled());
  }

  /**
   * Margin is an Integer property in the protocol and is removed from both sides of each film
   * dimension. Example: a 356 x 432 mm film with margin 3 becomes 350 x 426. In portrait on a
   * 2-row, 3-column grid this gives 350 / 2 = 175 by 426 / 3 = 142. Landscape swaps width and
   * height before dividing.
   */
  public Size computeCellSize(SeriesView seriesView)
  {
    String filmSizeID = (String)model.getWorkingProtocol().getProperty(DicomAttribute.FilmSizeID);
    Size filmSize = DicomPrintConstants.getFilmSize(filmSizeID);
    double doubleMargin = ((Integer)model.getWorkingProtocol().getProperty(PrintProtocol.Margin)).intValue()*2;
    filmSize = Size.inMM(filmSize.getWidth() - doubleMargin,
                         filmSize.getHeight() - doubleMargin);

    Grid grid = seriesView.getLayoutModel().getGrid();
    boolean portrait = model.getWorkingProtocol().isPortraitFilmOrientation();
    double width = portrait ? filmSize.getWidth() : filmSize.getHeight();
    double height = portrait ? filmSize.getHeight() : filmSize.getWidth();
    return Size.inMM(width / grid.rowCount(), height / grid.columnCount());
  }

  private boolean isTrueSizeEnabled()
  {
    return this.model.getWorkingProtocol().isTrueSize();
  }

  private PrintJob createPrintJob(final RenderedPrintImageProvider imageData)
  {
    PrintJob printJob = new PrintJob();
    printJob.setPrinter(model.getCurrentPrinter());
    printJob.setProtocol(model.getWorkingProtocol());
    printJob.setProperty(PrintJob.ImageProvider, imageData);
    // The calling AE title comes from AeTitleProvider rather than from the printer or protocol.
    printJob.setCallingAeTitle(AeTitleProvider.getAeTitle());
    return printJob;
  }

  public void editPrinter()
  {
    PrinterEditor.show(getComposerFrame(), model.getCurrentPrinter());
  }

  /**
   * Recomputes the page from the rendered slice position of the selected cell. It runs when the
   * display format changes, so the grid is rebuilt for the new format.
   */
  void updateSliceDisplay()
  {
    StackPosition loc =
                  getSeriesView().getSelectedView().getSliceDisplay().getRenderedSliceLocation();
    setCurrentPage(loc.getIndex());
  }

  /**
   * The grid is rebuilt from the protocol's display format on every call, so format changes take
   * effect here. The call ends by updating true-size printing on the composer frame.
   */
  void setCurrentPage(int value)
  {
    int rows = getImageDisplayRows();
    int columns = getImageDisplayColumns();
    SeriesView seriesView = getComposerFrame().getViewingArea().getSelectedSeriesView();
    Grid grid = new Grid(rows, columns);
    seriesView.setGrid(grid);
    // The index is capped at the last key image index so a stale or too-large position lands on the
    // last page. For example, with a 2x3 format and an index of 13, the page is 13 / 6 = 2.
    int imageIndex = Math.min(value, keyImageSeries.getImageCount() - 1);
    // Java division truncates toward zero, so the -1 from an empty series gives page 0. The max
    // guards more negative indexes, e.g. -7 / 6 = -1, which becomes 0.
    int page = Math.max(imageIndex / (rows * columns), 0);
    seriesView.getLayoutInfo().setGridSizeFrom(grid.getSize());
    getComposerFrame().updateFilmTabs();
    getComposerFrame().selectFilm(page);
    ((PrintComposerFrame)mainframe).updateTrueSizePrinting();
  }

  /**
   * The image offset is the page times the images per page, e.g. page 2 in a 2x3 format starts at
   * index 12. The view is made interactive only for the scroll and left non-interactive
   * afterwards.
   */
  void scrollToPage(int pageOffset)
  {
    SeriesView imageView = getComposerFrame().getViewingArea().getSelectedSeriesView();
    imageView.setInteractive(true);
    int imageOffset = pageOffset * getImageDisplayCount();
    SeriesNavigator.scrollToIndex(imageView.getImageView(0), imageOffset);
    imageView.setInteractive(false);
  }

  void saveAsNewProtocol()
  {
    Component frame = getComposerFrame();
    String msg = "Enter name for the new Print Protocol";
    String title = "Save As New Protocol";
    String name = JOptionPane.showInputDialog(frame,
                                              msg,
                                              title,
                                              JOptionPane.QUESTION_MESSAGE);
    // A null name means the dialog was cancelled, and then nothing is saved.
    if (name != null)
    {
      model.saveCustomProtocol(name);
      refreshAfterProtocolSave();
    }
  }
  
  void overwriteProtocol()
  {
    model.overwriteCustomizedProtocol();
  }

  /**
   * A custom protocol is removed at once. Any other protocol needs a Yes in a confirmation dialog
   * first.
   */
  void removeProtocol()
  {
    if (model.isCustomProtocolSelected())
    {
      model.removeSelectedProtocol();
    }
    else
    {
      String title = "Remove Protocol";
      String message = "Are you sure you want to remove protocol \""
                       + model.getWorkingProtocol().getName() + "\" ?";
      Component owner = getComposerFrame();
      int answer =
                    MultiMonitorOptionDialog.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION);
      if (answer == JOptionPane.YES_OPTION)
      {
        model.removeSelectedProtocol();
      }
    }
  }

  /**
   * Only the exact string "PORTRAIT" counts as portrait; any other value, including null, is
   * treated as landscape. The result is width over height as seen on the film. For example, an 8 x
   * 10 film gives 0.8 in portrait and 1.25 in landscape.
   */
  double getFilmAspectRatio()
  {
    Object filmSizeID = getWorkingProtocol().getProperty(DicomAttribute.FilmSizeID);
    Object filmOrientation = getWorkingProtocol().getProperty(DicomAttribute.FilmOrientation);
    boolean portrait = "PORTRAIT".equals(filmOrientation);
    Size s = DicomPrintConstants.getFilmSize(filmSizeID);

    return ((portrait ? s.getWidth() : s.getHeight()))
          / (portrait ? s.getHeight() : s.getWidth());
  }

  /**
   * Fits the film rectangle into the container, centred, with 20 px total padding on the limiting
   * side. Example: a 1000 x 800 container (ratio 1.25) and a 0.8 film ratio is height-limited.
   * That gives h = 780, w = 624, x = 188, y = 10.
   */
  Rectangle computeImageBounds(Container container)
  {
    final double filmAspectRatio = getFilmAspectRatio();
    final int w, h;
    final double containerAspectRatio = (double)container.getWidth() / container.getHeight();
    if (filmAspectRatio <= containerAspectRatio)
    {
      h = container.getHeight() - 20;
      w = (int)(h * filmAspectRatio);
    }
    else
    {
      w = container.getWidth() - 20;
      h = (int)(w / filmAspectRatio);
    }
    final int x = (container.getWidth() - w) / 2;
    final int y = (container.getHeight() - h) / 2;
    return new Rectangle(x, y, w, h);
  }

  /**
   * Drops are only accepted within the same SeriesView, and the mismatch is logged. A target
   * without a valid image, or whose model already equals the dropped state, also rejects the drop.
   * When a display state is carried, it is copied onto the target, and the target cell is then
   * selected.
   */
  boolean acceptDrop(ImageView target, PrintComposerFrame.PrintComposerDragAndDropData data)
  {
    SeriesView sourceView = data.getView();
    StackPosition displayState = data.getDisplay();

    if (target.getContext() != sourceView)
    {
      Log.error("Rejecting drop because source and target SeriesView are different");
      return false;
    }

    if (!target.getSliceDisplay().hasValidImage() || target.getSliceDisplayModel().equals(displayState))
    {
      return false;
    }

    if (displayState != null)
    {
      ViewingAreaUtils.copyDisplayStates(sourceView, displayState, target.getSliceDisplayModel());
    }

    target.getContext().setSelectedImage(true, target.getSliceIndex());
    return true;
  }

  private Printer getCurrentPrinter()
  {
    return model.getCurrentPrinter();
  }

  /**
   * Always the first series view of the frame's viewing area, not the selected one.
   */
  final SeriesView getSeriesView()
  {
    return mainframe.getViewingArea().getSeriesViewAt(0);
  }

  /**
   * Assumes the frame passed to the constructor is a PrintComposerFrame; any other frame makes
   * this cast throw.
   */
  final PrintComposerFrame getComposerFrame()
  {
    return (PrintComposerFrame)mainframe;
  }

  private int getImageDisplayRows()
  {
    return getWorkingProtocol().getImageDisplayFormatRows();
  }

  private int getImageDisplayColumns()
  {
    return getWorkingProtocol().getImageDisplayFormatColumns();
  }

  private int getImageDisplayCount()
  {
    return getImageDisplayRows() * getImageDisplayColumns();
  }

  /**
   * The layout dialog is refreshed only if it is open, so a hidden dialog is not shown by saving.
   */
  private void refreshAfterProtocolSave()
  {
    getComposerFrame().toggleProtocolPanel(false);
    updateSliceDisplay();
    if (imageFormatDialog.isVisible())
    {
      updateLinkedViews();
    }
  }

  /**
   * Fired when the model's current printer configuration changes. It collapses the protocol panel.
   */
  private class PrinterConfigurationListener implements PropertyChangeListener
  {
    public void propertyChange(final PropertyChangeEvent arg0)
    {
      getComposerFrame().toggleProtocolPanel(false);
    }
  }

  private class ImageDisplayFormatChangeListener implements PropertyChangeListener
  {
    public void propertyChange(final PropertyChangeEvent evt)
    {
      updateSliceDisplay();
    }
  }

  private class FilmShapeChangeListener implements PropertyChangeListener
  {
    public void propertyChange(final PropertyChangeEvent evt)
    {
      mainframe.getViewingArea().revalidatePanel();
      mainframe.repaint();
    }
  }

  /**
   * Persists the new printer's name to the session preferences, so restoreSavedSelection can pick
   * it up next time.
   */
  private class CurrentPrinterListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      savePrinterName(model.getCurrentPrinter().getName());
    }
  }

  /**
   * Listens to the last non-custom protocol, so custom protocols are never saved as the last
   * protocol. A null name is skipped and the stored preference is left as it was.
   */
  private class CurrentProtocolListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      if (model.getLastNonCustomProtocol().getName() != null)
      {
        savePrintProtocolName(model.getLastNonCustomProtocol().getName());
      }
    }
  }

  /**
   * Re-applies film sizing to the composer's first series view. If true size was just turned off,
   * applyFilmSizeToViews does nothing.
   */
  private final class TrueSizeChangeListener implements PropertyChangeListener
  {
    public void propertyChange(final PropertyChangeEvent evt)
    {
      applyFilmSizeToViews(getSeriesView());
    }
  }

  /**
   * Writes the printer name into the session preferences that restoreSavedSelection reads from.
   */
  final void savePrinterName(String printerName)
  {
    mainframe.getSession().getPreferences().setLastDicomPrinter(printerName);
  }

  private void savePrintProtocolName(String protocolName)
  {
    mainframe.getSession().getPreferences().setLastPrintProtocol(protocolName);
  }
}
