/*
 * Lets the viewer call three methods of the transcriptionist worklist factory without a
 * compile-time dependency on it. The factory class is named by a string, and each method is
 * described by its name and parameter types. Both are passed to the ReflectionApiInvoker base at
 * construction.
 */
package com.syrobex.twl.integration;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.reflection.ReflectionApi;
import com.syrobex.tools.lib.reflection.ReflectionApiInvoker;

import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Calls the transcriptionist worklist factory by reflection, so the viewer runs without it.
 */
public class TranscriptionistWorklistApiInvoker extends ReflectionApiInvoker {
    /**
     * Resolved only at run time by this string, so a rename or move of the factory class must be
     * mirrored here.
     */
    private static final String FACTORY_CLASS_NAME =
            "com.syrobex.twl.workflow.factories.TranscriptionistWorklistFactory";

    /**
     * Method names used both to build the API list below and, as public constants, by callers
     * naming the method to invoke.
     */
    public static final String INITIALIZE_PREFERENCES_METADATA = "initializePreferencesMetadata";
    public static final String CREATE_DATA_SERVICE = "createTranscriptionistWorklistDataService";
    public static final String CREATE_WORKLIST = "createTranscriptionistWorklist";

    /**
     * The types after each name are the factory method's parameter list in order; a mismatch in
     * count, order or type means reflection finds no such method. The list is public, static and
     * mutable, shared by every invoker instance.
     */
    public static List reflectionApis = Lists.newArrayList(
            new ReflectionApi(INITIALIZE_PREFERENCES_METADATA, String.class, PreferenceMetadataProvider.class),
            new ReflectionApi(CREATE_DATA_SERVICE, TranscriptionistDataServiceUser.class, String.class,
                    SessionInfoProvider.class, boolean.class),
            new ReflectionApi(CREATE_WORKLIST, JTabbedPane.class, TranscriptionistDataServiceContainer.class,
                    PreferenceNodeInterface.class, SessionInfoProvider.class, List.class));

    /**
     * Every invoker is built from the same class name and the same shared API list.
     */
    public TranscriptionistWorklistApiInvoker() {
        super(FACTORY_CLASS_NAME, reflectionApis);
    }
}
