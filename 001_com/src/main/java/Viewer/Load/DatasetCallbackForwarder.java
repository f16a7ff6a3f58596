/*
 * Passes a load-completion notice on to one image dataset by handing the completion flag straight
 * to that dataset's setEnabled call. The owner reference is stored here but never read.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.ImageDataset;

  class DatasetCallbackForwarder implements LoadCompletionListener {
        final ImageDataset callback;
        final LocalSeriesDataset owner;
    
        DatasetCallbackForwarder(LocalSeriesDataset owner, ImageDataset callback) {
            this.owner = owner;
            this.callback = callback;
        }
    
        @Override
        public void onComplete(boolean error) {
            callback.setEnabled(error);   
        }
    }
