package com.syrobex.integration.voxar;

/**
* Class representing connection with Voxar. This is a simple interface to
* correctly launch voxar, connect via DDE and send messages to voxar.
* <p>
* No logging of errors here. Errors should be saved as VoxarProxyException and then
* handled from the application that uses this interface
*/
public class VoxarProxy {
    //static variables
    private static final String DEFAULT_APP_PATH = new String(
            "Voxar3D.exe");
    /**
     * The leading space is deliberate in case the native start joins this text directly after the
     * path.
     */
    private static final String DEFAULT_ARGS = new String(
            " /var=  /inboxonstartup=no");
    /**
     * Default wait passed to VoxarConnect; the unit is whatever the native side uses.
     */
    private static final int DEFAULT_TIMEOUT = 10;

    //native methods
    native void VoxarConstruct();

    /**
     * Every native method below runs inside the VoxarLib library that the constructor loads.
     */
    native void VoxarStart(String sAppPath, String sArgs)
            throws VoxarProxyException;

    native void VoxarConnect(int maxWaitTime) throws VoxarProxyException;

    native void VoxarDisconnect() throws VoxarProxyException;

    native void VoxarAdvise(VoxarImporter importer, VoxarEvents events)
            throws VoxarProxyException;

    native void VoxarUnAdvise();

    native void VoxarLoadImages(String[] images, boolean branch)
            throws VoxarProxyException;

    native void VoxarClearContent(boolean force) throws VoxarProxyException;

    native void VoxarStop() throws VoxarProxyException;

    native void VoxarKill() throws VoxarProxyException;

    native boolean VoxarIsConnected();

    native String VoxarDLLVersion();

    native void VoxarDestroy();

    //java class constructor
    public VoxarProxy() {
        //pass loading of voxar library to native DLL 
        System.loadLibrary("VoxarLib");
        
        //Call the construct since we are ready
        VoxarConstruct();
    }
    
    private boolean destroyed = false;

    //java class destructor
    @Override
    protected void finalize() {
        // Called both by the garbage collector and by destroy; VoxarDestroy runs only once for
        // one object.
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
        }
        VoxarDestroy();
    }
    
    //explicit destructor 
    public void destroy() {
        // Releases the native side now instead of waiting for garbage collection.
        finalize();
    }

    //Advanced methods
    /**
     * Start voxar process with the specified path and command line arguments
     */
    public void start(String sAppPath, String sArgs)
            throws VoxarProxyException {
        VoxarStart(sAppPath, sArgs);
    }

    /**
     * Start voxar process with the specified path and default
     * command line arguments
     */
    public void start(String sAppPath) throws VoxarProxyException {
        start(sAppPath, DEFAULT_ARGS);
    }

    /**
     * Start voxar with the default path and command line arguments
     */
    public void start() throws VoxarProxyException {
        start(DEFAULT_APP_PATH, DEFAULT_ARGS);
    }

    /**
     * Connect to voxar via DDE with the given timeout
     * @param timeOut - the timeout after which the connection will timeout
     */
    public void connect(VoxarImporter importer, VoxarEvents events, int timeOut)
            throws VoxarProxyException {
        // Connect and Advise are both skipped when a connection already exists, so the importer
        // and events of a repeat call are ignored.
        if (!VoxarIsConnected()) {
            VoxarConnect(timeOut);
            // Registered only after the connection is made; if VoxarConnect throws, nothing gets
            // registered.
            VoxarAdvise(importer, events);
        }
    }

    /**
     * Connect to voxar via DDE with the default value for the timeout
     */
    public void connect(VoxarImporter importer, VoxarEvents events)
            throws VoxarProxyException {
        connect(importer, events, DEFAULT_TIMEOUT);
    }

    /**
     * Load the given images into Voxar
     */
    public void loadImages(String[] images, boolean branch)
            throws VoxarProxyException {
        VoxarLoadImages(images, branch);
    }

    public void loadImages(String[] images) throws VoxarProxyException {
        // The default leaves branch false.
        loadImages(images, false);
    }

    public void clearContent(boolean branch) throws VoxarProxyException {
        // The argument is passed to the native call as its force flag.
        VoxarClearContent(branch);
    }

    public void clearContent() throws VoxarProxyException {
        clearContent(false);
    }

    /**
     * Tell Voxar to close nicely
     */
    public void stop() throws VoxarProxyException {
        VoxarStop();
    }

    /**
     * If voxar has hanged, do forceful stop
     */
    public void kill() throws VoxarProxyException {
        VoxarKill();
    }

    /**
     * @return true if VoxarProxy is connected to voxar via DDE
     */
    public boolean isConnected() {
        return VoxarIsConnected();
    }

    /**
     * Get voxar DDE version string
     */
    public String getVersion() {
        return VoxarDLLVersion();
    }
}
