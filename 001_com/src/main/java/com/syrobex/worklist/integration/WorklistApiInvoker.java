/*
 * Configures the reflection invoker to reach a worklist factory class by its fully qualified name.
 * Each ReflectionApi entry pairs a factory method name with its argument types. The default
 * constructor registers three such entries, and the second constructor registers a single
 * caller-described one.
 */
package com.syrobex.worklist.integration;

import Notification.Notifier;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.tools.lib.reflection.ReflectionApi;
import com.syrobex.tools.lib.reflection.ReflectionApiInvoker;

import java.io.File;
import java.util.List;

import javax.swing.JTabbedPane;

public class WorklistApiInvoker extends ReflectionApiInvoker
{

    private static final String FACTORY_CLASS_NAME =
            "com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory";
    public static final String INITIALIZE_PREFERENCES_METADATA = "initializePreferencesMetadata";
    public static final String CREATE_WORKLIST_DATA_SERVICE = "createWorklistDataService";
    public static final String CREATE_WORKLIST = "createInteleWorklist";

    /**
     * Each entry lists the method name constant followed by its argument types in order, including
     * primitive boolean.class where a primitive is expected.
     */
    public static List reflectionApis = Lists.newArrayList(
            new ReflectionApi(INITIALIZE_PREFERENCES_METADATA, String.class, PreferenceMetadataProvider.class),
            new ReflectionApi(CREATE_WORKLIST,   JTabbedPane.class, WorklistDataServiceContainer.class,
                    PreferenceNodeInterface.class, ViewerSystem.class, WorklistErrorList.class,
                    SessionInfoProvider.class, RelevantPriorManagerProvider.class, List.class,
                    WorklistAuditSender.class, boolean.class, UserPreferenceProvider.class, File.class),
            new ReflectionApi(CREATE_WORKLIST_DATA_SERVICE, WorklistDataServiceUser.class, String.class,
                    SessionInfoProvider.class, boolean.class, Notifier.class, boolean.class)
    );

    public WorklistApiInvoker()
    {
        super(FACTORY_CLASS_NAME, reflectionApis);
    }

    /**
     * Targets the same factory class but exposes only the one API described by the given name and
     * argument types.
     */
    public WorklistApiInvoker(String apiName, Class... argTypes)
    {
        super(FACTORY_CLASS_NAME, Lists.newArrayList(new ReflectionApi(apiName, argTypes)));
    }

}
