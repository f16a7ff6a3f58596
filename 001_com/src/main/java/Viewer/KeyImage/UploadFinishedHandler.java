/*
 * Runs after a PACS upload finishes. On success it silently clears the composer's key images and
 * hides the composer; on failure it shows the composer again.
 */
package Viewer.KeyImage;

final class UploadFinishedHandler implements CompletionCallback {

  final DicomUploadClient client;

  final KeyImageComposerFrame composer;

  UploadFinishedHandler(DicomUploadClient client, KeyImageComposerFrame composer) {
    this.client = client;
    this.composer = composer;
  }

  public void onComplete() {
    if (client.isSuccessful()) {
      ((KeyImageSession)this.composer.getStackingSession()).removeAllKeyImagesSilently();
      composer.hideFrame();
    }
    else {
      composer.setVisible(true);
    }
  }

}
