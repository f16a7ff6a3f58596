package com.syrobex.lib.serialization.protocol;

import java.util.List;

/**
 * An application protocol knows about application classes and can provide the corresponding transfer objects.
 */

public interface ApplicationProtocol<T> extends Protocol {
    /**
     * The service interface that this protocol serves.
     */
    Class<T> getServiceApi();

    boolean knows(String aClassName);

    boolean knowsException(String aClassName);

    Object getTransferObject(Object aValue);

    /**
     * Maps a class name between its original and renamed forms.
     */
    String resolveClassName(String aName);

    Class getTransferClass(Class aClass);

    List getTransferClasses();

    List getKnownClasses();

    List getKnownExceptions();

    List getReadResolveClasses();
}
