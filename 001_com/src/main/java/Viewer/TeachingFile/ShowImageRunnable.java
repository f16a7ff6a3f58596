/*
 * A task queued with invokeLater by TeachingCaseController.addImage; it adds either the view's
 * whole dataset or only its current image to the case.
 */
package Viewer.TeachingFile;

import Viewer.Gui.ViewingArea.ImageView;

class ShowImageRunnable implements Runnable {
    final boolean useSeries;
    final ImageView imageView;
    final TeachingCaseController controller;

    ShowImageRunnable(TeachingCaseController j1, boolean z, ImageView view) {
        controller = j1;
        useSeries = z;
        imageView = view;
    }

    @Override
    public void run() {
        if (useSeries) {
            controller.addDataset(imageView.getDataset());
        } else {
            controller.addImageFromView(imageView);
        }
    }
}
