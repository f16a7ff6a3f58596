/*
 * Loads the study classifier option lists for matching rules in the background as soon as the
 * object is constructed. StudyClassifierFetchTask probes whether the server supports the service
 * and fills bodyParts, details and procedureCodes. StudyClassifierFetchCallback records any error
 * message and finally sets initialized. Until then the option getters that check initialization
 * throw IllegalStateException, so callers must wait for loading to end. Even after loading ends,
 * the lists can still be empty if loading failed.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataStructures.CollectionUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.studyclassifierservice.lib.StudyClassifierClient;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServices1;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleOptions;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StudyClassifierData implements MatchingRuleOptions {

    public static final Set SUPPORTED_MODALITIES = CollectionUtilities.finalSet(new LogicalModality[]{LogicalModality.US,
                                                            LogicalModality.CR_DX, LogicalModality.CT, LogicalModality.MR});

    /**
     * Volatile so that when the callback sets the flag, any thread reading through the getters
     * sees it.
     */
    volatile boolean initialized;
    /**
     * Null on success. getPlaceholder returns it.
     */
    String errorMessage;
    /**
     * These start as empty lists and the fetch task replaces them wholesale, so a reference taken
     * earlier still points to the old list.
     */
    List bodyParts;
    List details;
    List procedureCodes;

    public StudyClassifierData(ViewerSession session) {
        bodyParts = new ArrayList();
        details = new ArrayList();
        procedureCodes = new ArrayList();
        initialized = false;
        errorMessage = null;
        fetchClassifierData(session.getBaseUrl(), session.getUsername(), session.getSessionKey());
    }

    @Override
    public List getBodyPartOptions() {
        ensureInitialized();
        return bodyParts;
    }

    @Override
    public List getContrastOptions() {
        ensureInitialized();
        return details;
    }

    @Override
    public List getStudyDescriptors() {
        // Returns procedureCodes without checking initialization, so before loading ends this is
        // the initial empty list.
        return procedureCodes;
    }

    @Override
    public Set getModalities() {
        ensureInitialized();
        return SUPPORTED_MODALITIES;
    }

    @Override
    public boolean isModalityRequired() {
        // False while loading and true afterwards, whether loading succeeded or failed.
        return initialized;
    }

    @Override
    public String getPlaceholder() {
        return errorMessage;
    }

    private void ensureInitialized() {
        if (!initialized) throw new IllegalStateException("Should ensure that the data is initialized before trying to get it.");        
    }

    private void fetchClassifierData(URL serviceUrl, String userName, String password) {
        // The callback marks the data as initialized when done
        CallableUtilities.execute(new StudyClassifierFetchTask(this, serviceUrl, userName, password), 
                                  new StudyClassifierFetchCallback(this), 
                                  Invoker.EVENT_THREAD_INVOKER);
    }

    static StudyClassifierServices1 createServices(URL serviceUrl, String userName, String password) {
        // The probe creates one client up front. On success, each later service call creates its
        // own client.
        if (!isServiceSupported(serviceUrl, userName, password)) return null;
        return new LazyStudyClassifierServices(serviceUrl, userName, password);
    }

    private static boolean isServiceSupported(URL serviceUrl, String userName, String password) {
        try {
            StudyClassifierClient.createStudyClassifierClient(serviceUrl, userName, password);
            DebugManager.getDefault().printTrace("Study Classifier service is supported by server");
            return true;
        } catch (UnsupportedProtocolException e) {
            DebugManager.getDefault().printTrace("Study Classifier service is *NOT* supported by server");
        } catch (ServiceException e) {
            DebugManager.getDefault().printException("Unexpected exception when creating Study Classifier service: "
                                                     + "service may be not available", e);
        }
        return false;
    }
}
