/*
 * Issues Fovia renders asynchronously from the event dispatch thread. Each render first requests a
 * new image, final or interactive depending on interpolation, and then draws whatever result the
 * volume renderer last completed, remembering that result's parameters. isModified compares those
 * remembered parameters with the ones the current provider state would produce, so the view keeps
 * reporting itself modified until a finished render matches. Completion is reported to the
 * listener attached in the constructor.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.fovia.FoviaAsyncVolumeRenderer;
import com.syrobex.volumerendering.lib.client.fovia.FoviaRenderParams;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

import javax.swing.SwingUtilities;

class AsyncPipelineVolumeRenderer extends PipelineVolumeRenderer {

	/**
	 * Parameters of the most recently drawn result; null until renderLast returns one.
	 */
	private VolumeRenderParameters mLastVolumeRenderParameters;

	/**
	 * The context must be a FoviaVolumeDataContext, or the cast throws ClassCastException.
	 */
	public AsyncPipelineVolumeRenderer(VolumeDataContext vdc, Provider p, ImageAsyncRenderListener listener) {
		super(new FoviaAsyncVolumeRenderer((FoviaVolumeDataContext)vdc, p.getNormalizedPixelValueTransform()), p);
		mVolumeRenderer.setImageRenderListener(listener);
	}

	@Override
	public boolean isModified(VolumeDataContext currentVolumeDataContext) {
		// Nothing has been drawn yet, so a render is always needed.
		if (mLastVolumeRenderParameters == null) {
			return true;
		}

		if (hasNewRenderParams((FoviaVolumeDataContext)currentVolumeDataContext)) {
			return true;
		}
		else {
			return super.isModified(currentVolumeDataContext);
		}
	}

	@Override
	protected void checkThreadContext() {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("An asynchronous render should be issued from EDT!");
		}
	}

	@Override
	protected ImageRenderParameters render(RenderEvent event, VolumeRenderParameters vrp) throws VolumeRenderingException {
		renderRequest(event, vrp);
		return renderLast(event, vrp);
	}

	private void renderRequest(RenderEvent event, VolumeRenderParameters vrp) throws VolumeRenderingException {
		if (isFinalRender()) {
			mVolumeRenderer.renderRequestFinal(vrp, event.getPanelSize());
		}
		else {
			mVolumeRenderer.renderRequestInteractive(vrp, event.getPanelSize());
		}
	}

	/**
	 * Records the interpolation and panel size that isModified later compares against. The
	 * inversion flag read from the request's ImageRenderParameters is passed to renderLast and set
	 * again on the returned parameters; the result is null when no finished render is available.
	 */
	private ImageRenderParameters renderLast(RenderEvent event, VolumeRenderParameters vrp) throws VolumeRenderingException {
		recordLastInterpolation();
		mLastPanelSize = event.getPanelSize();

		boolean inverted = ((ImageRenderParameters)vrp.getHandbackObject()).getColourmapParameters().isInverted();
		mLastVolumeRenderParameters = mVolumeRenderer.renderLast(event.getGraphics2d(), event.getPanelSize(), inverted);

		if (mLastVolumeRenderParameters != null) {
			final ImageRenderParameters irp = (ImageRenderParameters)mLastVolumeRenderParameters.getHandbackObject();
			irp.getColourmapParameters().setInvert(inverted);
			return irp;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns true only when Fovia parameters can be built for both the last drawn render and the
	 * current state, and they differ; if any step yields null, isModified falls back to the
	 * interpolation and renderer check.
	 */
	private boolean hasNewRenderParams(FoviaVolumeDataContext fvdc) {
		FoviaRenderParams frp = fvdc.getRenderParameters(mLastVolumeRenderParameters, mLastPanelSize, mProvider.getNormalizedPixelValueTransform());

		if (frp == null) {
			return false;
		}

		VolumeRenderParameters vrp = getVolumeRenderParameters();
		if (vrp == null) {
			return false;
		}

		FoviaRenderParams newRenderParams = fvdc.getRenderParameters(vrp, mProvider.getImageRendererDataProvider().getPanelSize(), mProvider.getNormalizedPixelValueTransform());

		if (newRenderParams == null) {
			return false;
		}

		return newRenderParams.hasChanged(frp);
	}
}
