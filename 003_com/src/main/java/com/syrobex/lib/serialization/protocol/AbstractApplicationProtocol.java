package com.syrobex.lib.serialization.protocol;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base class for protocol implementations. Defines a framework where the transfer classes can
 * register themselves with the protocol.
 */
public abstract class AbstractApplicationProtocol<T> implements ApplicationProtocol<T> {

    /**
     * A TreeMap, so getKnownClasses and getTransferClasses come out sorted by application class
     * name.
     */
    private final Map<String, Class> mTransferClassesByClassName = new TreeMap<String, Class>();
    private final Map<String, String> mNewClassNames = new HashMap<String, String>();
    private final Map<String, String> mOldClassNames = new HashMap<String, String>();
    private final Set<String> mExceptions = new HashSet<String>();
    private final Set<Class> mReadResolveClasses = new HashSet<Class>();

    /**
     * Every protocol knows the core service exceptions before subclasses register their own.
     */
    public AbstractApplicationProtocol() {

        // add all core exceptions
        addException(ServiceException.class);
        addException(AuthorizationException.class);
        addException(InsufficientPrivilegeException.class);
        addException(CommunicationException.class);
        addException(UnsupportedProtocolException.class);
    }

    /**
     * Maps the appClass to the appropriate transfer class.
     *
     * @param appClass      application class
     * @param transferClass a transfer class
     */
    protected void addTransferClass(Class appClass, Class transferClass) {
        // Registering the same application class again replaces the earlier transfer class.
        mTransferClassesByClassName.put(appClass.getName(), transferClass);
    }

    /**
     * Adds a class that implements readResolve to the protocol.
     *
     * @param cls a class that implements readResolve
     */
    protected void addReadResolveClass(Class cls) {
        // Checked only when assertions are enabled.
        assert !cls.isInterface();
        mReadResolveClasses.add(cls);
    }

    /**
     * Adds an exception that is known to the protocol.
     *
     * @param exception an exception that is known to the protocol
     */
    protected void addException(Class exception) {
        mExceptions.add(exception.getName());
    }

    /**
     * Defines the new name of the given class.
     *
     * @param originalClass the class as originally known by the protocol
     * @param newClassName  the new class name
     */
    protected void setNewClassName(Class originalClass, String newClassName) {
        // Both directions are kept so resolveClassName can translate either way; registering one
        // class twice leaves stale entries in the reverse map.
        mNewClassNames.put(newClassName, originalClass.getName());
        mOldClassNames.put(originalClass.getName(), newClassName);
    }

    /**
     * Returns the name of the protocol.
     *
     * @return the name of the protocol
     */
    public String getName() {
        return ProtocolUtils.getName(this);
    }

    /**
     * Returns the major version of the protocol.
     *
     * @return the major version of the protocol
     */
    public String getMajorVersion() {
        return ProtocolUtils.getMajorVersion(this);
    }

    /**
     * Returns a <code>List</code> of the names of all classes known by this protocol.
     *
     * @return a <code>List</code> of the names of all classes known by this protocol.
     */
    public List getKnownClasses() {
        // Returned lists are fresh copies, so changing them does not touch the registrations.
        return new ArrayList<String>(mTransferClassesByClassName.keySet());
    }

    /**
     * @return a List of all exception classes known by this protocol, represented as String objects.
     */
    public List getKnownExceptions() {
        return new ArrayList<String>(mExceptions);
    }

    /**
     * @return A list of all classes which implement readResolve
     */
    public List<Class> getReadResolveClasses() {
        return CollectionUtilities.finalList(mReadResolveClasses);
    }

    /**
     * @return a <code>List</code> of all transfer classes known by this protocol.
     */
    public List getTransferClasses() {
        return new ArrayList<Class>(mTransferClassesByClassName.values());
    }

    /**
     * Indicates if this protocol understands instances of the given application class.
     *
     * @param className the name of an application class
     * @return <code>true</code> if this protocol understands the given class; <code>false</code> otherwise.
     */
    public boolean knows(String className) {
        return mTransferClassesByClassName.containsKey(className);
    }

    /**
     * Indicates if this protocol knows the given exception.
     *
     * @param className the name of the exception to check
     * @return <code>true</code> if the protocol knows about the given exception; <code>false</code> otherwise
     */
    public boolean knowsException(String className) {
        return mExceptions.contains(className);
    }

    /**
     * Returns the transfer class associated with the given application class.
     *
     * @param appClass an application class known to this protocol
     * @return the transfer class registered for the application class
     */
    public Class getTransferClass(Class appClass) {
        if (!knows(appClass.getName())) {
            throw new IllegalArgumentException("Class " + appClass.getName() + " is unknown to Protocol " + getName());
        }
        return mTransferClassesByClassName.get(appClass.getName());
    }

    /**
     * Wraps the given object in a new instance of its transfer class, built through the
     * transfer class constructor that takes the object's class.
     */
    public Object getTransferObject(Object object) {
        // Lookup is by exact runtime class name, so subclasses of a registered class are unknown.
        String className = object.getClass().getName();
        if (!knows(className)) {
            throw new IllegalArgumentException("Class " + className + "is unknown to Protocol " + getName());
        }
        Class transferClass = mTransferClassesByClassName.get(className);
        try {
            // Needs a public constructor whose parameter type is exactly the object's runtime
            // class; a constructor for a supertype is not found.
            Constructor constructor = transferClass.getConstructor(object.getClass());
            return constructor.newInstance(object);
        } catch (Exception e) {
            String message = "Cannot create transfer object for class " + object.getClass();
            DebugManager.getDefault().printException(message, e);
            throw new IllegalArgumentException(message, e);
        }
    }

    /**
     * Translates the given name to its mapped counterpart (original or new name) if one is defined.
     * Returns the same name otherwise.
     *
     * @param className the name to look up
     * @return the mapped name if defined; returns the same name otherwise
     */
    public String resolveClassName(String className) {
        // New names are checked first; a name that is both a new and an old name resolves to its
        // original.
        if (mNewClassNames.containsKey(className)) {
            return mNewClassNames.get(className);
        }
        if (mOldClassNames.containsKey(className)) {
            return mOldClassNames.get(className);
        }
        return className;
    }
}
