/*
 * Base class for renderers that wrap a VolumeRenderer; it forwards closing, world-coordinate
 * lookups and context changes to that renderer. render() first runs the subclass's thread check,
 * then builds VolumeRenderParameters from the provider's image and display state and passes them
 * to the subclass's render(event, vrp). It returns null when the image has no plane, or when 3D
 * rendering is requested without an octree, in which case an explanatory message is drawn instead.
 * The last requested interpolation and panel size are kept here so that subclasses can record them
 * and isModified can compare against them.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoadProgressBarUtilities;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderer;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.fovia.FoviaUtils;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.IOException;

abstract class PipelineVolumeRenderer extends AbstractRenderer {
	protected final VolumeRenderer mVolumeRenderer;
	private Interpolation mLastRequestedInterpolation;
	protected Dimension mLastPanelSize;

	protected PipelineVolumeRenderer(VolumeRenderer vr, Provider p) {
		super(p);
		mVolumeRenderer = vr;
	}

	/**
	 * A failure to close is logged and not rethrown, so closing a renderer never propagates an
	 * IOException.
	 */
	@Override
	public void close() {
		try {
			mVolumeRenderer.close();
		} catch (IOException e) {
			DebugManager.getDefault().printException("Error during VolumeRenderer.close()", e);
		}
	}

	@Override
	public Coordinate4D getWorldCoordinate(Point2D pt) {
		return mVolumeRenderer.getWorldCoordinate(pt);
	}

	@Override
	public void changeVolumeDataContext(VolumeDataContext vd) {
		mVolumeRenderer.changeVolumeDataContext(vd);
	}

	/**
	 * The interpolation comparison uses the value recorded by recordLastInterpolation; before
	 * anything is recorded that value is null, so any non-null interpolation counts as modified.
	 */
	@Override
	public boolean isModified(VolumeDataContext currentVolumeDataContext) {
		if (mProvider.getInterpolation() != mLastRequestedInterpolation) {
			return true;
		}

		return (mVolumeRenderer != null) ? mVolumeRenderer.isModified() : true;
	}

	@Override
	public ImageRenderParameters render(RenderEvent event) throws VolumeRenderingException {
		checkThreadContext();

		VolumeRenderParameters vrp = getVolumeRenderParameters(event);

		if (vrp == null) {
			return null;
		}

		return render(event, vrp);
	}

	// Check that we are on EDT if need be
	protected abstract void checkThreadContext();

	protected abstract ImageRenderParameters render(RenderEvent event, VolumeRenderParameters vrp) throws VolumeRenderingException;

	/**
	 * Subclasses call this when they draw, so the next isModified check compares against the
	 * interpolation that was actually used.
	 */
	protected final void recordLastInterpolation() {
		mLastRequestedInterpolation = mProvider.getInterpolation();
	}

	/**
	 * NORMAL interpolation marks a final-quality render; any other value is treated as
	 * interactive.
	 */
	protected final boolean isFinalRender() {
		return mProvider.getInterpolation() == Interpolation.NORMAL;
	}

	/**
	 * Returns null when the image has no plane. Otherwise zoom is taken from the converter of
	 * parameters built with forceNormalConvertOutput set to true, and inversion from their
	 * colourmap; rotation, pan, window level and flips are read directly from the display
	 * parameters.
	 */
	protected final VolumeRenderParameters getVolumeRenderParameters() {
		ImageRendererDataProvider rdp = mProvider.getImageRendererDataProvider();
		DisplayParameters dp = rdp.getDisplayParameters();
		ImageParameters ip = rdp.getImageParameters();

		if (ip.getImagePlane() == null) {
			return null;
		}

		ImageRenderParameters irp = createRenderParameters(mProvider, true);
		final double zoom = RenderingUtils.getAbsoluteZoomFactor(irp.getSliceToScreenConverter());

		FoviaUtils.ViewParams vp = new FoviaUtils.ViewParams(zoom, dp.getRotationAngle(), dp.getPanX(), dp.getPanY(),
				dp.getWindowLevel(), irp.getColourmapParameters().isInverted(), dp.getFlipX(), dp.getFlipY());
		return FoviaUtils.getVolumeRenderParameters(mProvider.getVolumeRenderDataProvider(), ip, ip.getImageGrid(), vp, irp);
	}

	/**
	 * A null event skips the capability check and always builds parameters.
	 */
	private final VolumeRenderParameters getVolumeRenderParameters(RenderEvent e) {
		if (e == null || canRender(e)) {
			return getVolumeRenderParameters();
		}

		return null;
	}

	/**
	 * When 3D rendering is requested but the provider has no octree, draws a message on the
	 * event's graphics and refuses; every other case may render.
	 */
	private boolean canRender(RenderEvent e) {
		if (e.is3dRendering() && !mProvider.hasOctree()) {
			VolumeLoadProgressBarUtilities.drawVolumeLoadMessage("This Dataset is not suitable for 3D.", e.getGraphics2d(), e.getPanelSize());
			return false;
		}

		return true;
	}
}
