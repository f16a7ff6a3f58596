/*
 * Contract for loading the set of Guice modules supplied by plug-ins.
 */
package com.syrobex.core.utilities.lib;

import com.google.inject.Module;

import java.util.Set;

public interface PluginLoader {

   Set<Module> loadPluginModules() throws LoadPluginModuleException;

}
