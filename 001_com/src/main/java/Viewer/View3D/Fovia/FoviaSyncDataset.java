/*
 * Serves rendered images for one FoviaDataset through a synchronous Fovia renderer. At
 * construction it captures the width, height, component count, filter type and a copy of the
 * transfer function. isCompatible compares these with the dataset's current state so FoviaDataset
 * can replace a stale instance. The renderer is opened lazily in getRenderer from the source's
 * data context, and it is closed on release or when the context or its volume offset is missing.
 */
package Viewer.View3D.Fovia;

import MelvaVo.ResliceSeriesHeader;

import Viewer.Imaging.Dataset.BufferedImageDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;
import com.syrobex.volumerendering.lib.client.fovia.SyncEngineRenderer;

import java.io.IOException;

public class FoviaSyncDataset extends BufferedImageDataset {
	private final VolumeRenderDataProvider dataProvider;
	/**
	 * Copy of the provider's function taken at construction, or null when none was set.
	 */
	private final View3DTransferFunction transferFunction;
	private final FilterType filterType;
	private final int width;
	private final int height;
	private final int numberOfComponents;
	/**
	 * Created on the first successful getRenderer call; null while closed.
	 */
	private SyncEngineRenderer renderer;

	public FoviaSyncDataset(FoviaDataset dataset) {
		super(dataset);
		dataProvider = dataset.createDataProvider();
		View3DTransferFunction df = dataProvider.getTransferFunction();

		if (df != null) {
			transferFunction = df.copy();
		} else {
			transferFunction = null;
		}

		// The parameters of the image named by getImageId3 fix the captured width, height and
		// component count.
		ImageParameters params = (ImageParameters) dataProvider.getImageParameters(dataset.getImageId3());

		width = params.getWidth();
		height = params.getHeight();
		numberOfComponents = params.getNumberOfComponents();
		filterType = dataProvider.getFilterType();
	}

	@Override
	protected VolumeImageBuffer createBuffer() {
		return new FoviaImageDataset(this);
	}

	@Override
	public void refreshBuffer() {
	}

	FoviaDataset getDataset() {
		return (FoviaDataset) (getSeries());
	}

	@Override
	protected void validateImages(ImageDataset viewedDataset) {
	}

	void flush() {
		((FoviaImageDataset) buffer).clearFlags();
	}

	@Override
	public void release() {
		super.release();
		// The renderer is closed after the buffer is released.
		closeRenderer();
	}

	VolumeRenderDataProvider getDataProvider() {
		return dataProvider;
	}

	/**
	 * Returns null, and closes any open renderer, when the source has no data context yet or the
	 * context lacks a volume offset; callers must handle null.
	 */
	SyncEngineRenderer getRenderer() {
		FoviaSourceDataset source = getDataset().getSource();
		FoviaVolumeDataContext context = source.getFoviaDataContext();

		if (context == null) {
			DebugManager
					.getDefault()
					.printWarning(
							"VolumeSourceDataset does not have a context yet! This can happen if the volume is still loading or the connection"
									+ "to the rendering service has been lost. ");
			closeRenderer();
			return null;
		} else if (context.getVolumeOffset() == null) {
			DebugManager
					.getDefault()
					.printWarning(
							"FoviaSourceDataset does not have a volume offset! This can happen if the the connection to the rendering service has been lost. ");
			closeRenderer();
			return null;
		} else {
			if (renderer == null) {
				// Opened once, then reused while the context stays present.
				renderer = new SyncEngineRenderer(context, source.getPixelToNormalizedTransform());
				renderer.open();
			}

			return renderer;
		}
	}

	private void closeRenderer() {
		if (renderer != null) {
			try {
				// A close error is swallowed.
				renderer.close();
				renderer = null;
			} catch (IOException e) {
			}
		}
	}

	boolean isCompatible() {
		FoviaDataset dataset = getDataset();
		ResliceSeriesHeader renderDataset = (ResliceSeriesHeader) dataset.getSeriesHeader();
		int[] dim = renderDataset.getDimensions();

		// For example, a 512x512 reslice captured with 1 component becomes incompatible once a 3D
		// filter makes the dataset report 3 components.
		if (width != dim[0] || height != dim[1] || numberOfComponents != dataset.getNumberOfComponents()) {
			return false;
		} else if (filterType != dataProvider.getFilterType()) {
			return false;
		} else {
			// The transfer function is compared only when one was captured; a null capture skips
			// this check.
			if (transferFunction != null) {
				if (!transferFunction.isSame(dataProvider.getTransferFunction())) {
					return false;
				}
			}

			// With no open renderer there is no context to compare, so the captured settings
			// decide.
			if (renderer == null) {
				return true;
			} else {
				FoviaSourceDataset source = dataset.getSource();
				return renderer.hasSameContext(source.getFoviaDataContext());
			}
		}
	}
}
