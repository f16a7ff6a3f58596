/*
 * Serves volume rendering over TCP and feeds volume data to native code, keeping all of its state
 * in static fields. startServer stores the data source, memory cap and base progress, initializes
 * the native side, then binds a Netty server whose pipeline starts each connection with a
 * ConnectionTypeDetectionHandler under a new UUID. loadSeries takes a native buffer pointer and a
 * serialized parameter string, passes a DefaultVolumeDataConsumer to the stored data source, logs
 * each stage and returns a numeric status. setVolumeDefinition checks the memory cap before
 * passing geometry to native code, and stopServer undoes startServer, so start and stop must
 * alternate.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.NetworkMessage;
import com.syrobex.volumerendering.lib.logging.ServiceMessage;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.FoviaVolumeLoadException;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class VolumeRenderingService {
    
    private static final double OCTREE_RATIO = 1.28;
    /**
     * Multiplying a byte count by this gives megabytes, with 1 MB being 1,048,576 bytes.
     */
    private static final double BYTES_TO_MB = 1.0 / (1024.0 * 1024.0);
    
    /**
     * A second startServer returns false while this is set, and stopServer throws while it is
     * clear.
     */
    private static boolean mServerStarted = false;
    /**
     * Zero turns off the check in checkMaxAllowedMemory; startServer sets it from its
     * maxAllowedMemoryMB argument.
     */
    private static long mMaxAllowedAllocatedMemMB = 0;
    /**
     * Null before startServer and after stopServer, and loadSeries returns -1 while it is null.
     */
    private static VolumeDataSource mDataSource = null;
    private static VolumeRenderingServer mVolumeRenderingServer;
    /**
     * Every consumer that loadSeries creates receives this value.
     */
    private static float mBaseProgress;
    private static String mLogFilePath = null; 

    private native static int initializeHdrc(long maxAllowedMemoryMB);
    private native static int initializeCallbacks();
    private native static void waitForHdrcTerminate();
    private native static int enableFoviaLogger(String logName);
    private native static void setVolumeParameters(
            long imageDataBufferPointer,
            short[] volumeSize,
            double[] spacing,
            double[] orientation,
            int foviaRelevantBits,
            int foviaBitsPerSlice,
            int pixelValueShift,
            int maxPixelVal);
    
    /**
     * Native code is reached only when the memory check passes; otherwise FoviaVolumeLoadException
     * with E_MAXMEMLIMIT propagates and the volume is never defined.
     */
    public static void setVolumeDefinition(
            long imageDataBufferPointer,
            short[] volumeSize,
            double[] spacing,
            double[] orientation,
            int foviaRelevantBits,
            int foviaBitsPerSlice,
            int pixelValueShift,
            int maxPixelVal) throws FoviaVolumeLoadException {

        checkMaxAllowedMemory(volumeSize, VolumeRenderingService.getTotalAllocatedMemory());
        setVolumeParameters(imageDataBufferPointer, volumeSize, spacing,
                orientation, foviaRelevantBits, foviaBitsPerSlice,
                pixelValueShift, maxPixelVal);
    }
    
    static void setMaxAllowedMemory(long mb) {
        mMaxAllowedAllocatedMemMB = mb;
    }

    /**
     * Example with a cap of 1024 MB: 512x512x400 pixels at 2 bytes is 209,715,200 bytes, or 200
     * MB, which scales to 256 MB; 500 MB already allocated scales to 640 MB, and 256 fits within
     * 1024 - 640 = 384, so no exception is thrown.
     */
    public static void checkMaxAllowedMemory(short[] volumeSize, long totalAllocatedMemoryBytes) throws FoviaVolumeLoadException {
        if (mMaxAllowedAllocatedMemMB == 0) {
            return;
        }
        
        // The octree needs a bit more space than the raw volume, so both sizes are scaled by OCTREE_RATIO.
        double volumeSizeOctreeScaled = ((double) getVolumeSizeInBytes(volumeSize)) * OCTREE_RATIO * BYTES_TO_MB;
        double allocatedOctreeScaled = ((double) totalAllocatedMemoryBytes) * OCTREE_RATIO * BYTES_TO_MB;
        
        // Both sides are in megabytes; when the scaled allocation already exceeds the cap, the
        // remaining room is negative and every volume is rejected.
        if (volumeSizeOctreeScaled > (mMaxAllowedAllocatedMemMB - allocatedOctreeScaled)) {
            String errorMsg = "Cannot load volume. Reason: VRS reached memory limit of: " + mMaxAllowedAllocatedMemMB + " MB.";
            throw new FoviaVolumeLoadException(errorMsg,
                    FoviaVolumeLoadException.FoviaError.E_MAXMEMLIMIT);            
        }
    }
    
    private static long getVolumeSizeInBytes(short[] volumeSize) {
        // When getting server-side, the pixel data is always 16 bits.
        int bytesPerPixel = 2;

        // Casting the first factor to long makes the whole product long, so large volumes such as
        // 1024x1024x1024 at 2 bytes do not wrap past the int range.
        return (long) volumeSize[0] * volumeSize[1] * volumeSize[2] * bytesPerPixel;
    }

    static native void setImageData(long imageDataBufferPointer, short[] imageData,
            int seriesUid, int sliceIndex, int rowCount);

    static native void setProgress(long imageDataBufferPointer, float progress);

    public static native long getImageDataPointer(long sliceCount, int seriesUid);
    
    public static native long getTotalAllocatedMemory();

    /**
     * @param logFilePath the mLogFilePath to set
     */
    public static void setLogFilePath(String logFilePath) {
        VolumeRenderingService.mLogFilePath = logFilePath;
    }

    /**
     * @return the mLogFilePath
     */
    public static String getLogFilePath() {
        return mLogFilePath;
    }

    /**
     * Order matters: the cap and data source are stored before native initialization, and the
     * socket is bound last so connections arrive only after the native side is set up.
     */
    public static boolean startServer(VolumeDataSource dataSource, int port, StreamSessionFactory streamSessionFactory, long maxAllowedMemoryMB, float baseProgress) {
        if (mServerStarted) {
            return false;
        } else {
            // The check runs only with assertions enabled; startServer and close both log through
            // the global logger.
            assert Logger.getGlobalLogger() != null : "The Logger class does not have " +
                        "a global logger set!";
            
            mBaseProgress = baseProgress;
            setDataSource(dataSource);
            mServerStarted = true;
            setMaxAllowedMemory(maxAllowedMemoryMB);
            initializeHdrc(maxAllowedMemoryMB);
            initializeCallbacks();
            
            mVolumeRenderingServer = new VolumeRenderingServer(port, streamSessionFactory);
            mVolumeRenderingServer.startServer();
            return true;
        }
    }
    
    /**
     * The network side is closed first so no new loads come in, then this blocks until the native
     * side terminates, and clearing the data source makes later loadSeries calls return -1.
     */
    public static void stopServer() {
        if (mServerStarted) {
            mVolumeRenderingServer.close();
            waitForHdrcTerminate();
            setDataSource(null);
            mServerStarted = false;
        } else {
            throw new IllegalStateException("The VolumeRenderingService must be started first.");
        }
    }

    /**
     * Returns the S_OK value on success, -1 when no data source is set, and otherwise a FoviaError
     * value; Throwable is caught so nothing propagates to the caller.
     */
    public static int loadSeries(long imageDataBufferPointer, String parametersString) {
        if (mDataSource == null) {
            return -1;
        }
        VolumeLoadingParameters volumeLoadingParameters = FoviaProtocolSerializer.deserialize(parametersString);
        UUID connectionId = volumeLoadingParameters.getConnectionId();
        
        // Log lines for this load go to the logger held for the connection named in the
        // parameters.
        Logger logger = ServerConnection.getLogger(connectionId);
        logger.log("e9c7a3af-d973-4c72-9ced-51b0f8204dee",
                VolumeLoadMessage.LOAD_REQUEST,
                connectionId.toString(),
                volumeLoadingParameters.getSeriesInstanceUid(),
                volumeLoadingParameters.getSeriesLocation());
        logger.log("c3fe77c3-e441-47f1-acd8-e9ff52314088",
                VolumeLoadMessage.VOLUME_LOAD_PARAMETERS,
                connectionId.toString(),
                volumeLoadingParameters.getSeriesInstanceUid(),
                volumeLoadingParameters.getSortingAlgorithm(),
                volumeLoadingParameters.getFirstSliceSopInstanceUid(),
                volumeLoadingParameters.getLastSliceSopInstanceUid(),
                Double.toString(volumeLoadingParameters.getCompressionFraction()));
        try {
            VolumeDataConsumer volumeDataConsumer = createVolumeDataConsumer(imageDataBufferPointer,
                    volumeLoadingParameters,
                    mBaseProgress);
            mDataSource.loadSeries(volumeDataConsumer);
            logger.log("7c5e9a2e-a796-4abc-82a5-4175d11a2a0f",
                    VolumeLoadMessage.SUCESSFUL_LOAD,
                    connectionId.toString(),
                    volumeLoadingParameters.getSeriesInstanceUid());
        } catch (Throwable e) {
            int errorCode = FoviaVolumeLoadException.FoviaError.E_FAIL.value();
            Throwable rootCause = e;
            String errorString = e.getMessage();
            // Only VolumeDataSourceException is unwrapped: its deepest cause supplies the message,
            // and if that cause is a FoviaVolumeLoadException its error code replaces E_FAIL. Any
            // other throwable is reported as E_FAIL with its own message.
            if (e instanceof VolumeDataSourceException) {
                rootCause = getRootCause(e);
                errorString = rootCause.getMessage();
                if (rootCause instanceof FoviaVolumeLoadException) {
                    FoviaVolumeLoadException fe = (FoviaVolumeLoadException) rootCause;
                    errorString = fe.getFoviaError().toString();
                    errorCode = fe.getFoviaError().value();
                }
            }
            
            logger.log("79640116-5eba-4cab-85cd-ac4ba534128e",
                    VolumeLoadMessage.LOAD_FAILED,
                    rootCause,
                    connectionId.toString(),
                    volumeLoadingParameters.getSeriesInstanceUid(),
                    errorString);
            return errorCode;
        }
        return FoviaVolumeLoadException.FoviaError.S_OK.value();
    }

    /**
     * Follows getCause to the last link, so A caused by B caused by C yields C; an exception with
     * no cause is its own root.
     */
    private static Throwable getRootCause(Throwable e) {
        Throwable rootCause = e.getCause();
        if (rootCause == null) {
            return e;
        }
        
        while (rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }
        return rootCause;
    }

    private static void setDataSource(VolumeDataSource dataSource) {
        mDataSource = dataSource;
    }
    
    private static VolumeDataConsumer createVolumeDataConsumer(long imageDataBufferPointer,
            VolumeLoadingParameters parameters,
            float baseProgress) {
        
        return new DefaultVolumeDataConsumer(imageDataBufferPointer, parameters, baseProgress);    
    }

    /**
     * Owns the Netty bootstrap for one port; created and started by startServer and closed by
     * stopServer.
     */
    private static class VolumeRenderingServer {

        private static final int SOCKET_SEND_BUFFER_SIZE = 8192;
        private static final int SOCKET_RECEIVE_BUFFER_SIZE = 524288;

        private final int mPort;
        final StreamSessionFactory mObjectFactory;
        private final ServerBootstrap mBootstrap;

        VolumeRenderingServer(int port, StreamSessionFactory objectFactory) {
            this.mPort = port;
            mObjectFactory = objectFactory;

            mBootstrap = createServerBootstrap();
            // The child prefix applies an option to each accepted connection; tcpNoDelay turns off
            // Nagle batching so small messages go out at once.
            mBootstrap.setOption("child.tcpNoDelay", true);
            mBootstrap.setOption("child.reuseAddress", true);
            if (PlatformUtilities.isWindows()) {
                // These values are overrides applied to the Windows OS socket buffer defaults.
                mBootstrap.setOption("child.sendBufferSize", SOCKET_SEND_BUFFER_SIZE);
                // With no child prefix, this option is set on the listening channel rather than on
                // each accepted channel.
                mBootstrap.setOption("receiveBufferSize", SOCKET_RECEIVE_BUFFER_SIZE);
            }
        }

        /**
         * The first cached pool runs the threads that accept connections, and the second runs the
         * worker threads that handle connection I/O.
         */
        private ServerBootstrap createServerBootstrap() {
            return new ServerBootstrap(new NioServerSocketChannelFactory(
                    Executors.newCachedThreadPool(),
                    Executors.newCachedThreadPool()));
        }

        /**
         * Connections are closed before the executors are released, so open channels are not left
         * without worker threads.
         */
        final void close() {
            ServerConnection.closeAll();
            if (null != mBootstrap) {
                mBootstrap.releaseExternalResources();
            }
            Logger.getGlobalLogger().log(
                    "3f952c3a-1b77-42c4-85fd-2ebe50037677",
                    ServiceMessage.STOPPED_LISTENING_FOR_CONNECTIONS,
                    Integer.toString(mPort));
        }
        
        /**
         * The pipeline factory must be set before bind, since each accepted connection asks it for
         * a pipeline.
         */
        final void startServer() {
            Logger.getGlobalLogger().log(
                    "0947cc60-9715-4a29-ab21-74f48c0e4467",
                    ServiceMessage.LISTENING_FOR_CONNECTIONS,
                    Integer.toString(mPort));
            mBootstrap.setPipelineFactory(getPipelineFactory());
            mBootstrap.bind(new InetSocketAddress(mPort));
        }

        private ChannelPipelineFactory getPipelineFactory() {
            return new ChannelPipelineFactory() {
                @Override
                public ChannelPipeline getPipeline() throws Exception {
                    ChannelPipeline pipeline = Channels.pipeline();
                    // Each accepted connection gets its own id, which is given to the handler and
                    // written to the log so later log lines for that connection can be matched.
                    UUID connectionId = UUID.randomUUID();
                    pipeline.addLast(
                            "serverSslDetectionHandler",
                            new ConnectionTypeDetectionHandler(connectionId, mObjectFactory));

                    Logger.getGlobalLogger().log(
                            "87aaa6bc-5cfb-44e7-a68e-a6b6de5f2c87",
                            NetworkMessage.NEW_TCP_CONNECTION,
                            connectionId.toString());
                    return pipeline;
                }
            };
        }

    }
}
