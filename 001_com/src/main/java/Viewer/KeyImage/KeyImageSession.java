package Viewer.KeyImage;

import DateUtilities.DateUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.DefaultKeyHandler;
import MelvaVo.ModalityHolder;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.LinkedStackingSession;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.io.File;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Key Image Composer
 * Core behavior for the key image composer.
 * <p>
 * Holds the key images for the current study and controls whether they can be resent to RIS.
 *
 */
public class KeyImageSession extends LinkedStackingSession {
   /**
    * A RIS send within this many days keeps RIS resend available.
    */
   public static final int RIS_SEND_RECENT_DAYS = 30;

   private KeyImageSeries keyImageSeries;

   // Used to determine if RIS images will be exported as well
   private ExportConfig exportConfig;
   private PreferenceNodeManager preferenceManager;

   public KeyImageSession(KeyImageComposerFrame viewer) {
      super(viewer);

      readExportConfig();
      defaultMouseHandler.configureDefault(mainframe);

      // Built from the session items; rebuilt whenever the series empties or is cleared.
      keyImageSeries = KeyImageSeries.createSeries(mainframe.getSession().getUser());
   }

   private void readExportConfig() {
      exportConfig = ExportConfig.read(mainframe.getSession().getControlFile());
   }

   public ExportConfig getExportConfig() {
      return exportConfig;
   }

   private void updateLinkedViews() {
      keyImageSeries = KeyImageSeries.createSeries(mainframe.getSession().getUser());
      KeyImageComposerFrame frame = (KeyImageComposerFrame) mainframe;
      // Puts the rebuilt series at index 0 so it replaces the first view before relayout.
      frame.getViewingArea().showDataset(0, keyImageSeries, new SeriesViewDescription());
      frame.refreshLayout();
   }

   @Override
   protected void initMouseHandlers() {
      linkedStackingCallback = new DefaultKeyHandler(mainframe);
   }

   public KeyImageSeries getKeyImages() {
      return keyImageSeries;
   }

   String getSeriesDescription() {
      // Series description is read from header element 1404 as a display string.
      return keyImageSeries.getSeriesHeader().getElementUiString(1404);
   }

   void setSeriesDescription(String value) {
      keyImageSeries.setPresentationDescription(value);
   }

   String getSeriesNumber() {
      return keyImageSeries.getSeriesHeader().getSeriesNumber();
   }

   private ModalityHolder getKeyImageSelection() {
      return mainframe.getSession().getDatasetStore().getStudy(keyImageSeries.getSeriesHeader().getStudyInstanceUid());
   }

   /**
    * Always returns true; the linked views are only rebuilt when the last key image is removed.
    */
   boolean toggleKeyImage(ImageId imageId, FlagType flagType) {
      ViewingAreaUtils.removeKeyImage(((KeyImageComposerFrame) mainframe).getSelectedSeriesView(), imageId,
            flagType);
      if (keyImageSeries.isEmpty()) {
         updateLinkedViews();
      }
      return true;
   }

   private boolean confirmRemoveAll() {
      // Returns true if the user chooses to remove all key images.
      return MultiMonitorOptionDialog.showConfirmDialog(mainframe,
            "This will remove all added key images. Continue with removal?",
            "Remove all key images?",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
   }

   boolean removeKeyImagesWithConfirm() {
      return removeKeyImages(true);
   }

   boolean removeKeyImages(boolean showConfirm) {
      // Allow user to abort remove all prior removing the images
      if (keyImageSeries.isEmpty() || (showConfirm && !confirmRemoveAll())) {
         return false;
      }

      final KeyImageComposerFrame frame = (KeyImageComposerFrame) mainframe;
      ViewingAreaUtils.applyTransform(frame.getViewingAreaContainer(), frame.getSelectedSeriesView(),
            FlagType.KEY_IMAGE);
      // Update the key image series and linked views
      updateLinkedViews();

      return true;
   }

   void onImageFlagged(ImageView view) {
      if (!ViewingAreaUtils.captureView(((KeyImageComposerFrame) mainframe).getSelectedSeriesView(), view,
            FlagType.KEY_IMAGE)) {
         return;
      }
      //if we started with no key images do a simple add
      if (keyImageSeries.getImageCount() == 1) {
         addCurrentImage();
      }
   }

   private void addCurrentImage() {
      final ModalityHolder study = getKeyImageSelection();
      // Takes the next free series number in the study so the new series does not collide.
      keyImageSeries.setPresentationSeriesNumber(study.nextSeriesNumber());
      mainframe.setFullScreen(true);
   }

   void removeAllKeyImagesSilently() {
      this.removeKeyImages(false);
   }

   private PreferenceNodeManager getPreferences() {
      // Resolved lazily and cached on first use.
      if (preferenceManager == null) {
         preferenceManager = mainframe.getSession().getPreferences().getNodeManager("/KeyImages");
      }
      return preferenceManager;
   }

   public boolean isSendToPacs() {
      return getSendLocation().equals("Send To PACS");
   }

   public String getSendLocation() {
      // Defaults to PACS when no location has been stored.
      return getPreferences().get("Last Key Image Send Location", "Send To PACS");
   }

   public void setSendLocation(String locationName) {
      // Third argument passes the current value as the previous value for the preference store.
      getPreferences().put("Last Key Image Send Location", locationName, getSendLocation());
   }

   /**
    * Save today's date as the last time images were sent to RIS.
    */
   public void recordRisSendDate() {
      // ISO date format, parsed back by isRisSendRecent.
      final String isoDate = DateUtilities.formatIsoDate(new Date());
      getPreferences().put("Last RIS Send Date", isoDate, getLastRisSendDate());
   }

   public String getLastRisSendDate() {
      // Null means RIS has never been sent to.
      return getPreferences().get("Last RIS Send Date", null);
   }

   public boolean hasExportFolder() {
      if (exportConfig == null) {
         return false;
      }

      final File file = exportConfig.getFile();
      // Requires an existing directory, not just a configured path.
      return file != null && file.isDirectory();
   }

   /**
    * Checks whether the current RIS export folder is available, RIS is the last send location,
    * or an image was exported to RIS in recent history.
    *
    * @return whether the key images can be resent to RIS.
    */
   public boolean canSend() {
      return hasExportFolder() || getSendLocation().equals("Send To RIS") || isRisSendRecent();
   }

   private boolean isRisSendRecent() {
      final String lastSend = getLastRisSendDate();
      if (lastSend == null) {
         return false;
      }

      try {
         final Date sendDate = DateUtilities.parseIsoDate(lastSend);
         // For example, a send 29 days ago is recent and one 30 days ago is not; an unparsable
         // date counts as not recent.
         return DateUtilities.daysElapsedSince(new Date(), sendDate) < RIS_SEND_RECENT_DAYS;
      } catch (Exception e) {
         return false;
      }
   }
}
