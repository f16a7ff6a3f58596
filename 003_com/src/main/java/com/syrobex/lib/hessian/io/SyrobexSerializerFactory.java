package com.syrobex.lib.hessian.io;

import StringUtilities.StringCheck;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.CalendarHandle;
import com.caucho.hessian.io.CollectionSerializer;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.JavaSerializer;
import com.caucho.hessian.io.LocaleHandle;
import com.caucho.hessian.io.MapSerializer;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Serializer for protocols to prevent inappropriate constructs from being used */
public class SyrobexSerializerFactory
    extends SerializerFactory
{
    private final ApplicationProtocol mApplicationProtocol;

    static {
        // Runs once when the class loads, so an incompatible hessian library fails at first use of
        // the class rather than partway through a call.
        checkRpmComptabilitity();
    }

    public SyrobexSerializerFactory( ApplicationProtocol applicationProtocol )
    {
        // Invoked reflectively because setAllowNonSerializable exists only in some hessian
        // versions; when it is missing, nothing is called.
        setAllowNonSerializable();
        mApplicationProtocol = applicationProtocol;
    }

    private void setAllowNonSerializable()
    {
        Method method = findSetAllowNonSerializable();
        try {
            if ( method != null ) {
                method.invoke( this, true );
            }
        }
        catch ( Exception e ) {
            // A failed call is logged and otherwise ignored, and construction goes on.
            DebugManager.getDefault().printException( "Exception calling setAllowNonSerializable( true )", e );
        }
    }

    /**
     * Checks that the hessian library in use is compatible with this class. Throws an UnsatisfiedLinkError
     * if the library is too old.
     */
    public static void checkRpmComptabilitity()
        throws UnsatisfiedLinkError
    {
        // Having setAllowNonSerializable is taken as enough; only without it is the older
        // acceptObjectDeserializer hook required.
        if ( findSetAllowNonSerializable() == null ) {
            checkHessian308();
        }
    }

    private static Method findSetAllowNonSerializable()
    {
        try {
            return SerializerFactory.class.getMethod( "setAllowNonSerializable", boolean.class );
        }
        catch ( NoSuchMethodException e ) {
            return null;
        }
    }

    private static void checkHessian308()
        throws UnsatisfiedLinkError
    {
        // hessian-syrobex-3.0.8-ims08
        // - BurlapInput.acceptObjectDeserializer() is public
        try {
            BurlapInput.class.getMethod( "acceptObjectDeserializer", Class.class, Class.class );
        }
        catch ( Exception e ) {
            UnsatisfiedLinkError e2 = new UnsatisfiedLinkError(
                    "We need RPM version of at least hessian-syrobex-3.0.8-ims08!" );
            e2.initCause( e );
            throw e2;
        }
    }

    /**
     * Returning null keeps hessian from applying any writeReplace substitution before writing.
     */
    protected Method getWriteReplace( Class cl )
    {
        // writeReplace() is never used
        return null;
    }

    /**
     * Hessian 3.1.5 gives a class with a writeReplace() method (the JDK's unmodifiable and immutable
     * collections) its JavaSerializer without asking {@link #getWriteReplace}; as writeReplace() is never
     * used, such collections and maps are written as plain lists and maps.
     */
    @Override
    public Serializer getSerializer( Class cl )
        throws HessianProtocolException
    {
        if ( getWriteReplace( cl ) == null && JavaSerializer.getWriteReplace( cl ) != null ) {
            if ( Collection.class.isAssignableFrom( cl ) ) {
                CollectionSerializer serializer = new CollectionSerializer();
                serializer.setSendJavaType( false );
                return serializer;
            }
            if ( Map.class.isAssignableFrom( cl ) ) {
                MapSerializer serializer = new MapSerializer();
                serializer.setSendJavaType( false );
                return serializer;
            }
        }
        return super.getSerializer( cl );
    }

    @Override
    public Deserializer getObjectDeserializer( String type )
        throws HessianProtocolException
    {
        Deserializer deserializer = getDeserializer( type );
        if ( deserializer != null ) {
            return deserializer;
        }
        // A blank type name falls back to the default lookup; a named type with no registered
        // deserializer is rejected, not deserialized generically.
        if ( StringCheck.isStringBlank( type ) ) {
            // no type name: fall back to the default lookup
            return super.getObjectDeserializer( type );
        }
        throw new HessianProtocolException(
                "Deserializer for class " + type + " cannot be found." );
    }

    protected void validateObjectToWrite( Object object )
        throws HessianProtocolException
    {
        validateObjectToWrite( this, mApplicationProtocol, object );
    }

    @Override
    public Object readMap( AbstractHessianInput in, String type )
        throws HessianProtocolException, IOException
    {
        // Refuse to read a map of a named type that has no deserializer
        if ( getDeserializer( type ) == null && !StringCheck.isStringBlank( type ) ) {
            throw new HessianProtocolException( "Deserializer for class " + type + " cannot be found." );
        }
        return super.readMap( in, type );
    }

    /**
     * Accepts basic types as the superclass does, and other classes only if they have a readResolve()
     * method and are known by the protocol; any other class is rejected with an exception.
     */
    protected boolean acceptObjectDeserializer( Class type, Class instanceClass )
        throws HessianProtocolException
    {
        if ( isBasicType( this, type ) ) {
            return true;
        }
        if ( acceptReadResolveDeserializer( mApplicationProtocol, this, type, instanceClass ) ) {
            return true;
        }
        throw new HessianProtocolException(
                "Attempting to deserialize object of class " + instanceClass
                        + " which is not a basic type and is not a readResolve() class known by protocol "
                        + mApplicationProtocol.getName() );
    }

    /**
     * This method returns true when <code>instanceClass</code> has a public "readResolve" method and is
     * known by the protocol <code>pdu</code>.
     */
    static boolean acceptReadResolveDeserializer( ApplicationProtocol pdu, SerializerFactory serializerFactory,
            @SuppressWarnings( "unused" ) Class type, Class instanceClass )
        throws HessianProtocolException
    {
        Method readResolveMethod;
        try {
            readResolveMethod = instanceClass.getMethod( "readResolve" );
        }
        catch ( Exception e ) {
            readResolveMethod = null;
        }
        // Either a missing public no-argument readResolve or a null protocol means rejection.
        if ( readResolveMethod == null || pdu == null ) {
            return false;
        }
        String name = instanceClass.getName();
        return pdu.knows( name ) || pdu.knowsException( name ) || validateReadResolveClass( pdu, instanceClass );
    }

    /**
     * Returns true if the instanceClass is of a type that hessian has no difficulty with and is the same
     * as objects that would be serialized anyway.
     */
    public static boolean isBasicType( SerializerFactory serializerFactory, Class instanceClass )
        throws HessianProtocolException
    {
        // Anything hessian handles with a serializer other than JavaSerializer is accepted with no
        // protocol check.
        if ( !( serializerFactory.getSerializer( instanceClass ) instanceof JavaSerializer ) ) {
            // if it has anything other than Java serialization then we take it
            return true;
        }
        if ( isHandledByHessianSerialization( instanceClass ) ) {
            // calendar and locale handles are restored by hessian itself
            return true;
        }
        // Primitives and every class in java.lang are accepted; subpackages such as
        // java.lang.reflect also match this prefix.
        if ( instanceClass.isPrimitive() || instanceClass.getName().startsWith( "java.lang." ) ) {
            return true;
        }
        return false;
    }

    private static boolean isHandledByHessianSerialization( Class<?> cls )
    {
        return cls.equals( CalendarHandle.class ) || cls.equals( LocaleHandle.class );
    }

    /**
     * Accepts the object if it is a basic type or if it is a known class in the pdu.
     *
     * @param checkReadResolve
     *            true when reading, to also accept the pdu's readResolve classes; false when writing.
     */
    private static void validateObject( SerializerFactory serializerFactory, ApplicationProtocol pdu, Object object,
            boolean checkReadResolve )
        throws HessianProtocolException
    {
        final Class cl = object.getClass();
        if ( isBasicType( serializerFactory, cl ) ) {
            return;
        }
        // Classes are matched by fully qualified name against both the protocol's normal and
        // exception classes.
        boolean found = pdu.knows( cl.getName() ) || pdu.knowsException( cl.getName() );
        if ( found ) {
            return;
        }
        if ( checkReadResolve && validateReadResolveClass( pdu, cl ) ) {
            // a readResolve class listed by the protocol
            return;
        }
        throw new HessianProtocolException( "Class " + cl.getName()
                + " is not a basic type and is not known by protocol " + pdu.getName()
                + ", unexpected object: " + object );
    }

    private static boolean validateReadResolveClass( ApplicationProtocol pdu, Class cl )
    {
        List<Class> classes = pdu.getReadResolveClasses();
        for ( Class cl2 : classes ) {
            // Compares Class identity, so a class with the same name from another class loader
            // does not match.
            if ( cl2 == cl ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates object to read from Hessian stream.
     */
    static void validateObjectToRead( SerializerFactory serializerFactory, ApplicationProtocol pdu,
            Object object )
        throws HessianProtocolException
    {
        // Null is always allowed, both for reading and for writing.
        if ( object == null ) {
            return;
        }
        validateObject( serializerFactory, pdu, object, true );
    }

    /**
     * Validates object to write to Hessian stream.
     */
    static void validateObjectToWrite( SerializerFactory serializerFactory, ApplicationProtocol pdu,
            Object object )
        throws HessianProtocolException
    {
        if ( object == null ) {
            return;
        }
        validateObject( serializerFactory, pdu, object, false );
    }
}
