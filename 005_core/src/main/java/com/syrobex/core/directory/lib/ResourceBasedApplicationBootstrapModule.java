/*
 * Guice module that provides the application's bootstrap as a per-injector singleton loaded from a
 * properties resource. The resource name comes from the bootstrap-file system property when set;
 * otherwise it is built from the bootstrap folder and the owner class name. The loaded properties
 * are converted into an ApplicationBootstrap message by Protobufs, and the load is recorded as a
 * minutia-level event. A second provider exposes the application-configuration part of that
 * singleton.
 */
package com.syrobex.core.directory.lib;

import com.google.common.base.CaseFormat;
import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.ApplicationBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseApplicationConfiguration;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.io.File;
import java.util.Properties;

public class ResourceBasedApplicationBootstrapModule
extends AbstractModule
{
    
    public ResourceBasedApplicationBootstrapModule(Class<?> ownerClass, EventRecorderFactory factory)
    {
        mOwnerClass = ownerClass;
        // The event recorder is keyed by the owner class, so load events are attributed to the
        // application rather than to this module.
        mRecorder = factory.newEventRecorder(ownerClass);
    }

    @Override
    protected void configure() 
    {
        
    }
    
    @Provides
    @Singleton
    @ThisApplication
    ApplicationBootstrap loadBootstrap(ResourceBundleBuilder bundleBuilder, SystemPropertiesHelper systemProperties,
            Protobufs helper)
    {                                        
        String resourceName = getResourceName(systemProperties);
        
        // The bundle holds just this one unversioned properties resource, and its properties are
        // read back under the same name.
        ResourceBundle resourceBundle = bundleBuilder.addUnversionedProperties(resourceName).build();                       
        Properties bootstrapProperties = resourceBundle.getProperties(resourceName);
        // An empty prefix maps property keys directly onto the message fields, starting from the
        // default instance.
        ApplicationBootstrap applicationBootstrap = helper.fromProperties(bootstrapProperties, "", 
                                                                          ApplicationBootstrap.getDefaultInstance());
        
        mRecorder.tag(InfoGranularity.minutia)
                 .info("f3ec70eb-8bb7-49db-9a99-b9159cacccef", 
                       "Bootstrap for application '{1}' loaded from resource '{2}'", 
                       mRecorder.newArgument(InfrastructureDomain.applicationName, mOwnerClass), 
                       mRecorder.newArgument(InfrastructureDomain.resource, resourceName));
        return applicationBootstrap;
    }

    private String getResourceName(SystemPropertiesHelper systemProperties)
    {
        String bootstrapFile = systemProperties.getBootstrapFile();
                
        // A null or empty bootstrap-file property falls back to the computed name.
        if (Strings.isNullOrEmpty(bootstrapFile))
        {
            return computeName(systemProperties, ".applicationBootstrap");
        }
        else
        {
            return bootstrapFile;
        }
    }

    private String computeName(SystemPropertiesHelper systemProperties, String suffix)
    {
        // Example: with bootstrap folder "/etc/boot", owner class MyServiceApp and separator '/',
        // the name becomes "/etc/boot/myServiceApp.applicationBootstrap".
        return systemProperties.getBootstrapFolder() + File.separator + 
               CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, mOwnerClass.getSimpleName()) + suffix;
    }
    
    @Provides 
    @ThisApplication
    BaseApplicationConfiguration get(@ThisApplication ApplicationBootstrap bootstrap)
    {
        // Not a singleton itself, but it reads from the singleton bootstrap, so every call returns
        // the same configuration.
        return bootstrap.getApplicationConfiguration();
    }
    
    private final Class<?> mOwnerClass;
    private final EventRecorder mRecorder;

}
