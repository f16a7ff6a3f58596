package MelvaVo;

import GuiUtilities.Worker.ProgressMeterWorker;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Util.Log;

/**
 * Runs an image exporter in the background behind a cancellable progress dialog of the frame.
 * Cancelling the dialog cancels the exporter; finished() runs once the export ends in any way.
 */
public class ImageExportWorker extends ProgressMeterWorker {
   private final BaseViewerFrame frame;
   private final AbstractImageExporter exporter;

   public ImageExportWorker(BaseViewerFrame frame, AbstractImageExporter exporter) {
      this.frame = frame;
      this.exporter = exporter;
   }

   public void start() {
      WorkerControllerUtilities.createCancellableProgressController(this, this.frame, null, this.exporter.getMessage()).start();
   }

   protected AbstractImageExporter getClient() {
      return this.exporter;
   }

   public boolean isCancelled() {
      return this.exporter.isCancelled();
   }

   /**
    * Called on the event thread after the export succeeded, failed or was cancelled.
    */
   public void finished() {
   }

   @Override
   public Object call() throws Exception {
      this.exporter.setProgressMeter(this.getProgressMeter());
      this.exporter.export();
      return null;
   }

   @Override
   public void handleCancel() {
      this.exporter.cancel();
      this.finished();
   }

   @Override
   public void handleSuccess(Object result) {
      this.finished();
   }

   @Override
   public void handleException(Exception e) {
      String message = "Image export failed";
      Log.exception(message, e);
      LaunchHandler.showErrorLater(this.frame.getSession(), e, message);
      this.finished();
   }
}
