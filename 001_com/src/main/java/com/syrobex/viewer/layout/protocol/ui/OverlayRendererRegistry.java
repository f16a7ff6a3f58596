/*
 * Maps dataset-type classes to base overlay renderers in one shared instance, filled when the
 * class loads. Two mammography dataset types get icon painters, each with its own icon factory.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.MammographyIconFactory;

import com.syrobex.viewer.layout.protocol.datasettype.MammographyKeywordDataSetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;

import java.util.HashMap;
import java.util.Map;

public final class OverlayRendererRegistry
{
    private static final OverlayRendererRegistry INSTANCE = new OverlayRendererRegistry();

    private final Map renderers = new HashMap();

    private OverlayRendererRegistry()
    {
    	register(MammographyViewDataSetType.class, new OverlayPainter(MammographyIconFactory.getInstance()));
    	register(MammographyKeywordDataSetType.class, new OverlayPainter(DefaultIconFactory.getInstance()));
    }

    private void register(Class type, BaseOverlayRenderer renderer)
    {
        renderers.put(type, renderer);
    }

    public static BaseOverlayRenderer getRenderer(Class dataType)
    {
        // Lookup is by exact class, so a subclass of a registered type finds nothing and gets a
        // new default-icon painter on each call.
        BaseOverlayRenderer renderer = (BaseOverlayRenderer) INSTANCE.renderers.get(dataType);
        return renderer != null ? renderer : new OverlayPainter(IconFactory.DEFAULT);
    }
    
    public static BaseOverlayRenderer createDefaultRenderer()
    {
        // Returns a new text renderer on each call.
        return new TextOverlayRenderer();
    }
}
