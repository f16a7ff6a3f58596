/*
 * Paints the overlay on one loaded thumbnail and the placeholder text for an empty one.
 * paintThumbnail builds four corner anchors inset from the bounds and attaches text descriptors
 * for the mammography view, the image count and the slice thickness. It then sets a font scaled to
 * the thumbnail size, draws everything through OverlayUtils, and adds a box hint and a type icon
 * where they apply. Colours, font spacing, the enable flag and the splitting policy all come from
 * ThumbnailSettings, and icons are scaled and held in one static cache shared by every instance.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Icon.IconCache;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.SliceDisplay.OverlayAnchor;
import Viewer.Imaging.SliceDisplay.OverlayBlock;
import Viewer.Imaging.SliceDisplay.OverlayUtils;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.BoxIndicator;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayHint;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.rendering.ViewPortFontScaler;
import com.syrobex.viewer.thumbnails.provider.LoadedThumbnail;
import com.syrobex.viewer.thumbnails.provider.ProviderSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

public class ThumbnailOverlayPainter implements ThumbnailPainter {

	/**
	 * Scale passed with the image-count and slice-thickness labels; EMPHASIS_SCALE goes with the
	 * larger mammography view label.
	 */
	private static final float TEXT_SCALE = 1.5f;
	private static final float EMPHASIS_SCALE = 2.0f;
	/**
	 * The hint box is 0.7 times the font's maximum character height.
	 */
	private static final double LABEL_HEIGHT_RATIO = 0.7;
	/**
	 * Margins are 1.5% of a bounds dimension but never below 5 pixels. Example: a width of 200
	 * gives 3, so 5 is used, while a width of 600 gives 9.
	 */
	private static final double MIN_MARGIN = 5.0;
	private static final String CINE_ICON_PATH = "/Viewer/Gui/Icons/cineThumbnail.png";
	private static final String KEY_ICON_PATH = "/Viewer/Gui/Icons/key.png";
	private static final String REFORMAT_ICON_PATH = "/Viewer/Gui/Icons/reformat_dataset_icon32.png";
	/**
	 * Icon side is 20% of the thumbnail width. Example: a width of 120 gives a 24-pixel square,
	 * and a width below 5 truncates to 0, so no icon is drawn.
	 */
	private static final double ICON_SCALE = 0.2;

	private static final IconCache iconCache = new IconCache();
	private final ThumbnailSettings settings;

	public ThumbnailOverlayPainter(ThumbnailSettings settings) {
		// A null settings object fails here with a NullPointerException instead of during
		// painting.
		this.settings = Preconditions.checkNotNull(settings);
	}

	@Override
	public void paintThumbnail(Graphics2D g, Rectangle bounds, LoadedThumbnail thumbnail, String imageNumber) {
		ThumbnailDescriptor entry = thumbnail.getDescriptor();
		ProviderSettings providerSettings = thumbnail.getPage();

		// One empty block per corner, which receives the renderables added below.
		ImmutableList<OverlayBlock> items = buildFrameOverlays(bounds);

		// The provider's component count is what appears as the image count.
		int times = providerSettings.getComponentCount();
		double sliceThickness = thumbnail.getRatio();

		ImmutableList<OverlayDescriptor> overlays =
			buildOverlays(entry.getModality(), times, sliceThickness, entry.getMammographyView(), imageNumber);
		OverlayUtils.addRenderables(items, overlays);

		// The font must be set before drawing because paintHint measures the graphics context's
		// current font for the box size.
		g.setFont(getLabelFont(bounds.getSize()));
		OverlayUtils.drawItems(g, items);

		// The hint box is drawn only for non-PR modalities and only while the settings are
		// enabled.
		if (isNotPresentation(entry.getModality())) {
			paintHint(g, bounds, providerSettings.isCineLoop());
		}

		paintTypeIcon(g, bounds, entry.getType());
	}

	private boolean isNotPresentation(Modality modality) {
		return Modality.PR != modality && settings.isEnabled();
	}

	@Override
	public void paintPlaceholder(Graphics2D g, Dimension size, String text) {
		g.setColor(settings.getSelectedColor());
		g.setFont(getLabelFont(size));
		OverlayUtils.drawCenteredText(g, size, text);
	}

	private Font getLabelFont(Dimension size) {
		return ViewPortFontScaler.getScaledFont(size, settings.getSpacing(),
			settings.getThumbnailWidth(), true);
	}

	private void paintTypeIcon(Graphics2D g, Rectangle bounds, ThumbnailType type) {
		switch (type) {
			case CINE_LOOP:
				paintIcon(CINE_ICON_PATH, g, bounds);
				break;
			case KEY_IMAGES:
				paintIcon(KEY_ICON_PATH, g, bounds);
				break;
			case REFORMAT:
				paintIcon(REFORMAT_ICON_PATH, g, bounds);
				break;
			default:
				break;
		}
	}

	private static void paintIcon(String path, Graphics2D g, Rectangle bounds) {
		Image icon = loadIcon(path, (int)bounds.getWidth());
		drawIcon(g, icon, bounds);
	}

	/**
	 * The cast truncates, so very small thumbnails give a size of 0, which returns null; drawIcon
	 * then skips drawing.
	 */
	private static Image loadIcon(String path, int size) {
		int iconSize = (int)(ICON_SCALE * size);
		if (iconSize == 0) {
			return null;
		}

		return iconCache.getImageIcon(path, iconSize, iconSize).getImage();
	}

	private static void drawIcon(Graphics2D g, Image icon, Rectangle bounds) {
		if (icon == null) {
			return;
		}

		int iconWidth = icon.getWidth(null);
		// The icon's x is inset from the right edge by the height-based margin, and its y from the
		// top by the width-based margin.
		g.drawImage(icon, bounds.x + bounds.width - iconWidth - (int)getVerticalMargin(bounds),
			bounds.y + (int)getHorizontalMargin(bounds), null);
	}

	private static void paintHint(Graphics2D g, Rectangle clip, boolean isCineLoop) {
		Font font = g.getFont();
		double charHeight = font.getMaxCharBounds(g.getFontRenderContext()).getHeight();

		// The box sits at the top-left inset point, and the cine-loop flag is passed to drawBox.
		BoxIndicator.drawBox(g, isCineLoop, getLeftX(clip), getTopY(clip), charHeight * LABEL_HEIGHT_RATIO);
	}

	private ImmutableList<OverlayDescriptor> buildOverlays(Modality modality, int times,
		double sliceThickness, MammographyView mammographyView, String imageNumber) {
		ImmutableList.Builder<OverlayDescriptor> builder = ImmutableList.builder();
		builder.addAll(buildViewOverlays(mammographyView, imageNumber));
		builder.addAll(buildImageCountOverlays(modality, times));
		builder.addAll(buildSliceThicknessOverlays(modality, sliceThickness));
		return builder.build();
	}

	private ImmutableList<OverlayDescriptor> buildSliceThicknessOverlays(Modality modality,
		double layerThickness) {
		// A negative value means no thickness, and only CT and MR get this label, formatted with
		// the %.3g printf pattern for three significant digits.
		if (layerThickness < 0.0 || !(modality.equals(Modality.CT) || modality.equals(Modality.MR))) {
			return ImmutableList.of();
		}

		return ImmutableList.of(new OverlayDescriptor(new PrintfFormat("%.3g mm").sprintf(layerThickness),
			settings.getSelectedColor(), OverlayHint.OVERLAY_ROW_LOWER_LEFT, TEXT_SCALE));
	}

	private ImmutableList<OverlayDescriptor> buildImageCountOverlays(Modality modality, int imageCount) {
		// When the modality and splitting policy call for single-image datasets, the count is left
		// out.
		if (Modality.wantsSingleImageDatasets(modality, this.settings.getSplittingPolicy())) {
			return ImmutableList.of();
		}

		return ImmutableList.of(new OverlayDescriptor(imageCount + " im", this.settings.getSelectedColor(),
			OverlayHint.OVERLAY_ROW_LOWER_LEFT, TEXT_SCALE));
	}

	private ImmutableList<OverlayDescriptor> buildViewOverlays(MammographyView view,
		String imageNumber) {
		// A null view or an UNKNOWN view code gives no label; otherwise a non-empty image number
		// is appended after " : ", so an image number of 2 adds " : 2".
		if (view == null) {
			return ImmutableList.of();
		}
		if (view.getView() == MammographyViewCode.UNKNOWN) {
			return ImmutableList.of();
		}
		String codeString = MammographyViewUtils.getUiString(view) + (imageNumber.isEmpty() ? "" : " : " + imageNumber);
		return ImmutableList.of(new OverlayDescriptor(codeString, settings.getSelectedColor(),
			OverlayHint.OVERLAY_ROW_LOWER_LEFT, EMPHASIS_SCALE));
	}

	private static ImmutableList<OverlayBlock> buildFrameOverlays(Rectangle clip) {
		ImmutableList<OverlayAnchor> corners = buildFrameCorners(clip);
		ImmutableList.Builder<OverlayBlock> blocks = ImmutableList.builder();
		for (OverlayAnchor corner : corners) {
			OverlayBlock block = new OverlayBlock(corner, ImmutableList.of());
			blocks.add(block);
		}
		return blocks.build();
	}

	/**
	 * Anchors go clockwise from the top-left. Their sign pairs are +1 at the left and top edges
	 * and -1 at the right and bottom edges.
	 */
	private static ImmutableList<OverlayAnchor> buildFrameCorners(Rectangle clip) {
		ImmutableList.Builder<OverlayAnchor> corners = ImmutableList.builder();
		corners.add(new OverlayAnchor(getLeftX(clip), getTopY(clip), 1.0, 1.0));
		corners.add(new OverlayAnchor(getRightX(clip), getTopY(clip), -1.0, 1.0));
		corners.add(new OverlayAnchor(getRightX(clip), getBottomY(clip), -1.0, -1.0));
		corners.add(new OverlayAnchor(getLeftX(clip), getBottomY(clip), 1.0, -1.0));
		return corners.build();
	}

	/**
	 * Bottom and left use the height-based margin, while right and top use the width-based margin.
	 */
	private static double getBottomY(Rectangle clip) {
		return (clip.getY() + clip.getHeight()) - getVerticalMargin(clip);
	}

	private static double getRightX(Rectangle clip) {
		return (clip.getX() + clip.getWidth()) - getHorizontalMargin(clip);
	}

	private static double getTopY(Rectangle clip) {
		return clip.getY() + getHorizontalMargin(clip);
	}

	private static double getLeftX(Rectangle clip) {
		return clip.getX() + getVerticalMargin(clip);
	}

	private static double getHorizontalMargin(Rectangle clip) {
		return Math.max(MIN_MARGIN, 0.015 * clip.getWidth());
	}

	private static double getVerticalMargin(Rectangle clip) {
		return Math.max(MIN_MARGIN, 0.015 * clip.getHeight());
	}
}
