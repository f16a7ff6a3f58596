package Viewer.KeyImage;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import MelvaVo.AbstractImageExporter;
import MelvaVo.ImageExportWorker;

/**
 * RIS export worker. Clears the key images and hides the composer only when the export was not
 * cancelled and the client reports success.
 */
final class RisExportTask extends ImageExportWorker {

  final KeyImageComposerFrame composer;

  RisExportTask(BaseViewerFrame viewerFrame, AbstractImageExporter exportTask, KeyImageComposerFrame composer) {
    super(viewerFrame, exportTask);
    this.composer = composer;
  }

  public void finished() {
    super.finished();
    if ((!isCancelled()) && (getClient().isSuccessful()) ) {
      composer.getKeyImageSession().removeAllKeyImagesSilently();
      composer.hideFrame();
    }
  }

}
