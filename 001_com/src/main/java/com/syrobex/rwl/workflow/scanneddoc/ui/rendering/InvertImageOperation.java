/*
 * Inverts an image through RenderingUtilities, logging a debug marker; its Invert type places it
 * between scaling and rotation when operations are sorted.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.image.BufferedImage;

public class InvertImageOperation extends AbstractImageOperation
{
	public BufferedImage transformImage(BufferedImage aBufferedImage)
	{
		DebugUtilities.printDebug("->Invert");
		return RenderingUtilities.invertImage(aBufferedImage);
	}

	public TransformType getTransformType()
	{
		return TransformType.Invert;
	}
}
