/*
 * Receives streamed images for a LoadingState, reduces each to an undersampled image, renders it
 * into a bitmap of the sampled size and posts an ImageRenderedTask to the UI dispatcher. Rendering
 * happens on the thread that delivers the image; only publishing and error reporting go through
 * the dispatcher. Publishing combines the descriptor, the presentation settings held by the state,
 * the slice thickness and the rendered image into a loaded thumbnail sent to the listener.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.NullImageRenderListener;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageReceiver;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSourceException;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;
import com.syrobex.viewer.thumbnails.provider.ProviderSettings;
import com.syrobex.viewer.thumbnails.provider.ProviderSettingsBuilder;
import com.syrobex.viewer.thumbnails.provider.LoadedThumbnailBuilder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ReceivedImageHandler implements SeriesImageReceiver {
	final LoadingState owner;
	/**
	 * Colour map settings whose lookup table and mode shape every rendered thumbnail.
	 */
	private final ColourMapSettings provider;

	public ReceivedImageHandler(LoadingState owner,
			ColourMapSettings colourMapSettings) {
		this.owner = owner;
		provider = Preconditions.checkNotNull(colourMapSettings);
	}

	@Override
	public void imageReceived(ReceivedImage source) {
		try {
			SampledImage sampledImage = UndersampledImages
					.loadUndersampled(source);
			ImageId imageId = source.getImageDescriptor().getImageId();
			ThumbnailImage thumbnailImage = renderImage(imageId, sampledImage,
					source.getBitmapOverlays());
			owner.uiInvoker.invoke(createPublishTask(imageId, thumbnailImage));
		} catch (SeriesImageSourceException e) {
			exceptionOccurred(e);
		}
	}

	private ThumbnailImage renderImage(ImageId imageId,
			SampledImage sampledImage, ImmutableList overlays) {
		ImageDicomValueAccessor attrs = owner.seriesHeader
				.getValueAccessor(imageId);
		ImageRendererDataProvider rendererDataProvider = owner
				.createRendererDataProvider(imageId, provider, attrs,
						sampledImage,
						owner.seriesHeader.getImageDisplayShutter(imageId),
						RenderableBitmapOverlay.listFrom(overlays));
		ImageRenderer renderer = new ImageRenderer(rendererDataProvider,
				new NullImageRenderListener());
		renderer.setInterpolation(Interpolation.FAST);
		// The sample frame count picks the bitmap type through ThumbnailUtils.componentCount
		// unless the palette case below overrides it.
		int componentCount = sampledImage.getFrames();
		// palette colour images are rendered with three components
		if (rendererDataProvider.getPaletteColor() != null) {
			componentCount = 3;
		}
		int bufferedImageType = ThumbnailUtils.componentCount(componentCount);
		BufferedImage bufferedImage = new BufferedImage(
				sampledImage.getColumns(), sampledImage.getRows(),
				bufferedImageType);
		Graphics2D g = bufferedImage.createGraphics();
		try {
			// The slice-to-screen transform from this render is stored with the bitmap in the
			// ThumbnailImage.
			SliceToScreenConverter converter = renderer.render(g)
					.getSliceToScreenConverter();
			return new ThumbnailImage(bufferedImage,
					converter.getSliceToScreenTransform());
		} finally {
			// The graphics context is disposed even when rendering throws.
			g.dispose();
		}
	}

	private Runnable createPublishTask(final ImageId imageId,
			final ThumbnailImage thumbnailImage) {
		return new ImageRenderedTask(this, imageId, thumbnailImage);
	}

	/**
	 * Called on the UI thread by ImageRenderedTask; the page settings come from the thumbnail
	 * key's persistent id, while the ratio comes from the received image's slice thickness with -1
	 * passed as the fallback.
	 */
	void publishThumbnail(ThumbnailDescriptor descriptor, ImageId imageId,
			ThumbnailImage image) {
		LoadedThumbnailBuilder resultBuilder = new LoadedThumbnailBuilder();
		resultBuilder.setDescriptor(descriptor);
		resultBuilder
				.setPage(buildPresentation(descriptor.getKey().toImageId()));
		resultBuilder.setRatio(ImagingDicomUtils.getSliceThickness(
				owner.seriesHeader.getValueAccessor(imageId), -1D));
		resultBuilder.setImage(image.getImage(), image.getTransform());
		owner.errorHandler.onUpdate(resultBuilder.build());
	}

	/**
	 * Looks up the state's current imageSettings by persistent id; a missing entry leaves settings
	 * null and the next line throws NullPointerException. The flipped flag feeds the cine loop
	 * setting and the Y offset feeds the component count.
	 */
	private ProviderSettings buildPresentation(PersistentImageId imageId) {
		ProviderSettingsBuilder presentationBuilder = new ProviderSettingsBuilder();
		ImageMapEntry settings = (ImageMapEntry) owner.imageSettings
				.get(imageId);
		presentationBuilder.setCineLoop(settings.isFlipped());
		presentationBuilder.setComponentCount(settings.getOffsetY());
		return presentationBuilder.build();
	}

	@Override
	public void exceptionOccurred(Exception e) {
		owner.uiInvoker.invoke(new ExceptionNotifyTask(this, e));
	}
}
