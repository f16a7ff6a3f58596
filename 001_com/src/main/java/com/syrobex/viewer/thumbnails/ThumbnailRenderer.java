/*
 * Paints one thumbnail and tells a single refresh listener when it needs repainting. Painting
 * always starts with the blank thumbnail. If the provider has a loaded image for the key, the
 * image is fitted and centered in the bounds; vector tags are drawn through that transform
 * combined with the image's metadata transform, and the overlay then paints the position label.
 * The constructor subscribes to the provider and registers with the label registry, and both
 * routes end in listener.onChange; reload undoes both.
 */
package com.syrobex.viewer.thumbnails;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.syrobex.lib.rendering.ViewPortFontScaler;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.viewer.thumbnails.provider.ImageListener;
import com.syrobex.viewer.thumbnails.provider.LoadedThumbnail;
import com.syrobex.viewer.thumbnails.provider.SliceScreenConverter;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProvider2;

import java.util.List;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public class ThumbnailRenderer implements PaintableThumbnail {

    /**
     * Shared default, so notifications that arrive before addRefreshListener still have a target.
     */
    private static final ThumbnailRefreshListener NO_OP_LISTENER = new NoOpThumbnailListener();

    /**
     * Side length in pixels at which the vector line scale reaches the user scale; see
     * computeScale.
     */
    private static final double REFERENCE_SIZE = 600d;
    private final ThumbnailProvider2 provider;
    private final PriorViewRegistry labelSource;
    /**
     * Package-visible so DescriptorChangeHandler can filter notifications by this key.
     */
    final ThumbnailKey thumbnailId;
    private final ThumbnailPainter overlay;
    private final ImageListener changeListener;
    private final ChangeCallback eventSink;
    /**
     * Only one listener is held; addRefreshListener replaces it instead of adding another.
     */
    ThumbnailRefreshListener listener = NO_OP_LISTENER;
    private final ThumbnailSettings style;

    public ThumbnailRenderer(ThumbnailProvider2 images, PriorViewRegistry labelSource, ThumbnailDescriptor descriptor,
            ThumbnailSettings style) {
        this.provider = checkNotNull(images);
        this.labelSource = checkNotNull(labelSource);
        this.thumbnailId = checkNotNull(descriptor.getKey());
        this.style = checkNotNull(style);
        this.overlay = new ThumbnailOverlayPainter(this.style);
        this.changeListener = createChangeListener();
        this.provider.addObserver(changeListener);
        this.eventSink = createListener();
        // Registers the key with its mammography view; the registry calls back through eventSink.
        labelSource.register(thumbnailId, descriptor.getMammographyView(), eventSink);
    }

    private ChangeCallback createListener() {
        return new ThumbnailEventForwarder(this);
    }

    private ImageListener createChangeListener() {
        return new DescriptorChangeHandler(this);
    }

    @Override
    public void paint(Graphics2D graphics, Rectangle bounds) {
        checkNotNull(graphics);
        BlankThumbnailRenderer.INSTANCE.paint(graphics, bounds);
        Optional<LoadedThumbnail> loadedImage = provider.getThumbnail(thumbnailId);
        // When no image is loaded, only the blank thumbnail is painted.
        if (!loadedImage.isPresent()) {
            return;
        }
        drawContent(graphics, bounds, loadedImage.get());
    }

    private void drawContent(Graphics2D graphics, Rectangle area, LoadedThumbnail loadedImage) {
        // The image is drawn first and its transform is returned, so the vector tags line up with
        // its pixels; the overlay is painted last, on top of both.
        drawVectorContent(graphics, area, loadedImage, drawThumbnailImage(graphics, area, loadedImage.getImage()));
        String label = labelSource.getPositionLabel(thumbnailId);
        overlay.paintThumbnail(graphics, area, loadedImage, label);
    }

    private void drawVectorContent(Graphics2D graphics, Rectangle area,
                                   LoadedThumbnail loadedImage, AffineTransform imageTransform) {
        Optional<AffineTransform> vectorTransform = loadedImage.getMetadata();
        if (!vectorTransform.isPresent()) {
            return;
        }
        // The image transform is copied before concatenating so the caller's instance is left
        // unchanged. The metadata transform applies first, mapping tag coordinates into image
        // space, and the image transform then maps them to the screen.
        AffineTransform transform = new AffineTransform(imageTransform);
        transform.concatenate(vectorTransform.get());
        SliceScreenConverter converter = new SliceScreenConverter(transform, area.getSize());
        // Tags are drawn on separate vector graphics with a font scaled to the area and a line
        // scale from computeScale. These graphics are disposed in the finally block even if a tag
        // throws.
        Graphics2D vector = RenderingUtils.createVectorRenderingGraphics(graphics);
        vector.setFont(ViewPortFontScaler.getScaledFont(area.getSize(), style.getSpacing(),
                                                        style.getThumbnailWidth(), false));
        RenderingUtils.setGraphicsAttributes(vector, (float) computeScale(area.getSize()), style.getBorderColor());
        try {
            for (RenderableObject object : (List<RenderableObject>) loadedImage.getTags()) {
                object.draw(vector, converter);
            }
        } finally {
            vector.dispose();
        }
    }

    // Grows with the thumbnail size, capped at the configured scale
    private double computeScale(Dimension bounds) {
        double userScale = style.getScale();
        // Example with user scale 2: a 300x200 area gives min(200/600*2, 2) = 0.667, while a
        // 1200x1200 area gives 4, which is capped at 2.
        return Math.min(Math.min(bounds.getWidth(), bounds.getHeight()) / REFERENCE_SIZE * userScale, userScale);
    }

    private AffineTransform drawThumbnailImage(Graphics2D graphics, Rectangle bounds, RenderedImage image) {
        Dimension dimensions = new Dimension(image.getWidth(), image.getHeight());
        AffineTransform transform = computeImageTransform(bounds, dimensions);
        // A copy of the graphics is used so the bilinear interpolation hint does not carry over
        // into the caller's graphics.
        Graphics2D imageGraphics = (Graphics2D) graphics.create();
        try {
            imageGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                           RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            imageGraphics.drawRenderedImage(image, transform);
        } finally {
            imageGraphics.dispose();
        }
        return transform;
    }

    /**
     * Scales the image uniformly to fit the region, centers it, and truncates the offset to whole
     * pixels. For example, region (1,1,98,78) and a 200x100 image give scale 0.49, a 98x49 result
     * and offset (1,15).
     */
    private static AffineTransform computeImageTransform(Rectangle region, Dimension imageSize) {
        AffineTransform q = new AffineTransform();
        double fitScale = computeFitScale(region, imageSize);
        Point offset = new Point((int) (region.x + (region.getWidth() - imageSize.getWidth() * fitScale) / 2d),
                (int) (region.y + (region.getHeight() - imageSize.getHeight() * fitScale) / 2d));
        // The translation is set before the scale, so the offset stays in screen pixels and is not
        // itself scaled.
        q.translate(offset.x, offset.y);
        q.scale(fitScale, fitScale);
        return q;
    }

    private static double computeFitScale(final Rectangle region, final Dimension imageSize) {
        // The smaller of the two ratios wins, so the whole image fits and the other axis is left
        // with empty margins.
        return Math.min(region.width / imageSize.getWidth(), region.height / imageSize.getHeight());
    }

    @Override
    public void setThumbnailSize(int newSize) {
        // The size value goes to the provider as a prefetch request for this key.
        provider.prefetch(thumbnailId, newSize);
    }

    @Override
    public void addRefreshListener(ThumbnailRefreshListener listener) {
        checkNotNull(listener);
        this.listener = listener;
    }

    @Override
    public void reload() {
        // Detaches from both notification sources; after this, changes no longer reach the refresh
        // listener.
        provider.removeObserver(changeListener);
        labelSource.unregister(thumbnailId);
    }

}
