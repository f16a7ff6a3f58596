/*
 * Manages one client connection to a volume rendering service and loads volumes through the server
 * context taken from its stream session. connect must succeed before loadVolume or
 * startLoadVolume. Both send the loading parameters, serialized with the connection id, as a
 * custom dataset load, then create an octree and wrap the result in a FoviaVolumeDataContext. Each
 * such context holds a reference on the loader, and release waits for all references to go before
 * disconnecting the server context and closing the connection. Loading, release and progress
 * polling assert that they run on the thread that constructed the loader.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrc.hdrcJobInfo;
import com.fovia.hdrc.hdrcOctreeContext;
import com.fovia.hdrc.hdrcServerContext;
import com.fovia.hdrc.hdrcVolumeDataContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection;
import com.syrobex.volumerendering.lib.client.ClientConnection.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser.SessionIdProvider;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoader;
import com.syrobex.volumerendering.lib.client.VolumeLoadingProgressMonitor;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.FoviaVolumeLoadException;
import com.syrobex.volumerendering.service.protocol.FoviaVolumeLoadException.FoviaError;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class FoviaVolumeLoader implements VolumeLoader {
	/**
	 * Server progress value for a finished job; getProgress divides by it to give a fraction from
	 * 0 to 1.
	 */
	private static final double LOADING_COMPLETE_FOVIA_VALUE = 100d;
	private static final int CUSTOM_LOAD_TYPE = 1000;
	private final ProxyConnectionParameters mConnectionParameters;
	private final ProxyConnectionListener mConnectionListener;
	/**
	 * Current connection. It is cleared on release or when a progress poll fails, which makes
	 * isConnected false.
	 */
	AtomicReference<ClientConnection> mClient = new AtomicReference<ClientConnection>();
	/**
	 * Guards connect so that only one call runs at a time.
	 */
	private AtomicBoolean mIsConnecting = new AtomicBoolean(false);
	private AtomicBoolean mIsConnected = new AtomicBoolean(false);
	private final SessionIdProvider mSessionIdProvider;
	private volatile boolean mIsRemote = false;
	volatile hdrcServerContext mServerContext = null;
	/**
	 * Raised by each FoviaVolumeDataContext at construction and by any other incrementReference
	 * caller; release waits for it to reach zero.
	 */
	private final AtomicInteger mRefCount = new AtomicInteger(0);
	/**
	 * Thread that constructed the loader. The asserts compare against it, so the check applies
	 * only when assertions are enabled.
	 */
	final long mThreadId = Thread.currentThread().getId();
	
	public FoviaVolumeLoader(final ProxyConnectionParameters connectionParameters,
			ProxyConnectionListener connectionListener) {
		// The default provider reads the session id from the parameters on each call.
		this(connectionParameters, connectionListener, new SessionIdProvider() {
			@Override
			public String getSessionId() {
				return connectionParameters.getSessionId();
			}
		});
	}

	public FoviaVolumeLoader(ProxyConnectionParameters connectionParameters,
			ProxyConnectionListener connectionListener,
			SessionIdProvider sessionIdProvider) {
		mConnectionParameters = connectionParameters;
		mConnectionListener = connectionListener;
		mSessionIdProvider = sessionIdProvider;
		mIsRemote = !getConnectionParameters().isLocal();
	}	

	@Override
	public final void incrementReference() {
		mRefCount.incrementAndGet();
	}

	@Override
	public final void decrementReference() {
		mRefCount.decrementAndGet();
	}
	
	public final int referenceCount() {
		return mRefCount.get();
	}

	@Override
	public final ConnectionParameters getConnectionParameters() {
		// Builds a new object on each call, sharing the session id provider.
		return new ConnectionParameters(mConnectionParameters.getDestinationHost(),
				mConnectionParameters.getDestinationPort(), 
				mSessionIdProvider);
	}
	
	/*
	 * Connect the volume loader. 
	 * Ensure that it can only be connected from one thread at a time.
	 */
	public void connect(ClientConnectionFactory connectionFactory) throws IOException {
		// A call made while another is connecting returns at once, without waiting for that
		// connection to finish.
		if (!mIsConnecting.compareAndSet(false, true)) {
			return;
		}		
		try {
			// Already connected, so there is nothing to do; the finally block still clears the
			// connecting flag.
			if (this.isConnected()) {
				return;
			}
			ClientConnection client = new ClientConnection(mConnectionParameters, mConnectionListener, connectionFactory);
			client.connect();
			mClient.set(client);		
			FoviaClientSession foviaClientSession = getFoviaClientSession();
			if (foviaClientSession != null) {
				// When the connection has no Fovia stream session, mServerContext keeps its
				// previous value, yet the loader is still marked connected.
				mServerContext = foviaClientSession.getHdrcServerContext();
			}
			mIsConnected.set(true);					
		} catch (Exception e) {
			// Any failure from the connection or the session is rethrown as an IOException
			// carrying the connection parameters.
			throw new IOException("Unable to connect to VolumeRenderingService: " + mConnectionParameters, e);
		} finally {
			mIsConnecting.set(false);
		}
	}

	/*
	 * Synchronous load volume. 
	 * It will return the VolumeDataContext for a DataSeries.
	 * Must be connected from the Same Thread.
	 * 
	 * 
	 */
	@Override
	public VolumeDataContext loadVolume(
			VolumeLoadingParameters volumeLoadingParameters)
			throws IOException {
		assert mThreadId == Thread.currentThread().getId();		
		if (!isConnected()) {
			throw new IOException("Not connected to a Fovia server.");
		}
		assert mClient != null;
		assert mServerContext != null;
	
		// Serializes the parameters together with this connection's id as the dataset config
		// string.
		String portalConfig = FoviaProtocolSerializer.serialize(volumeLoadingParameters, getConnectionId());
			
		hdrcVolumeDataContext volumeDataContext = mServerContext.loadCustomDataset(CUSTOM_LOAD_TYPE, portalConfig);
		// Builds the octree from the new volume's id.
		hdrcOctreeContext octreeContext = mServerContext.createOctree(volumeDataContext.getId(), 0);
	
		// Synchronous loads pass no release callback; the new context adds a reference on this
		// loader.
		VolumeDataContext result = new FoviaVolumeDataContext(this, volumeDataContext, octreeContext, volumeLoadingParameters.getDicomVolumeBounds(), null);
		return result;
		
	}
	
	private UUID getConnectionId() throws IOException {
		try {
			// The connection id call may throw InterruptedException or ExecutionException, and
			// both are wrapped in IOException.
			return mClient.get().getConnectionId();
		} catch (InterruptedException e) {
			throw new IOException("Cannot obtain a connectionId.", e);
		} catch (ExecutionException e) {			
			throw new IOException("Cannot obtain a connectionId.", e);
		}
	}
	
	@Override
	public void release() throws IOException {
		assert mThreadId == Thread.currentThread().getId();
		// Does nothing when not connected.
		if (isConnected()) {
			ClientConnection connection = mClient.get();
			assert connection != null;
			// Polls every 10 ms until every volume context has released. Interrupts are ignored
			// and the wait continues.
			while (mRefCount.get() > 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {}
			}
			if (mServerContext != null) {
				mServerContext.disconnect();
			}
			connection.close();
			// Clears the reference only if no other connection has replaced it meanwhile.
			mClient.compareAndSet(connection, null);
			mIsConnected.set(false);
			
			DebugManager.getDefault().printTrace("VolumeLoader disconnected from host: " + mConnectionParameters);
		}
	}

	/*
	 * Upon connection, Asynchronously start loadCustomDataset for the volumeLoadingParameters 
	 * and return a loading ProgressMonitor.
	 */
	@Override
	public VolumeLoadingProgressMonitor startLoadVolume(
			final VolumeLoadingParameters volumeLoadingParameters, final Runnable onRelease) throws IOException {
		assert mThreadId == Thread.currentThread().getId();
		if (!isConnected()) {
			throw new IOException("Not connected");
		}
		assert mClient != null;
	
		hdrcServerContext sc = getServerContext();
		if (sc == null) {
			String message = " cannot connect to VRS to start a volume load due to a null "
					+ hdrcServerContext.class.getSimpleName() + ".";
			// Logs a failed load against the request's connection id and series before throwing.
			Logger.getGlobalLogger()
					.log("c10c74e4-2514-4efe-98aa-faa81e3f6d2a",
							VolumeLoadMessage.LOAD_FAILED,
							volumeLoadingParameters.getConnectionId()
									.toString(),
							volumeLoadingParameters.getSeriesInstanceUid(),
							message);
			throw new IOException(message);
		}
		// Starts the load as a server job; the monitor polls and finishes the job by the returned
		// id.
		final long jobID = sc.startJobLoadCustomDataset(CUSTOM_LOAD_TYPE, FoviaProtocolSerializer.serialize(volumeLoadingParameters, getConnectionId()));
		
		return new VolumeLoadingProgressMonitor() {
			@Override
			public VolumeDataContext getVolumeDataContext() throws IOException, VolumeLoadingException {
				assert mThreadId == Thread.currentThread().getId();
				double progress = getProgress();
				// Only a job whose server progress is exactly 100 can be finished.
				if (progress != 1.0) {
					throw new IllegalStateException("Cannot request a volume before the load is complete. Loading progress is " + progress);
				}
				if (progress < 0) {
					throw new IllegalStateException("Cannot finish loading with an error progress: " + progress);
				}
				// finish the load
				hdrcVolumeDataContext volumeDataContext = mServerContext.finishJobCustomLoadDataset(jobID);
				// create the octree
				hdrcOctreeContext octreeContext = mServerContext.createOctree(volumeDataContext.getId(), 0);
				// The release callback given to startLoadVolume is passed to the context, which
				// runs it after its release task.
				return new FoviaVolumeDataContext(FoviaVolumeLoader.this, volumeDataContext, octreeContext, volumeLoadingParameters.getDicomVolumeBounds(), onRelease);
				
			}
			
			@Override
			public double getProgress() throws IOException, VolumeLoadingException {
				assert mThreadId == Thread.currentThread().getId();
				
				if (!isConnected()) {
					throw new IOException("Not connected to a Fovia server.");
				}
				
				boolean missingJobInfo = false;
				try {
					// Asks the server for the job's state on each call.
					hdrcJobInfo jobInfo = getServerContext().getJobInfo(jobID);							
					if (jobInfo == null) {
						missingJobInfo = true;
						// A missing job is rethrown below without closing the connection.
						throw new IOException("This dataset cannot be reformatted. Please contact your PACS Administrator.");
					}	 
					int errorCode = jobInfo.getErrorCode();
					if (errorCode < 0) {
						// A negative server error code becomes a load error carrying the matching
						// FoviaError.
						throw new FoviaVolumeLoadException(FoviaError.value(errorCode));
					}	
					
					// For example, server progress 50 gives 0.5 and 100 gives 1.0.
					return jobInfo.getProgress() / LOADING_COMPLETE_FOVIA_VALUE;
				} catch (IOException e) {					
					if (missingJobInfo) {
						throw e;
					}
					// Any other IOException is treated as a lost connection. The connection is
					// closed and cleared, so later calls see isConnected as false, and then the
					// error is rethrown.
					ClientConnection connection = mClient.get();
					assert connection != null;
					connection.close();
					mClient.compareAndSet(connection, null);
					throw e;
				}
			}
		};
		
	}
	
	/*
	 * Return whether the loader is connected. Volume loading cannot occur, if it is not connected. 
	 * 
	 * @see com.syrobex.volumerendering.lib.client.VolumeLoader#isConnected()
	 */
	@Override
	public final boolean isConnected() {
		// True only when connect completed, a connection is held and that connection reports
		// itself connected.
		return mIsConnected.get() && mClient.get() != null && mClient.get().isConnected();
	}
	
	/*
	 * Return the ServerContext of this client connection.
	 */
	public final hdrcServerContext getServerContext() {		
		return mServerContext;
	}

	private FoviaClientSession getFoviaClientSession() {
		ClientConnection client = mClient.get();
		assert client != null;
		// The Fovia stream session supplies the server context used for all loads.
		return (FoviaClientSession) client.getStreamSession(StreamType.FOVIA_STREAM);
	}

	public ClientConnection getVolumeRenderingClient() {
		return mClient.get();
	}
	
	public final boolean isRemote() {		
		return mIsRemote;
	}
	
	public String getConnectionInfo() {
		return mConnectionParameters.toString();
	}
}
