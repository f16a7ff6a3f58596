package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;

/**
 * Callers run init first, then read the launch settings, then call postInit once the
 * Agent/Communicator is running.
 */
public interface CommunicatorInitializationStrategy {

   /**
    * First step of initializing an Agent/Communicator.
    *
    * Is expected to do preliminary work required for the Agent to start.
    */
   void init() throws DictationSystemInitializationException;

   /**
    * Returns a list of required parameters for the Agent/Communicator to start.
    */
   ImmutableList getLaunchParameters();

   /**
    * Returns the location of the java.exe used to start the agent
    */
   String getJavaExe();

   /**
    * Returns additional library paths required for the Agent/Communicator to start.
    */
   String getJavaLibraryPath();

   /**
    * Returns the java classpath required to start the Agent/Communicator.
    */
   String getJavaClassPath() throws MultiMethodInitializationException;

   /**
    * Second stage of initializing an Agent/Communicator.
    *
    * Is expected to do post processing work before a Communicator is available to use.
    */
   void postInit(PostInitializationConfigurationData postInitializationConfigurationData);

}
