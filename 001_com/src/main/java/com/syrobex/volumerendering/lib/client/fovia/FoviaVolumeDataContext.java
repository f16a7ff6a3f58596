/*
 * Wraps a volume already loaded on a rendering server, with its octree if there is one, the loader
 * that owns the connection and the DICOM bounds of the series. At construction it adds a reference
 * on the loader and derives a scene-to-patient offset, which render parameters and coordinate
 * conversion both use. Render engines and render queues are created against the loader's server
 * context while a usage count is held, and each created engine is remembered. releaseVolume marks
 * the object released once. It then waits on a background thread for the usage count to reach
 * zero, frees engines, octree and volume on the server while still connected, drops the loader
 * reference and runs the release callback.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrc.hdrcOctreeContext;
import com.fovia.hdrc.hdrcRenderEngineContext;
import com.fovia.hdrc.hdrcRenderQueue;
import com.fovia.hdrc.hdrcServerContext;
import com.fovia.hdrc.hdrcVolumeDataContext;
import com.fovia.hdrcsrv.VECTOR3D;
import com.fovia.hdrcsrv.VOLUME_DATA_PARAMS;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.DicomVolumeBounds;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeDescription;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FoviaVolumeDataContext implements VolumeDataContext {
	
	final FoviaVolumeLoader mFoviaVolumeLoader;
	final hdrcVolumeDataContext mVolumeDataContext;
	final hdrcOctreeContext mOctreeContext;
	private final DicomVolumeBounds mDicomVolumeDescription;
	private final AtomicBoolean mIsReleased = new AtomicBoolean(false);
	/**
	 * Counts calls currently using the server contexts. createRenderEngine and initRenderQueue
	 * raise it for their duration, and the release task spins until it is zero.
	 */
	final AtomicInteger mRefCount = new AtomicInteger(0);
	private final VECTOR3D mVolumeOffset;
	final Runnable mAfterReleaseRunnable;
	/**
	 * Used as a set of the engines created by createRenderEngine, each keyed by itself; the
	 * release task frees every engine still in it.
	 */
	volatile Map<FoviaRenderEngine, FoviaRenderEngine> mRenderEngines = new ConcurrentHashMap<FoviaRenderEngine, FoviaRenderEngine>();
	
	public FoviaVolumeDataContext(FoviaVolumeLoader foviaVolumeLoader,
								hdrcVolumeDataContext volumeDataContext,
								hdrcOctreeContext octreeContext,
								DicomVolumeBounds dicomVolumeDescription, Runnable onRelease) {		
		mFoviaVolumeLoader = foviaVolumeLoader;
		mVolumeDataContext = volumeDataContext;
		mOctreeContext = octreeContext;
		mDicomVolumeDescription = dicomVolumeDescription;
		// Held until the release task calls decrementReference, so the loader's release waits for
		// this volume to be released first.
		mFoviaVolumeLoader.incrementReference();
		// Computed once, after the fields it reads are set. It is null when reading the volume
		// parameters fails, and getRenderParameters then returns null.
		mVolumeOffset = computeVolumeOffset();
		mAfterReleaseRunnable = onRelease;
	}
	
	public VECTOR3D getVolumeOffset() {
		if (mVolumeOffset == null) {
			return null;
		}
		// Returns a new vector built from the stored offset rather than the field itself.
		return new VECTOR3D(mVolumeOffset);
	}
	
	public boolean hasOctree() {
		return mOctreeContext != null;
	}

	@Override
	public final ConnectionParameters getLocation() {
		return mFoviaVolumeLoader.getConnectionParameters();
	}
	
	public String getConnectionInfo() {
		return mFoviaVolumeLoader.getConnectionInfo();
	}
	
	/*
	 * Create a Fovia Render Parameters for a Fovia Render Engine.
	 */
	public FoviaRenderParams getRenderParameters(VolumeRenderParameters volumeRenderParameters, Dimension outputSize, LinearTransform1D transform1d) {
		if (mVolumeOffset == null) {
			return null;
		}
		return new FoviaRenderParams(volumeRenderParameters, outputSize, mVolumeOffset, transform1d);
	}

	@Override
	public VolumeDescription getVolumeDescription() throws IOException {
		// Reads the parameters from the server context on each call, so each call builds a new
		// description and may throw IOException.
		FoviaVolumeDescription volumeDescription = new FoviaVolumeDescription(mVolumeDataContext.getVolumeDataParams());
		return volumeDescription;
	}

	/*
	 * Release the volumeDataContext and octree on the server. Must wait for all children to dereference;
	 * server resources are only released while the loader is still connected.
	 * Also release the created render engine contexts.
	 */
	@Override
	public boolean releaseVolume() {
		// Only the first call succeeds; later calls return false without scheduling a second
		// release.
		if (!mIsReleased.compareAndSet(false, true)) {
			return false;
		}
		CallableUtilities.getUnderlyingThreadCache().submit(new Runnable() {
			@Override
			public void run() {
				// Waits for in-flight createRenderEngine and initRenderQueue calls, which hold
				// mRefCount, so server objects are not freed while those calls use them.
				while (mRefCount.get() > 0) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {}
				}
				
				// After any release fails with IOException, the connection is treated as lost and
				// the remaining server releases are skipped. The loader reference is still dropped
				// and the callback still runs.
				boolean isConnected = mFoviaVolumeLoader.isConnected();
				
				if (isConnected) {
					for (FoviaRenderEngine engine : mRenderEngines.values()) {
						try {
							engine.releaseSessionResources();
						} catch (IOException e) {
							isConnected = false;
						}
					}
				}
				
				if (isConnected && mOctreeContext != null) {
					try {
						mOctreeContext.releaseSessionResources();
					} catch (IOException e) {
						isConnected = false;
						DebugManager.getDefault().printException("Cannot release octree resources", e);
					}
				}
				
				if (isConnected && mVolumeDataContext != null) {
					try {
						DebugManager.getDefault().printTrace("FoviaVolumeDataContext " + mVolumeDataContext.getId() + " released from host: " + mFoviaVolumeLoader.getConnectionParameters());
						mVolumeDataContext.releaseSessionResources();
					} catch (IOException e) {
						DebugManager.getDefault().printException("Cannot release volume resources", e);
					}
				}
				mFoviaVolumeLoader.decrementReference();
				if (mAfterReleaseRunnable != null) {
					mAfterReleaseRunnable.run();
				}
				
			}
		});
		
		return true;
	}

	@Override
	public boolean isReleased() {
		return mIsReleased.get();
	}
	
	public DicomVolumeBounds getDicomVolumeBounds() {
		return mDicomVolumeDescription;
	}
	
	/*
	 * Create a Render Engine Context from this volumeDataContext. The context will 
	 * need to be removed from the hashMap on Release().
	 */
	public FoviaRenderEngine createRenderEngine() {
		// Starts as an engine built with no context, so a failure or a missing server context
		// still returns a non-null engine.
		FoviaRenderEngine foviaRenderEngine = new FoviaRenderEngine();
		hdrcRenderEngineContext renderEngineContext = null;
		try { 
			// The count is raised before checkState. A release that begins after this point waits
			// for the count to drop, and one that began before makes checkState throw.
			mRefCount.incrementAndGet();
			checkState();
			hdrcServerContext serverContext = getServerContext();
			if (serverContext != null) {
				renderEngineContext = serverContext.createRenderEngine(2048);			
				if (renderEngineContext != null) {
					// The engine renders this volume with its octree, which is null when hasOctree
					// is false.
					renderEngineContext.setVolumeData(mVolumeDataContext, mOctreeContext);			
					renderEngineContext.setFramesPerPhase(0);
					foviaRenderEngine = new FoviaRenderEngine(renderEngineContext, this);
					mRenderEngines.put(foviaRenderEngine, foviaRenderEngine);
				}
				
			}
		} catch (Throwable e) {
			// Errors raised once the volume is released are not logged. A server context created
			// before the failure is released, and a further IOException from that release is
			// ignored.
			if (!isReleased()) {		
				DebugManager.getDefault().printException("Error creating Fovia Render Engine", e);
			}		
			try {
				if (renderEngineContext != null) {
					renderEngineContext.releaseSessionResources();
				}
			} catch (IOException e1) {}
		} finally {
			mRefCount.decrementAndGet();
		}		
		return foviaRenderEngine;	
	}
	
	/*
	 * Init the render queue from this context.
	 */
	public void initRenderQueue(hdrcRenderQueue renderQueue) throws IOException {
		try {
			mRefCount.incrementAndGet();
			checkState();
			renderQueue.init(getServerContext(), mVolumeDataContext, mOctreeContext);
		} finally {
			mRefCount.decrementAndGet();
		}		
	}

	private VECTOR3D computeVolumeOffset() {
		try {
			VECTOR3D patientFirstSlice = vector3D(mDicomVolumeDescription.getFirstSlicePosition());
			VECTOR3D patientLastSlice = vector3D(mDicomVolumeDescription.getLastSlicePosition());
			VOLUME_DATA_PARAMS volume = mVolumeDataContext.getVolumeDataParams();
					
			// Midpoint of the first and last slice positions in patient space.
			VECTOR3D voiFirstSlice = patientFirstSlice.add(patientLastSlice).scale(0.5);
			VECTOR3D xAxis = volume.Orientation.getXVector();
			VECTOR3D yAxis = volume.Orientation.getYVector();
			xAxis.normalize();
			yAxis.normalize();
			
			// Shifts the midpoint by half the in-plane extent along the normalized row and column
			// axes. For example, slices at z=0 and z=100 give the midpoint (0,0,50). With 512
			// samples at 0.5 spacing on unit x and y axes, each axis adds 128, giving
			// (128,128,50).
			return voiFirstSlice
			.add(xAxis.scale(volume.Spacing.x * volume.Dimension.x * 0.5))
			.add(yAxis.scale(volume.Spacing.y * volume.Dimension.y * 0.5));					
		} catch (IOException e) {
			return null;
		}
	}

	void removeFoviaRenderEngine(FoviaRenderEngine renderEngine) {
		mRenderEngines.remove(renderEngine);
	}
	
	private hdrcServerContext getServerContext() {
		return mFoviaVolumeLoader.getServerContext();
	}
	
	private void checkState() throws IOException {		
		if (mIsReleased.get()) {
			throw new IOException("Volume was already released!");
		}		
	}
	
	private static VECTOR3D vector3D(Coordinate4D coordinate) {
		return new VECTOR3D(coordinate.getX(), coordinate.getY(), coordinate.getZ());
	}

	public boolean hasServerContext(hdrcServerContext serverContext) {
		// Identity comparison with the loader's current server context.
		return getServerContext() == serverContext;
	}

	/*
	 * convert the Fovia scene coordinate to Dicom Patient Coordinate 4D. 
	 * 
	 */
	public Coordinate4D convertToDicomCoordinate4D(VECTOR3D sceneCoord) {
		// Adds the offset from computeVolumeOffset, so the scene origin maps to the offset point
		// itself.
		VECTOR3D patientCoord = sceneCoord.add(mVolumeOffset);
		return FoviaUtils.coordinate4D(patientCoord);
	}
	
	/*
	 * Whether the connection to the vrs is remote. 
	 */
	@Override
	public final boolean isRemote() {
		return mFoviaVolumeLoader.isRemote();
	}

	public final boolean isConnected() {
		return mFoviaVolumeLoader.isConnected();
	}		
}
