/*
 * Guice module that supplies the application's bootstrap by parsing a protobuf
 * ApplicationBootstrap from standard input, once per injector. The message is rejected when the
 * class name it carries differs from the owner class given to the module. A second provider
 * exposes the application-configuration part of that bootstrap.
 */
package com.syrobex.core.directory.lib;

import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.ApplicationBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseApplicationConfiguration;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.io.IOException;

public class RuntimeMonitorBootstrapModule
extends AbstractModule
{
    public RuntimeMonitorBootstrapModule(Class<?> ownerClass, EventRecorderFactory eventRecorderFactory)
    {
        mOwnerClass = ownerClass;
        // Unlike the owner class used in the check, the recorder is keyed by this module's own
        // class.
        mRecorder = eventRecorderFactory.newEventRecorder(getClass());
    }

    @Override
    protected void configure() {
        
    }
    
    /**
     * The singleton scope matters because parseFrom consumes standard input; a second provision
     * would find the stream already drained.
     */
    @Provides @Singleton
    @ThisApplication
    ApplicationBootstrap loadBootstrap() 
        throws IOException
    {
        // parseFrom reads until end of stream, so this call blocks until whatever feeds stdin
        // closes it.
        ApplicationBootstrap bootstrap = ApplicationBootstrap.parseFrom(System.in);

        String intendedClass = bootstrap.getApplicationConfiguration().getClassName();
        // The event is recorded before the class check, so a bootstrap meant for another class is
        // still logged.
        mRecorder.tag(InfoGranularity.minutia)
                 .info("507234de-159b-4dd5-9bcf-dc8610b2e575", 
                       "Bootstrap for application '{1}' loaded from stdin: {2}", 
                       mRecorder.newArgument(InfrastructureDomain.applicationName, mOwnerClass), 
                       mRecorder.newArgument(InfrastructureDomain.configuration, bootstrap));
        
        // The class check compares fully qualified names and throws IllegalStateException on a
        // mismatch, which fails the provision.
        Preconditions.checkState(intendedClass.equals(mOwnerClass.getName()),
                                 "Supplied bootstrap message is intended for class '" 
                                 + intendedClass + "' but received by class '"
                                 + mOwnerClass.getName() + "'");
        
        return bootstrap;        
    }
    
    @Provides 
    @ThisApplication
    BaseApplicationConfiguration get(@ThisApplication ApplicationBootstrap bootstrap)
    {
        return bootstrap.getApplicationConfiguration();
    }
    
    private final Class<?> mOwnerClass;
    private final EventRecorder mRecorder;
}
