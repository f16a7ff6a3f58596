/*
 * Keeps one image operation pipeline per page model and applies group-wide changes by looping over
 * all of them.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.collect.Maps;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline.ImageOperationPipelineListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.InvertImageOperation;

import java.util.Map;

public class PipelineGroup {

    /**
     * Keyed by page model, so lookup uses the page model's equals and hashCode; a page without
     * createPipelineFor has no entry.
     */
    private final Map<ScannedDocumentPageModel, ImageOperationPipeline> mPipelines = Maps.newHashMap();

    /**
     * Each page can be registered once; a second call throws IllegalStateException and does not
     * replace the existing pipeline or its operations.
     */
    public void createPipelineFor(ScannedDocumentPageModel scannedDocumentPageModel) {
        if (mPipelines.containsKey(scannedDocumentPageModel)) {
            throw new IllegalStateException();
        }
        mPipelines.put(scannedDocumentPageModel, new ImageOperationPipeline());
    }

    /**
     * Removing from every pipeline means callers need not track which page's pipeline held the
     * listener.
     */
    public void removePipelineListener(ImageOperationPipelineListener pipelineListener) {
        for (ImageOperationPipeline pipeline : mPipelines.values()) {
            pipeline.removeImageOperationPipelineListener(pipelineListener);
        }
    }

    /**
     * The same operation instance goes into every pipeline that exists now; pages registered later
     * do not get it.
     */
    public void addInvertOperation(InvertImageOperation operation) {
        for (ImageOperationPipeline pipeline : mPipelines.values()) {
            pipeline.addInvert(operation);
        }
    }

    public ImageOperationPipeline getPipeline(ScannedDocumentPageModel scannedDocumentPageModel) {
        return mPipelines.get(scannedDocumentPageModel);
    }

    /**
     * Resets every pipeline but keeps all of them in the map.
     */
    public void reset() {
        for (ImageOperationPipeline pipeline : mPipelines.values()) {
            pipeline.reset();
        }
    }
}
