/*
 * Renders a tree with a fresh HighlightFindingRenderer and returns the collected shapes.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

import java.util.List;

public class HighlightProvider implements FindingRenderProvider
{
    @Override
    public List render(ModelTreeNode tree)
    {
        AbstractFindingRenderer renderer = new HighlightFindingRenderer();
        renderer.walk(tree);
        return renderer.getRenderables();
    }
}
