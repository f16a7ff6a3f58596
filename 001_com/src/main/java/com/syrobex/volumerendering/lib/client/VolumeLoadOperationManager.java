/*
 * Loads one dataset's volume from a local rendering service and from remote ones, keeping at most
 * one loading strategy per connection in a concurrent map and passing progress and errors on to
 * the listeners that doLoad queues. doLoad starts both paths once. The remote path first runs the
 * list finder, then tries each listed location in turn as earlier ones fail. Strategies report
 * back through the listener methods, which can run on background threads, so those methods post
 * their bookkeeping to the thread context with invokeNowOrLater. close asks every strategy still
 * in the map to cancel.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class VolumeLoadOperationManager implements VolumeLoadOperation.Listener {

	/**
	 * Decides whether a newly loaded context should replace the one the dataset holds; when it
	 * returns false, handleSuccess releases the new volume instead.
	 */
	public interface PreferVolumeFrom {

		boolean call(VolumeDataContext volumeDataContext, VolumeSourceDataset volumeSourceDataset);
	}

	public interface VrsListFinder extends Callable {
	}

	static class CallListenerLinkedList extends LinkedList<VolumeLoaderManager.ProgressCallListener> {
	}

	/**
	 * Keyed by connection so each connection has at most one running strategy; requestVolumeLoad
	 * checks the key before starting another.
	 */
	static class VolumeLoadingStrategies extends ConcurrentHashMap<ConnectionParameters, VolumeLoadingStrategy> {
	}

	final VolumeLoaderManager mVolumeLoaderManager;
	final VolumeLoadingStrategies mStrategyList = new VolumeLoadingStrategies();
	final CallListenerLinkedList mCallListeners = new CallListenerLinkedList();

	private final VrsListFinder mVrsListFinder;
	private final VolumeLoaderManager.ThreadContext mThreadContext;
	private final ServiceChooser mServiceChooser;

	volatile VolumeSourceDataset mVolumeSourceDataset;

	private boolean mCanUseRemoteVrs;
	boolean mCanUseLocalVrs;
	/**
	 * Set when a local load fails with an I/O or loading error; handleFinally reads it to restart
	 * the local load once.
	 */
	boolean mRestartLocalLoad = false;
	/**
	 * Keeps doLoad from starting a second load while one is running; cleared when the operation
	 * completes or when nothing could be started.
	 */
	boolean mLoadInitiated = false;
	boolean mIsClosed;
	List mVrsList;
	/**
	 * Walks mVrsList; each remote failure advances it to the next location.
	 */
	Iterator mVrsIterator;

	/**
	 * Highest progress reported so far, because setProgress only ever raises it; startLoad and a
	 * local restart set it back to zero.
	 */
	volatile double mProgress = 0.0;
	private volatile String mCurrentOperation = "";
	/**
	 * Accepts the new context when the dataset has none, when the held one was released, or when a
	 * remote one is held and the new one is local, releasing the old context in the last two
	 * cases. A live local context, or a live remote one against another remote one, is kept.
	 */
	private volatile PreferVolumeFrom mPreferVolumeFrom = new PreferVolumeFrom() {

		@Override
		public boolean call(VolumeDataContext context, VolumeSourceDataset sourceDataset) {
			VolumeDataContext volumeDataContext = sourceDataset.getVolumeDataContext();
			if (null != volumeDataContext) {
				if (volumeDataContext.isReleased()) {
					sourceDataset.releaseVolumeDataContext();
					return true;
				} else if (volumeDataContext.isRemote() && !context.isRemote()) {
					sourceDataset.releaseVolumeDataContext();
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
	};

	/**
	 * Must run on the manager's thread context. The local and remote permissions come from the
	 * service chooser here and can be changed later through the setters.
	 */
	VolumeLoadOperationManager(VolumeLoaderManager volumeLoaderManager, VolumeSourceDataset sourceDataset,
            VrsListFinder vrsListFinder) {
		mThreadContext = volumeLoaderManager.getThreadContext();
		mThreadContext.ensureThreadContext();
		mIsClosed = false;
		mVolumeLoaderManager = volumeLoaderManager;
		mVolumeSourceDataset = sourceDataset;
		mVrsListFinder = vrsListFinder;
		mServiceChooser = mVolumeLoaderManager.getServiceChooser();
		mCanUseLocalVrs = mServiceChooser.useLocalVrs(mVolumeSourceDataset);
		mCanUseRemoteVrs = mServiceChooser.useRemoteVrs();
	}

	VolumeSourceDataset getVolumeSourceDataset() {
		return mVolumeSourceDataset;
	}

	VolumeLoaderManager getVolumeLoaderManager() {
		return mVolumeLoaderManager;
	}

	PreferVolumeFrom getPreferVolumeFrom() {
		return mPreferVolumeFrom;
	}

	void setPreferVolumeFrom(PreferVolumeFrom preferVolumeFrom) {
		this.mPreferVolumeFrom = preferVolumeFrom;
	}

	boolean hasVrsList() {
		return mVrsList != null;
	}

	/**
	 * The listener is queued only while the dataset has no live context, so it hears nothing after
	 * a volume is already in place. With neither service usable, the error goes at once through
	 * handleException with null parameters. A load already under way is joined rather than
	 * restarted.
	 */
	void doLoad(final VolumeLoaderManager.ProgressCallListener progressCallListener) {
		mThreadContext.ensureThreadContext();
		if (mIsClosed) {
			return;
		}
		VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
		if (volumeDataContext == null || volumeDataContext.isReleased()) {
			mCallListeners.add(progressCallListener);
		}

		if (!mCanUseLocalVrs && !mCanUseRemoteVrs) {
			this.handleException(null, new Exception("Cannot use a remote VRS or a local VRS!"));
			return;
		}

		if (!mLoadInitiated) {
			startLoad();
		}
	}

	/**
	 * This method is called on a background thread
	 * @param connectionParameters The connection parameters of the connection that succeeded.
	 * @param volumeDataContext The volume data context.
	 * @return True if the call to get the volume data is concluded or false when the call also needs to fetch the volume.
	 */
	@Override
	public boolean handleSuccess(final ConnectionParameters connectionParameters, VolumeDataContext volumeDataContext) {
		VolumeLoadingStrategy strategy = mStrategyList.get(connectionParameters);
		assert strategy != null;
		// A rejected context is released at once and the call is concluded, so the dataset's
		// current context stays as it was.
		if (!mPreferVolumeFrom.call(volumeDataContext, mVolumeSourceDataset)) {
			try {
				volumeDataContext.releaseVolume();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return true;
		}

		setProgress(1.0, "Done");

		mVolumeSourceDataset.setVolumeDataContext(volumeDataContext, strategy);
		// A strategy that needs a reload has the context detached again and gets false, so it goes
		// on to fetch the volume; its map entry stays so that later callbacks find it.
		if (strategy.needsVolumeReload()) {
			// Notify to reload the volume
			mVolumeSourceDataset.releaseVolumeDataContext();
			return false;
		} else {
			mStrategyList.remove(connectionParameters);
			return true;
		}
	}

	/**
	 * This method is called on a background thread.
	 */
	@Override
	public void handleException(final ConnectionParameters connectionParameters, final Exception ex) {
		// Runs on the thread context because this can arrive from a background thread.
		mThreadContext.invokeNowOrLater(new Runnable() {

			@Override
			public void run() {
				if (connectionParameters != null) {
					mStrategyList.remove(connectionParameters);
				}

				// Local I/O or loading failures are not passed to listeners; they flag a restart
				// that handleFinally performs, and progress is reset only when no other strategy
				// is still running.
				if (connectionParameters != null && connectionParameters.isLocal()) {
					if (ex instanceof IOException || ex instanceof VolumeLoadingException) {
						// The local load is restarted in handleFinally.
						mRestartLocalLoad = true;
						// Check if there is still something at work.
						if (mStrategyList.size() == 0) {
							// Restarting the Local Volume Rendering Service
							mProgress = 0;
							setProgress(mProgress, "Restarting Local Volume Rendering Service");
						}
						return;
					}
				} else if (mVrsIterator != null && mVrsIterator.hasNext()) {
					// Check if there is any other connection to try.
					requestVolumeLoad((VolumeRenderingServiceLocation) mVrsIterator.next());
					return;
				}

				VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
				// Only when no live context exists and no strategy remains, so one connection
				// failing while another still loads stays silent.
				if ((volumeDataContext == null || volumeDataContext.isReleased()) && mStrategyList.size() == 0) {
					// Forward the exception to all listeners
					for (VolumeLoaderManager.ProgressCallListener callListener : mCallListeners) {
						callListener.handleException(ex);
					}
				}
			}
		});
	}

	/**
	 * Nothing to do for now.
	 */
	@Override
	public void handleCancel(ConnectionParameters connectionParameters) {
	}

	/**
	 * This method is called on a background thread.
	 */
	@Override
	public void handleFinally(final ConnectionParameters connectionParameters) {
		assert connectionParameters != null;
		// The posted task removes the strategy and then either restarts an interrupted local load
		// or finishes the operation. The disconnect below runs right away on the calling thread,
		// not inside the task.
		mThreadContext.invokeNowOrLater(new Runnable() {

			@Override
			public void run() {
				mStrategyList.remove(connectionParameters);
				// The closed check stops a closed operation from starting a new local load.
				if (!mIsClosed && connectionParameters.isLocal() && mRestartLocalLoad) {
					// The local loading was interrupted, start it again.
					mRestartLocalLoad = false;
					Logger.getGlobalLogger().log(
		                    "441fc175-44bc-488f-b132-8f7d70861580",
		                    VolumeLoadMessage.RESTART_LOAD_ON_LOCAL,
		                    mVolumeLoaderManager.getSessionId(),
		                    mVolumeSourceDataset.getInstanceUid()
                    );
					startLocalLoad();
					return;
				}

				// Clearing the listeners and the initiated flag lets the next doLoad start afresh.
				if (mVolumeSourceDataset.getVolumeDataContext() != null || mStrategyList.size() == 0) {
					// Operation completed.
					// Done when a volume is available or no strategy is still running.
					mCallListeners.clear();
					mLoadInitiated = false;
				}
			}
		});

		// Disconnect from VRS
		VolumeRenderingServiceManager.disconnectFromVrs(connectionParameters, mVolumeLoaderManager);
	}

	@Override
	public void setProgress(double progress, String operation) {
		// The values are captured before posting, so if 0.3 arrives after 0.4, the second call
		// still carries 0.4 and its operation text.
		if (progress > mProgress) {
			// Save the highest percentage value we have received.
			mProgress = progress;
			mCurrentOperation = operation;
		}
		final double progress2 = mProgress;
		final String operation2 = mCurrentOperation;
		mThreadContext.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				mVolumeSourceDataset.setFractionDone(progress2);
				for (VolumeLoaderManager.ProgressCallListener callListener : mCallListeners) {
					callListener.setProgress(mProgress, operation2);
				}
			}
		});
	}

	/**
	 * Sets the closed flag, which stops pending callbacks from restarting or starting loads.
	 * Entries are not removed here; they leave the map through handleException and handleFinally.
	 */
	public void close() {
		mThreadContext.ensureThreadContext();
		mIsClosed = true;

		if (mStrategyList.size() == 0) {
			return;
		}

		for (VolumeLoadingStrategy strategy : mStrategyList.values()) {
			VolumeRenderingServiceManager.cancelLoad(strategy);
		}
	}

	@Override
	public boolean loadVolumeFromVrs(ConnectionParameters connectionParameters) {
		// Returns false only when the dataset's context came from this connection and its strategy
		// needs no reload. If a reload is needed, that context is released first so the fetched
		// volume replaces it.
		VolumeDataContext volumeDataContext = mVolumeSourceDataset.getVolumeDataContext();
		// We suppose the current volume data context belongs to this operation
		if (volumeDataContext != null && connectionParameters.equals(volumeDataContext.getLocation())) {
			VolumeLoadingStrategy strategy = mStrategyList.get(connectionParameters);
			assert strategy != null;
			if (!strategy.needsVolumeReload()) {
				return false;
			}

			// The current volume still belongs to the strategy.
			mVolumeSourceDataset.releaseVolumeDataContext();
		}
		return true;
	}

	VolumeLoadingStrategy getVolumeLoadingStrategy(ConnectionParameters connectionParameters) {
		return mStrategyList.get(connectionParameters);
	}

	/**
	 * Starts the local load first and the remote load second, with progress reset to zero.
	 */
	private void startLoad() {
		mThreadContext.ensureThreadContext();
		mProgress = 0;
		mIsClosed = false;
		mLoadInitiated = true;

		startLocalLoad();
		startRemoteLoad();
	}

	/**
	 * Skips the remote path when a live remote context already exists. The list finder runs
	 * asynchronously, and its result comes back through the thread context's invoker.
	 */
	private void startRemoteLoad() {
		VolumeDataContext volumeDataContext
		    = mVolumeSourceDataset.getVolumeDataContext();
		boolean hasContextRemotelyLoaded = volumeDataContext != null &&
		                                       volumeDataContext.isRemote() &&
		                                       !volumeDataContext.isReleased();

		if (mCanUseRemoteVrs && !hasContextRemotelyLoaded) {
			CallableUtilities.execute(mVrsListFinder, setVrsListAndStartLoad(), mThreadContext.getInvoker());
		} else if (mStrategyList.isEmpty()) {
			// Nothing was started, so the next doLoad may try again.
			mLoadInitiated = false;
		}
	}

	final void startLocalLoad() {
		if (mCanUseLocalVrs && !isVolumeLoadedOnLocalVrs()) {
			// A null location selects the local service.
			requestVolumeLoad(null);
		}
	}

	private boolean isVolumeLoadedOnLocalVrs() {
		VolumeDataContext volumeDataContext
		    = mVolumeSourceDataset.getVolumeDataContext();

		return (null != volumeDataContext)
		    && (!volumeDataContext.isRemote())
		    && !volumeDataContext.isReleased();
	}

	/**
	 * A connection already in the map is not started twice, and a null strategy from the service
	 * manager is not recorded.
	 */
	final void requestVolumeLoad(VolumeRenderingServiceLocation vrsLocation) {
		mThreadContext.ensureThreadContext();

		ConnectionParameters connectionParameters = mVolumeLoaderManager.getVolumeLocation(vrsLocation);

		// A null location must map to local parameters, and a given location to non-local ones.
		assert (
		           (vrsLocation == null
		               && connectionParameters.isLocal()
		           )
		           ||
		           (vrsLocation != null
		               && !connectionParameters.isLocal()
		           )
		       )
		    : "VrsLocation is not correct for volume location of the load.";

		if (!mStrategyList.containsKey(connectionParameters)) {
			VolumeLoadingStrategy strategy = VolumeRenderingServiceManager.requestVolumeLoad(mVolumeLoaderManager,
					connectionParameters, mVolumeSourceDataset, this);
			if (strategy != null) {
				mStrategyList.put(connectionParameters, strategy);
			}
		}
	}

	/**
	 * @return A listener that stores the VRS list and starts loading from the first VRS.
	 */
	private CallListener setVrsListAndStartLoad() {
		return new CallAdapter<List>() {

			@Override
			public void handleException(Exception ex) {
				// List-finder errors take the same path as connection failures with null
				// parameters.
				VolumeLoadOperationManager.this.handleException(null, ex);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void handleSuccess(List vrsList) {
				// The old list is cleared first, so a null or empty result leaves no stale
				// iterator for handleException to advance.
				mVrsList = null;
				mVrsIterator = null;
				if (canPerformRemoteLoad(vrsList)) {
					mVrsList = vrsList;
					mVrsIterator = mVrsList.iterator();
					// Start the download process.
					requestVolumeLoad((VolumeRenderingServiceLocation) mVrsIterator.next());
				}
			}

			// A null or empty list counts as an error only while the operation is open and the
			// local service is not an alternative; otherwise it is dropped without notice.
			private boolean canPerformRemoteLoad(List vrsList) {
				if (!mIsClosed && vrsList != null && !vrsList.isEmpty()) {
					return true;
				}
				if (!(mIsClosed || mCanUseLocalVrs)) {
					this.handleException(
						new Exception("No remote VRS is available!")
					);
				}
				return false;
			}
		};
	}

	/**
	 * doLoad and the start methods read the flag again, so a change affects later calls only.
	 */
	void setCanUseRemoteVrs(boolean canUseRemoteVrs) {
		mCanUseRemoteVrs = canUseRemoteVrs;
	}

	boolean canUseRemoteVrs() {
		return mCanUseRemoteVrs;
	}

	void setCanUseLocalVrs(boolean canUseLocalVrs) {
		mCanUseLocalVrs = canUseLocalVrs;
	}

	boolean canUseLocalVrs() {
		return mCanUseLocalVrs;
	}
}
