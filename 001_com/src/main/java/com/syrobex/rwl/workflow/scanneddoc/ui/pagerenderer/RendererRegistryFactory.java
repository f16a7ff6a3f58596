/*
 * Declares how a RendererRegistry is created for a ScannedDocController; an implementation gets
 * the controller, image loader, page view model, prompt interface and document-opening task, and
 * the last two match what NotSupportedDocumentPageRenderer takes in its constructor.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

/**
 * A factory interface responsible for creating the {@link RendererRegistry} used by a {@link ScannedDocController}.
 */
public interface RendererRegistryFactory {

    RendererRegistry createRendererRegistry(ScannedDocController controller, ImageLoader imageLoader,
            PageViewerModel pageViewModel, UserPromptInterface dialogInterface, OpenDocumentTask openDocumentTask);

}
