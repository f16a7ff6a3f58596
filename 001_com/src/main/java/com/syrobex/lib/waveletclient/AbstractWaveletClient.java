package com.syrobex.lib.waveletclient;

import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ConnectRequestMessage;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.MessageFactory;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

/**
 * Client side of a wavelet association. Its connection identity is taken from the ProxyClient
 * once, at construction, and is later used to build the connect request.
 */
public abstract class AbstractWaveletClient extends Association
{

    /** The clientId associated with this Wavelet connection. */
    private final String mClientId;

    /** The IP address/host name associated with this Wavelet connection. */
    private final String mClientAddress;

    /** The username for this Wavelet connection. */
    private final String mUsername;

    /** The sessionId associated with this Wavelet connection. */
    private final String mSessionId;

    /** The series UID associated with this Wavelet connection. */
    private final String mSeriesUid;


    private final LogDebugInfo mDebugInfo;

    private PrefixLog mPrefixLog;


    /**
     * Specifies which client instance to use for this connection, and which series to view. This form of the constructor
     * will create a default <code>ObjectSupplierListProducer</code> instead of one specified explicitly.
     * 
     * @param client
     *            the ProxyClient instance.
     * @param seriesUid
     *            the series UID.
     */
    public AbstractWaveletClient(ProxyClient client, String seriesUid, LogDebugInfo debugInfo)
    {
        // The message factory uses a default object supplier producer, while the debug info comes
        // from the caller.
        this(client, seriesUid, new ClientMessageFactory(DicomObjectSupplierListProducerFactory.create()), debugInfo);
    }


    /**
     * Fancy packaging up of a WaveletClient. Especially for subclassing and creating a different MessageFactory.
     * 
     * @param proxyClient
     * @param seriesUid
     * @param messageFactory
     * @param debugInfo
     */
    public AbstractWaveletClient(ProxyClient proxyClient, String seriesUid, MessageFactory messageFactory, LogDebugInfo debugInfo)
    {
        // The streams and message factory must go to the superclass first, because Java requires
        // the super call before any field is assigned.
        super(proxyClient.getInputStream(), proxyClient.getOutputStream(), messageFactory);
        mClientId = proxyClient.getConnectionParameters().getClientId();
        mClientAddress = proxyClient.getLocalAddress();
        mUsername = proxyClient.getConnectionParameters().getUsername();
        mSessionId = proxyClient.getConnectionParameters().getSessionId();
        mSeriesUid = seriesUid;
        mDebugInfo = debugInfo;
        // Logging starts at TRACE on stdout with thread ids. This stays in effect until setDebug
        // replaces it.
        Debug initialDebug = new Debug( "WaveletClient", "stdout", "TRACE" );
        initialDebug.setPrintThreadId( true );
        // The caller-supplied debug info must not be null, because its prefix is read here.
        mPrefixLog = new PrefixLog( initialDebug, mDebugInfo.getPrefix() );
    }


    public AbstractWaveletClient(ProxyClient client, String seriesUid, DicomObjectSupplierListProducer dataProducer)
    {
        // With no debug info supplied, one is built from the series UID.
        this(client, seriesUid, new ClientMessageFactory(dataProducer), new LogDebugInfo(seriesUid));
    }


    /**
     * Specifies which client instance to use for this connection, and which series to view. This form of the
     * constructor will create a default <code>ObjectSupplierListProducer</code> instead of one specified explicitly.
     * This constructor will also create a default debug instead of one specified explicitly.
     * 
     * @param client
     *            the ProxyClient instance.
     * @param seriesUid
     *            the series UID.
     */
    public AbstractWaveletClient(ProxyClient client, String seriesUid)
    {
        this( client, seriesUid, DicomObjectSupplierListProducerFactory.create() );
    }


    public AbstractWaveletClient(ProxyClient client, String seriesUid, MessageFactory messageFactory)
    {
        this(client, seriesUid, messageFactory, new LogDebugInfo(seriesUid));
    }


    /**
     * Replaces the log but keeps the prefix taken from the debug info given at construction.
     */
    public void setDebug(Debug debug)
    {
        mPrefixLog = new PrefixLog( debug, mDebugInfo.getPrefix() );
    }


    /**
     * The given log is used as is, so the constructor's prefix is not applied.
     */
    public void setDebug(PrefixLog newLog)
    {
        mPrefixLog = newLog;
    }


    @Override
    public void debug(String message)
    {
        mPrefixLog.debug( message );
    }


    @Override
    public void trace(String message)
    {
        mPrefixLog.trace( message );
    }


    public void traceWithPrefix(String prefix, String message)
    {
        mPrefixLog.traceWithUserPrefix( prefix, message );
    }


    @Override
    public void error(String message, Throwable t)
    {
        mPrefixLog.error( message, t );
    }


    /**
     * @return the series UID associated with this <code>WaveletClient</code> instance.
     */
    public String getSeriesUid()
    {
        return mSeriesUid;
    }


    @Override
    protected Message createConnectRequestMessage()
    {
        // All four values were captured from the ProxyClient in the constructor. Changes to its
        // connection parameters after that are not reflected.
        return new ConnectRequestMessage(mClientId, mUsername, mSessionId, mClientAddress);
    }


    /**
     * Unlike the constructor's TRACE default, this logs only WARNING and ERROR, under the default
     * component name joined to the id with a colon.
     */
    public static Debug createIdentifiedDebug(String id)
    {
        Debug debug = new Debug(DebugManager.getDefault().getComponentName()
                                + ":" + id, "stdout", "WARNING|ERROR");
        return debug;
    }

}
