/*
 * Turns a finding tree into a list of renderable shapes.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

import java.util.List;

public interface FindingRenderProvider
{
    List render(ModelTreeNode tree);
}
