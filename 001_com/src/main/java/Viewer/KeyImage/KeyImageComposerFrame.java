/*
 * A Swing image frame for composing a series of key images, with an info panel on top of a single
 * viewing area. The constructor runs the base frame setup, then packs and restores the saved
 * bounds. The frame's controls and info panel fields are enabled only while the session's key
 * image series holds images, because both follow setFullScreen. When a workflow item is closing,
 * filterWorkflowItems checks the unsaved key images and returns closing metadata. If the patient
 * matches, it offers to save or discard them. If the patient differs, it warns and marks the close
 * as not ready.
 */
package Viewer.KeyImage;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.Mainframe.ImageFrameToolBar;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Gui.ViewingArea.ViewportContextMenu;
import Viewer.Session.LinkedStackingSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

public class KeyImageComposerFrame extends BaseImageFrame {
  private JPanel panel;
  /**
   * Is null until createPredicateSupplier builds it, and getSeriesDescription and setFullScreen
   * dereference it, so they need the frame already built.
   */
  private KeyImageInfoPanel thumbnailPanel;

  /**
   * This constructor is package-private, so frames are built from within this package. The steps
   * run in order: extender manager, frame contents, pack, and then restoreBounds, so the saved
   * bounds override the packed size.
   */
  KeyImageComposerFrame(KeyImageFeature feature) {
    super(FrameType.KEY_IMAGE_COMPOSER, feature);
    initExtenderManager();
    initialiseFrame();
    pack();
    restoreBounds();
  }

  @Override
  protected ViewingAreaImageFactory createViewingAreaContainer() {
    return new KeyImageViewingArea(this);
  }

  @Override
  protected String getFrameName() {
    return "Key Image Composer";
  }

  @Override
  protected Component createPredicateSupplier() {
    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());
    // The viewing area lays out its one series view (the session's key image series) before the
    // info panel reads the view's dataset.
    getViewingArea().refreshViews();
    this.thumbnailPanel = new KeyImageInfoPanel(this);
    this.panel.add("North", this.thumbnailPanel);
    this.panel.add("Center", getViewingArea().getPanel());
    return panel;
  }

  @Override
  protected String getIconPath() {
    return "/Viewer/Gui/Icons/key-image-frame-icon.png";
  }

  @Override
  protected ViewportContextMenu createViewportContextMenu() {
    return new ImageFrameToolBar(this, "Key Image Tools");
  }

  @Override
  protected LinkedStackingSession createSession() {
    return new KeyImageSession(this);
  }

  public KeyImageSession getKeyImageSession() {
    // The cast holds because createSession always returns a KeyImageSession.
    return (KeyImageSession) getStackingSession();
  }

  public String getSeriesDescription() {
    return this.thumbnailPanel.getSeriesDescription();
  }

  public SeriesView getSelectedSeriesView() {
    return getViewingArea().getSelectedSeriesView();
  }

  /**
   * Lays the frame out again after its key image series was replaced: the controls are enabled
   * only while the series holds key images, and the views are redrawn.
   */
  public void refreshLayout() {
    setFullScreen(!getKeyImageSession().getKeyImages().isEmpty());
    getViewingArea().refreshAll();
    validate();
    repaint();
  }

  /**
   * Called when the viewing frame it belongs to closes: the key images left (the close prompt has
   * already offered to save them) are dropped and the controls disabled.
   */
  public void reset() {
    getKeyImageSession().removeKeyImages(false);
    disableFrame();
  }

  @Override
  public void setFullScreen(boolean isFullScreen) {
    super.setFullScreen(isFullScreen);
    // Keeps the info panel's editable fields in step with the enabled state of the frame.
    this.thumbnailPanel.setFieldsEnabled(isFullScreen);
  }

  @Override
  public List filterWorkflowItems(UniversalWorkflowItemId id, List activeImagingServices) {
    KeyImageSeries series = getKeyImageSession().getKeyImages();
    if (!series.isEmpty() && ViewerFrameUtils.isActiveWorkflowItem(id)) {
      // The patient IDs are compared ignoring case. A match means the images belong to the study
      // being closed, so the user may save or discard them.
      if (id.getPatientId().equalsIgnoreCase(series.getPatientId())) {
        SaveCloseCommand saveOrDiscardCommand = new SaveCloseCommand(this);
        List metadataList = new ArrayList();
        String unsaved = "There is ";
        // For example, a count of 1 gives "There is 1 unsaved key image." and a count of 3 gives
        // "There are 3 unsaved key images."
        if (series.getImageCount() > 1) {
          unsaved = "There are ";
        }
        unsaved = unsaved + series.getImageCount() + " unsaved key image"
            + (series.getImageCount() > 1 ? "s." : ".");
        ClosingMetadata metadata = new ClosingMetadata(ClosingContext.KEY_IMAGE, unsaved, saveOrDiscardCommand);

        metadataList.add(metadata);
        return metadataList;
      }
      // The patient differs, so the close is marked not ready, and CloseConfirmCommand handles the
      // user's choice between the two options in the message.
      String unsaved = "There are some key images in the Key Image Composer having the patient ID: "
          + series.getPatientId()
          + "\nwhich is different from the current patient ID: "
          + id.getPatientId()
          + "\n\nClick Discard & Continue to delete these key images and continue closing this study."
          + "\nClick View Key Images to open the Key Image Composer in order to send or remove these key images manually.";

      CloseConfirmCommand releaseCallback = new CloseConfirmCommand(this);
      List metadataList = new ArrayList();
      metadataList.add(ClosingMetadata.createNonReadyToCloseMedatadata(
          ClosingContext.KEY_IMAGE, unsaved, releaseCallback));
      return metadataList;
    }

    // Collections.EMPTY_LIST is shared and immutable, so callers must not add to the result.
    return Collections.EMPTY_LIST;
  }
}
