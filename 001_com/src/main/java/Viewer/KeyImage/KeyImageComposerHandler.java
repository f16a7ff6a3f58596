/*
 * Handles the composer's toolbar commands by matching the action command string: remove the shown
 * key image, remove all of them, send to PACS, or send to RIS. sendToPacs runs on the Swing event
 * dispatch thread. It sets the presentation description, builds DICOM key image objects from the
 * selected series view, optionally exports a structured report, and uploads the objects through a
 * worker. UploadFinishedHandler then clears and hides the composer on success. sendToRis checks
 * the export configuration and folder, then starts a RisExportTask that clears and hides the
 * composer after a successful export.
 */
package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.WorkerController;

import MelvaVo.MeasurementReportBuilder;
import MelvaVo.MeasurementReportExporter;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Session.ViewerSession;
import Viewer.Util.DicomHelper;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.presentation.PresentationStateFeature;
import com.syrobex.viewer.presentation.PresentationStateSaver;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

public class KeyImageComposerHandler extends AbstractActionHandler {
  private KeyImageComposerFrame composer;

  public KeyImageComposerHandler(KeyImageComposerFrame composerParam) {
    this.composer = composerParam;
  }

  public void executeAction(ActionEvent e) {
    // The action command must be non-null. Any string other than the four matched here is ignored.
    if (e.getActionCommand().equals("REMOVE-KEY-IMAGE")) {
      removeKeyImage();
    } else if (e.getActionCommand()
        .equals("REMOVE-ALL-KEY-IMAGES")) {
      removeAllKeyImages();
    } else if (e.getActionCommand()
        .equals("SEND-KEY-IMAGE-TO-PACS")) {
      // Sent from the toolbar without blocking. The completion callback runs when the worker
      // finishes.
      sendToPacs(composer, false);
    } else if (e.getActionCommand().equals("SEND-KEY-IMAGE-TO-RIS")) {
      sendToRis(this.composer);
    }
  }

  public void closeComposer() {
    this.composer.hideFrame();
  }

  private boolean removeKeyImage() {
    // This chain assumes there is a selected series view with a selected image view.
    SliceViewport activeView = this.composer.getViewingArea().getSelectedSeriesView().getSelectedView().getSliceDisplay();
    // With no valid image shown, nothing is toggled and false is returned.
    if (!activeView.hasValidImage()) {
      return false;
    }
    KeyImageSession session = this.composer.getKeyImageSession();

    // Toggles the KEY_IMAGE flag of the shown image. executeAction ignores the boolean result.
    return (session.toggleKeyImage(activeView.getCurrentImageId(), FlagType.KEY_IMAGE));
  }

  private void removeAllKeyImages() {
    this.composer.getKeyImageSession().removeKeyImagesWithConfirm();
  }

  private static void createStructuredReport(List keyImages, ViewerSession session, SeriesView viewingArea, KeyImageSeries series) {
    // With presentation saving disabled for the session, no report is built.
    if (!PresentationStateSaver.isPresentationEnabled(session)) {
      return;
    }
    Person referringPhysician = DicomHelper.toDicomPerson(session.getUser());
    String organization = session.getOrganizationCode();
    // Only the first image view's viewport is passed as the report's viewport list.
    List viewports = Arrays.asList(new SliceViewport[] { viewingArea.getImageView(0).getSliceDisplay() });
    int numberOfImages = series.getDatasetFor(new ImageId(0)).getSeries().getSeriesHeader().getNumberOfImages();
    // Views and key images are paired by position. For example, 3 views and 2 key images map the
    // first two views' current image ids, and the third view is dropped.
    Map keyImagesMap = buildImageMap(collectViewImages(viewingArea), keyImages);
    MeasurementReportBuilder reportBuilder = new MeasurementReportBuilder(referringPhysician.toDICOMString() ,
        organization , series.getSeriesHeader(), viewports, keyImagesMap, numberOfImages);
    try {
      DicomObject structuredReport = reportBuilder.buildDicomObject();
      // A null report exports nothing. Any exception is logged and not rethrown, so the upload in
      // sendToPacs still goes ahead.
      if (structuredReport != null)
        MeasurementReportExporter.export(session, structuredReport);
    }
    catch (Exception e) {
      DebugManager.getDefault().printException("There was an exception while generating a Structured Report for the Key Image", e);
    }
  }

  private static Map buildImageMap(List views, List images) {
    Map imageMap = new HashMap();
    // The shorter of the two lists sets how many pairs are made. Extra entries on either side are
    // ignored.
    int size = Math.min(views.size(), images.size());
    for (int i = 0; i < size; i++)
      imageMap.put(((SliceViewport)views.get(i)).getCurrentImageId(), images.get(i));
    return imageMap;
  }

  /**
   * Returns the slice display of every image view, in view order, which is the order buildImageMap
   * pairs them by.
   */
  private static List collectViewImages(SeriesView viewingArea) {
    List viewImages = new LinkedList();
    ImageView imageViews[] = viewingArea.getImageViews();
    ImageView view [] = imageViews;
    int totalImages = view.length;
    for (int index = 0; index < totalImages; index++) {
      ImageView imageView = view[index];
      viewImages.add(imageView.getSliceDisplay());
    }
    return viewImages;
  }

  static void sendToPacs(final KeyImageComposerFrame composerFrame, boolean modal) {
    // sendToPacs expects the Swing event dispatch thread, since it may show dialogs directly.
    EventQueueUtilities.ensureEventDispatcherThread();
    final ViewerSession viewerSession = composerFrame.getSession();
    final KeyImageSeries keyImageSeries = composerFrame.getKeyImageSession().getKeyImages();
    // The description is set before the key image objects are built below.
    keyImageSeries.setPresentationDescription(updateSeriesDescription(composerFrame));
    try {
      SeriesView seriesView = composerFrame.getSelectedSeriesView();
      // Syncs the view's key images before createKeyImages reads the same series view.
      ViewingAreaUtils.syncKeyImages(seriesView);
      final List keyImages = ViewingAreaUtils.createKeyImages(keyImageSeries, seriesView);

      // The report is made before the upload. A failure in it only gets logged.
      createStructuredReport(keyImages, viewerSession, seriesView, keyImageSeries);

      DicomUploadClient client = DicomUploadClients.createObjectUploadClient(viewerSession.getBaseUrl(), viewerSession.getUsername(),
          viewerSession.getSessionKey(), "key_image_series", (DicomObject[]) keyImages.toArray(new DicomObject[keyImages.size()]));
      CompletionCallback completionCallback = new UploadFinishedHandler(client, composerFrame);
      // The callback is null when modal, so onComplete runs once, from the finally block below,
      // rather than from the worker as well.
      WorkerController pacsUploadWorker = PacsUploadWorker.startUpload(composerFrame, client,
          modal ? null : completionCallback);
      pacsUploadWorker.start();
      // When modal, wait for the upload here and run the completion callback ourselves.
      if (modal) {
        try {
          // Blocks the calling thread until the upload worker finishes.
          pacsUploadWorker.get();
        }
        catch (Exception e) {
          Log.warning("KeyImageComposerHandler.sendToPacs: " + e.getMessage());
        } finally {
          // Runs even if get threw. onComplete checks client.isSuccessful, so a failed upload
          // shows the composer again.
          completionCallback.onComplete();
        }
      }
    }
    catch (DicomException ex) {
      Log.exception("Error sending key images", ex);
      MultiMonitorOptionDialog.showConfirmDialog(composerFrame, "Error uploading key images", "Send to PACS", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }
  }

  private static String updateSeriesDescription(final KeyImageComposerFrame composerFrame) {
    String seriesDescription = composerFrame.getSeriesDescription();
    String trimmedSeriesDescription = StringUtils.trimToEmpty(seriesDescription);
    // For example, "  teachingcase images " trims to a case-insensitive match and becomes "(Key
    // Image) teachingcase images", and a dialog tells the user. Otherwise the untrimmed original
    // is returned unchanged.
    if ("TeachingCase Images".equalsIgnoreCase(trimmedSeriesDescription)
        || PresentationStateFeature.isPresentationStateSession(Modality.PR.getModalityString(),trimmedSeriesDescription)) {
          seriesDescription = "(Key Image) " + trimmedSeriesDescription;
          MultiMonitorOptionDialog.showMessageDialog(composerFrame, "The Series Description has been changed to:\n'" + seriesDescription + "'", "Series Description modified", JOptionPane.INFORMATION_MESSAGE);
    }

    return seriesDescription;
  }

  static void sendToRis(final KeyImageComposerFrame composerFrame) {
    KeyImageSession session = composerFrame.getKeyImageSession();
    ExportConfig exportConfig = session.getExportConfig();
    // The send date is recorded before the checks below, so it is stored even when the export
    // stops on a configuration error.
    session.recordRisSendDate();
    if (exportConfig == null) {
      MultiMonitorOptionDialog.showMessageDialog(composerFrame, "Invalid RIS Export Configuration"
          + "\nConsult your PACS administrator", "Invalid Configuration",JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (!session.hasExportFolder()) {
      String messageSubject;
      // Tells a missing export path apart from one that exists but is not usable as the folder.
      if (!exportConfig.getFile().exists()) {
        messageSubject = "does not exist.";
      } else {
        messageSubject = "is not a valid directory.";
      }
      MultiMonitorOptionDialog.showMessageDialog(composerFrame, "RIS Export path " + messageSubject, "Invalid Location",JOptionPane.ERROR_MESSAGE);
      return;
    }
    KeyImageExport exportTask = new KeyImageExport(composerFrame, exportConfig);
    // The composer serves both as the worker's viewer frame and as the frame RisExportTask clears
    // and hides when the export succeeds.
    new RisExportTask(composerFrame, exportTask, composerFrame).start();
  }
}
