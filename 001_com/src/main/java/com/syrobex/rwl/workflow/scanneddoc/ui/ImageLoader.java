/*
 * Declares asynchronous image loading, where each call returns a TaskController for the request
 * and reports through ImageLoaderCallback; ImageLoaderFactory builds named loaders with a given
 * thread count.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.image.BufferedImage;
import java.io.File;

public interface ImageLoader {

    TaskController loadImage(File file, ImageLoaderCallback callback);

    TaskController loadImage(File file, ImageTransformer transformer, ImageLoaderCallback callback);

    public interface ImageLoaderCallback {
        void imageReady(BufferedImage image);

        void errorOccured();
    }

    public interface ImageLoaderFactory {

        ImageLoader createImageLoader(String imageLoaderName, int threadCount);

    }

}
