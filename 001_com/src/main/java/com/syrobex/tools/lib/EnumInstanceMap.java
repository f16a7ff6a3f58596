package com.syrobex.tools.lib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of the canonical instances of enumeration-like classes: each class maps the names
 * of its instances, in registration order, to the instances. A later registration of a name
 * replaces the earlier one.
 */
public final class EnumInstanceMap
{
    private static final Map<Class, Map<String, Object>> INSTANCES = new HashMap<Class, Map<String, Object>>();

    private EnumInstanceMap()
    {
    }

    private static Class classOf(Object instance)
    {
        return instance instanceof Enum ? ((Enum) instance).getDeclaringClass() : instance.getClass();
    }

    /**
     * Registers the instance under its class and the name.
     */
    public static synchronized void register(String name, Object instance)
    {
        Class clazz = classOf(instance);
        Map<String, Object> instances = INSTANCES.get(clazz);
        if (instances == null)
        {
            instances = new LinkedHashMap<String, Object>();
            INSTANCES.put(clazz, instances);
        }
        instances.put(name, instance);
    }

    /**
     * Returns the instance of the class registered under the name, or null.
     */
    public static synchronized <T> T lookup(Class<T> clazz, String name)
    {
        Map<String, Object> instances = INSTANCES.get(clazz);
        return instances == null ? null : (T) instances.get(name);
    }

    /**
     * Returns a copy of the class's names and instances, in registration order.
     */
    public static synchronized Map getInstanceMap(Class clazz)
    {
        Map<String, Object> instances = INSTANCES.get(clazz);
        return instances == null ? Collections.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<String, Object>(instances));
    }

    /**
     * Returns the name the instance is registered under, or its class's name with its identity when
     * it is not registered.
     */
    public static synchronized String toString(Object instance)
    {
        Map<String, Object> instances = INSTANCES.get(classOf(instance));
        if (instances != null)
        {
            for (Iterator<Map.Entry<String, Object>> i = instances.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry<String, Object> entry = i.next();
                if (entry.getValue() == instance)
                {
                    return entry.getKey();
                }
            }
        }
        return classOf(instance).getName() + "@" + Integer.toHexString(System.identityHashCode(instance));
    }
}
