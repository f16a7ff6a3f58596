package com.syrobex.core.utilities.lib;

import java.lang.annotation.Annotation;

/**
 * Helper for loading plug-in modules using Java reflection
 */
public interface PluginLoaderHelper {

   /**
    * Will go through all the annotations of the specified class
    * and find the only one that is annotated with specified meta-annotation
    * @param classToSearch The class to be searched for the meta-annotation
    * @param annotatedWith The meta-annotation
    * @return The annotation element that is annotated with the specified meta-annotation
    * @throws LoadPluginModuleException If none or more than one element was found
    */
   Class<? extends Annotation> getBindKeyAnnotation(
         Class<?> classToSearch,
         Class<? extends Annotation> annotatedWith
   ) throws LoadPluginModuleException;

   /**
    * Helper method for loading a concrete implementation of {@link com.google.inject.Module}
    * Using Java reflection. This is useful for loading external modules that are not available
    * at compilation
    * @param moduleClass The full class name of the module implementation to load
    * @return The module implementation of the specified class name.
    * @throws LoadPluginModuleException If the class name cannot be loaded or any errors occurred while
    *                                 instantiating it
    */
   <D> D loadPluginModule(String moduleClass) throws LoadPluginModuleException;

   /**
    * @param moduleClass The full class name of the module implementation to load
    * @param constructorParams any params that are required by the constructor in order to instantiate it
    * @return The module implementation of the specified class name.
    * @throws LoadPluginModuleException If the class name cannot be loaded or any errors occurred while
    *                                 instantiating it
    */
   <D> D loadPluginModule(String moduleClass, Object... constructorParams)
         throws LoadPluginModuleException;

}
