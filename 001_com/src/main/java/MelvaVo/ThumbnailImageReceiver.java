/*
 * Receives one image from a series source, renders a thumbnail from its undersampled pixels and
 * passes the result to the UI dispatcher. imageReceived loads the samples and builds a renderer
 * data provider from the series header's DICOM values, the key image's display shutter and display
 * parameters, and the image's bitmap overlays. It then paints into a new BufferedImage. Delivery
 * and error reports both go through the loader's viewerContext as tasks. deliver assembles the
 * loaded thumbnail and reports it to the loader's listener. The source is closed once the image is
 * handled, whether or not rendering failed.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DefaultImageRendererDataProvider;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParametersFactory;
import com.syrobex.lib.rendering.ImagePixelSource;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.NullImageRenderListener;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;
import com.syrobex.lib.rendering.SimplePixelSourceFactory;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageReceiver;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSourceException;
import com.syrobex.viewer.thumbnails.provider.LoadedThumbnailBuilder;
import com.syrobex.viewer.thumbnails.provider.ProviderSettings;
import com.syrobex.viewer.thumbnails.provider.ProviderSettingsBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ThumbnailImageReceiver implements SeriesImageReceiver
{

	private final SeriesImageSource source;

	private final SeriesHeader seriesHeader;

	private final KeyImagePresentation item;

	final ThumbnailLoader loader;

	public ThumbnailImageReceiver(final ThumbnailLoader loader,
		final SeriesImageSource source, final SeriesHeader seriesHeader,
		final KeyImagePresentation item)
	{
		this.loader = loader;
		this.source = source;
		this.seriesHeader = seriesHeader;
		this.item = item;
	}
	/**
	 * It loads the undersampled image combines all the image pixel data into
	 * thumbnail object.
	 */
	@Override
	public void imageReceived(final ReceivedImage receivedImage)
	{
		try
		{
			final SampledImage sampledImage = UndersampledImages
				.loadUndersampled(receivedImage);
			final ThumbnailImage thumbnailImage = renderImage(receivedImage.getImageDescriptor()
				.getImageId(), sampledImage, receivedImage.getBitmapOverlays());
			// The frame list is read here, on the receiving thread, and handed to the task
			// together with the rendered image.
			loader.viewerContext.invoke(createDeliveryTask(thumbnailImage,//runnable task for setting thumbnail image on the UI
				getFrameList()));
		} catch (final DicomException e)
		{
			reportError(e);
		} catch (final SeriesImageSourceException e)
		{
			reportError(e);
		} finally
		{
			// In finally, so the source is closed on success, on the two caught exception types,
			// and on any other exception that escapes.
			source.close();
		}
	}
	
	/**
	 * Renders Thumbnail Image.
	 * @param imageId for each slice or frame.
	 * @param sampledImage for undersampled image
	 * @param onScreenOverlays for bitmapoverlay BitmapOverlay
	 * @return ThumbnailImage
	 * @throws DicomException
	 */
	private ThumbnailImage renderImage(final ImageId imageId,
		final SampledImage sampledImage,
		final ImmutableList onScreenOverlays) throws DicomException
	{
		final ImageRendererDataProvider dataProvider = createDataProvider(
			imageId, seriesHeader.getValueAccessor(imageId), sampledImage,
			item.getDisplayShutter(), RenderableBitmapOverlay
				.listFrom(onScreenOverlays));
		final ImageRenderer renderer = new ImageRenderer(dataProvider,
			new NullImageRenderListener());
		// Thumbnails use fast interpolation.
		renderer.setInterpolation(Interpolation.FAST);

		// By default the component count is the sampled frame count; a palette colour lookup
		// forces 3, so a one-frame paletted image still gets a three-component buffer type.
		int componentCount = sampledImage.getFrames();
		if (dataProvider.getPaletteColor() != null)
		{
			componentCount = 3;
		}
		final int bufferedImageType = ThumbnailUtils
			.componentCount(componentCount);//for color image or gray-scale image decide the type
		// The buffer has the undersampled columns and rows, so the thumbnail keeps the sampled
		// resolution, not the full image size.
		final BufferedImage image = new BufferedImage(sampledImage.getColumns(),
			sampledImage.getRows(), bufferedImageType);//creates image buffer
		final Graphics2D graphics = image.createGraphics();//creates a graphics context for painting
		try
		{
			// The slice-to-screen transform used by this render is stored with the pixels in the
			// thumbnail.
			final SliceToScreenConverter converter = renderer
				.render(graphics).getSliceToScreenConverter();
			return new ThumbnailImage(image, converter //returns thumbnail object for use.
				.getSliceToScreenTransform());
			
		} finally
		{
			// The graphics context is released even if render throws.
			graphics.dispose();
		}
	}
	/**
	 * Creates ImageRendererDataProvider.
	 * @param imageId for each slice or frame.
	 * @param accessor for accessing dicom elements value placed in currently processed frame 
	 * @param sampledImage for undersampled image
	 * @param displayShutter for display shutter data
	 * @param onScreenOverlays 
	 * @return ImageRendererDataProvider
	 * @throws DicomException
	 */
	private ImageRendererDataProvider createDataProvider(
		final ImageId imageId, final ImageDicomValueAccessor accessor,
		final SampledImage sampledImage, final DisplayShutter displayShutter,
		final ImmutableList onScreenOverlays) throws DicomException
	{
		// The image parameters come from the frame's DICOM values plus the sampled image's minimum
		// intensity.
		final ImageParameters imageParameters = ImageParametersFactory
			.createImageParameters(accessor,
				sampledImage.getIntensityMin(), imageId);
		final ImagePixelSource pixelSource = createPixelSource(sampledImage);
		final DisplayParameters displayParameters = item
			.getDisplayParameters(accessor);
		final Dimension dimension = new Dimension(sampledImage.getColumns(),
			sampledImage.getRows());
		final int maxValue = sampledImage.getIntensityMax();
		// Can be null; renderImage checks for that to choose between gray-scale and colour.
		final PaletteColor paletteColor = RenderingDicomUtils
			.getPaletteColor(accessor);

		return new DefaultImageRendererDataProvider(imageId, imageParameters,
			pixelSource, displayParameters, paletteColor, displayShutter,
			onScreenOverlays, dimension, maxValue);
	}
	/**
	 * Creates PixelSource.
	 * @param sampledImage
	 * @return ImagePixelSource
	 */
	private ImagePixelSource createPixelSource(final SampledImage sampledImage)
	{
		return SimplePixelSourceFactory.createPixelSource(sampledImage //ImagePixelSource
			.getSamples(), sampledImage.getColumns(), sampledImage.getRows(),
			sampledImage.getFrames(), sampledImage.getPixelSpacing(),
			sampledImage.isSigned(), 1);
	}
	/**
	 * Returns frameList.
	 * @return ImmutableList
	 * @throws DicomException
	 */
	private ImmutableList getFrameList() throws DicomException
	{
		// The key image's renderable objects become the thumbnail's tags in deliver.
		return item.getRenderableObjects();
	}

	private Runnable createDeliveryTask(final ThumbnailImage thumbnailImage, //runnable task for setting thumbnail image on the UI
		final ImmutableList frameList)
	{
		return new ThumbnailLoadTask(this, thumbnailImage, frameList);
	}

	/**
	 * Builds the loaded thumbnail from the loader's descriptor, the page settings, the rendered
	 * image with its transform and the frame list, and reports it to the loader's listener as an
	 * update.
	 */
	final void deliver(final ThumbnailImage thumbnailImage,
		final ImmutableList frameList)
	{
		final LoadedThumbnailBuilder builder = new LoadedThumbnailBuilder();
		builder.setDescriptor(loader.descriptor);
		builder.setPage(buildSettings());
		builder.setImage(thumbnailImage.getImage(), thumbnailImage
			.getTransform());
		builder.setTags(frameList);
		loader.errorHandler.onUpdate(builder.build());//Update the UI
	}

	private ProviderSettings buildSettings()
	{
		final ProviderSettingsBuilder builder = new ProviderSettingsBuilder();
		builder.setCineLoop(true);
		// The page is a cine loop with one component per key image item in the loader, e.g. 5
		// items give a component count of 5.
		builder.setComponentCount(loader.items.size());
		return builder.build();
	}

	@Override
	public void exceptionOccurred(final Exception e)
	{
		// Errors the source reports take the same path as the errors caught in imageReceived.
		reportError(e);
	}

	private void reportError(final Exception e)
	{
		// Error reports go through the viewer context as tasks, the same way as thumbnail
		// delivery.
		loader.viewerContext.invoke(new ErrorReportTask(this, e));
	}
}
