/*
 * Renders a tree with a fresh DefaultFindingRenderer and returns the collected shapes.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

import java.util.List;

public class DefaultProvider implements FindingRenderProvider
{
    @Override
    public List render(ModelTreeNode tree)
    {
        AbstractFindingRenderer renderer = new DefaultFindingRenderer();
        renderer.walk(tree);
        return renderer.getRenderables();
    }
}
