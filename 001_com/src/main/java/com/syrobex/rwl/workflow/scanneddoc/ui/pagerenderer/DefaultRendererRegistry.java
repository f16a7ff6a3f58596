/*
 * Maps a page's format compatibility to the renderer that draws it. The constructor builds one
 * renderer for each of three compatibilities and hands each the dependencies it needs. getRenderer
 * returns the same instance for every page with a given compatibility, so the renderers are shared
 * across pages. The static factory lets callers build a registry from the same five dependencies
 * without naming this class.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.util.Map;

public class DefaultRendererRegistry implements RendererRegistry {

    /**
     * Each call builds a new registry, and so a new set of renderers.
     */
    public static RendererRegistryFactory DEFAULT_RENDERER_FACTORY = new RendererRegistryFactory() {
        @Override
        public RendererRegistry createRendererRegistry(ScannedDocController controller, ImageLoader imageLoader,
                PageViewerModel pageViewerModel, UserPromptInterface promptInterface, OpenDocumentTask openDocumentTask) {
            return new DefaultRendererRegistry(controller, imageLoader, pageViewerModel, promptInterface,
                    openDocumentTask);
        }
    };

    /**
     * Raw map keyed by FormatCompatibility, holding PageViewerRenderer values; getRenderer casts
     * them back when it reads them.
     */
    private final Map mRenderers = Maps.newHashMap();

    public DefaultRendererRegistry(ScannedDocController controller, ImageLoader imageLoader,
            PageViewerModel pageViewerModel, UserPromptInterface promptInterface, OpenDocumentTask task) {
        registerRenderer(FormatCompatibility.IMAGE, new ImagePageRenderer(controller, imageLoader, pageViewerModel));
        registerRenderer(FormatCompatibility.FORMAT_NOT_SUPPORTED, new NotSupportedDocumentPageRenderer(promptInterface,
                task));
        registerRenderer(FormatCompatibility.NO_FILE, new NoFilePageRenderer());
    }

    @Override
    public PageViewerRenderer getRenderer(ScannedDocumentPageModel pageModel) {
        FormatCompatibility compatibilityMode = pageModel.getFormatCompatibility();
        // A compatibility with no registered renderer fails fast with IllegalStateException rather
        // than returning null to the caller.
        if (!mRenderers.containsKey(compatibilityMode)) {
            throw new IllegalStateException("No renderer defined for " + compatibilityMode);
        }
        return (PageViewerRenderer) mRenderers.get(compatibilityMode);
    }

    private void registerRenderer(FormatCompatibility formatCompatibility, PageViewerRenderer renderer) {
        // Registering the same compatibility twice keeps only the last renderer.
        mRenderers.put(formatCompatibility, renderer);
    }
}
