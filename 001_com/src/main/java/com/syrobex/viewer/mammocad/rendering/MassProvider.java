/*
 * Renders a tree with a fresh MassFindingRenderer and returns the collected shapes.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

import java.util.List;

public class MassProvider implements FindingRenderProvider
{
    @Override
    public List render(ModelTreeNode tree)
    {
        AbstractFindingRenderer renderer = new MassFindingRenderer();
        renderer.walk(tree);
        return renderer.getRenderables();
    }
}
