/*
 * Adapts two WinScribe COM invokers to WinscribeInterface: one handles author logon and the other
 * handles end actions. connect loads both, login first, and disconnect releases them in reverse
 * order. A shared loaded flag, mirrored into the ComMessageSender, makes each of these calls do
 * nothing when the object is already in the requested state. Logon and end-action calls are
 * wrapped as callables and run through the ComMessageSender.
 */
package com.syrobex.rwl.integration.winscribe;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.ComMessageSender;
import com.syrobex.rwl.integration.winscribe.com32server.WinScribeInteractionInvoker;
import com.syrobex.rwl.integration.winscribe.com32server.WinScribeLoginInvoker;

import ezjcom.JComException;

import java.util.concurrent.Callable;

public class WinscribeCommunicator implements WinscribeInterface {

    final WinScribeLoginInvoker mWinScribeLoginInvoker;
    final WinScribeInteractionInvoker mWinScribeInteractionInvoker;
    private final ComMessageSender mComMessageSender;
    /**
     * True only after both invokers have connected, and cleared only after both have disconnected.
     */
    private boolean mIsLoaded = false;

    public WinscribeCommunicator() {
    	mWinScribeLoginInvoker = new WinScribeLoginInvoker();
    	mWinScribeInteractionInvoker = new WinScribeInteractionInvoker();
        mComMessageSender = new ComMessageSender();
    }	
	
    @Override
    public void connect() throws WinscribeException {
        // Repeated connect calls return without touching COM.
        if (mIsLoaded){
            return;
        }
        try {
            DebugManager.getDefault().printTrace("Connect to WinScribeLoginInvoker interface");
            mWinScribeLoginInvoker.connect();
            DebugManager.getDefault().printTrace("Connect to WinScribeInteractionInvoker interface");
            mWinScribeInteractionInvoker.connect();
            // Set last, so if the interaction invoker fails after the login invoker has connected,
            // the flag stays false and a later connect retries both.
            setLoaded(true);
        } catch (JComException e) {
            DebugManager.getDefault().printTrace("Got an error while trying to connect to com32Server: "
                    + e.getMessage());
            throw new WinscribeException("Unable to initialize COM interfaces", e);
        }
    }

    /**
     * Keeps the sender's loaded state in step with this object's flag, so both are changed
     * together here.
     */
    private void setLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
        mComMessageSender.setLoaded(isLoaded);
    }

    @Override
    public void authorLogon(final String serviceUrl, final String winscribeApplicationPath, final String winscribeUsername) throws WinscribeException {
        winScribeCall(new Callable<Void>(){
            @Override
            public Void call() throws Exception {
            	mWinScribeLoginInvoker.authorLogon(serviceUrl, winscribeApplicationPath, winscribeUsername);
                return null;
            }
        });
    }
    
    @Override
    public void sendEndAction(final String action) throws WinscribeException {
        winScribeCall(new Callable<Void>(){
            @Override
            public Void call() throws Exception {
                mWinScribeInteractionInvoker.sendEndAction(action);
                return null;
            }
        });
    }
    
    @Override
    public void disconnect() {
        // If disconnecting fails, the error is only logged and the flag stays true, so a later
        // disconnect tries both invokers again.
        if (!mIsLoaded) {
            return;
        }
        try {
            DebugManager.getDefault().printTrace("Disconnect from WinScribeInteractionInvoker interface");
            mWinScribeInteractionInvoker.disconnect();
            DebugManager.getDefault().printTrace("Disconnect from WinScribeLoginInvoker interface");
            mWinScribeLoginInvoker.disconnect();
            setLoaded(false);
        } catch (JComException e) {
            DebugManager.getDefault().printException("WinScribeCommunicator failed to disconnect from Com32Server.", e);
        }
    }

    /**
     * Catches Throwable, so checked COM errors, runtime exceptions and errors from the sender all
     * reach callers as one WinscribeException carrying the original cause.
     */
    private Object winScribeCall(Callable scribeCall) throws WinscribeException {
        try {
            return mComMessageSender.execute(scribeCall);
        } catch(Throwable t) {
            throw new WinscribeException("WinScribe cannot communicate", t);
        }
    }

}
