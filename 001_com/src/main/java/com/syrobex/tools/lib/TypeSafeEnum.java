package com.syrobex.tools.lib;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Enumeration classes can be modeled with the typesafe enum
 * pattern introduced by Bloch in Effective Java. This abstract
 * class assists in implementing such enumerated values.
 *
 * 
 */
public abstract class TypeSafeEnum implements Serializable
{
    
    /**
     * Construct the enum object with a name. The constructor
     * is protected such that subclasses can ensure that only
     * canonical enumerations are created (by keeping the constructor
     * protected).
     *
     * @param name the name unique to this instance within the class
     */
    protected TypeSafeEnum(String name)
    {
        mName = name;
        // Only instances made outside fromString register as canonical; the per-thread flag
        // defaults to true.
        if ((Boolean) mCreateCannonicalEnum.get())
        {
            EnumInstanceMap.register(mName,this);
        }
        // Clears the flag at once so a nested or later construction on this thread starts from the
        // default again.
        mCreateCannonicalEnum.remove();
    }

    /**
     * Determine whether this is an instance one of the canonical values. If
     * "isCannonical" returns false, then it might have been created from
     * a class-load of a particular enumeration, but will not be one of those
     * values.
     *
     * @return true if this is a cannonical enumeration value
     */
    public boolean isCannonical()
    {
        // An instance is canonical when it is registered under its class and name.
        return null != EnumInstanceMap.lookup(getClass(),mName);
    }

    /**
     * Return the name associated with this instance.
     *
     * @return the enum instance name
     */
    public String getName()
    {
        return mName;
    }

    @Override
	public String toString()
    {
    	return getClass().getSimpleName() + "[" + mName + "]";
    }

    @Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hash and equality use only the name and exact class, so a non-canonical instance equals
		// the canonical one with the same name.
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		TypeSafeEnum other = (TypeSafeEnum) obj;
		if (mName == null)
		{
			if (other.mName != null)
			{
				return false;
			}
		}
		else if (!mName.equals(other.mName))
		{
			return false;
		}
		return true;
	}

	/**
     * A convenience factory method to return an enum instance
     * of the specified name. This returns an instance of the
     * enum object, but not necessarily a cannonical value.
     *
     * @param enumClazz the class of the enum
     * @param value the name
     * @return an enum of the specified class and name
     */
    public static TypeSafeEnum fromString(Class enumClazz, String value)
    {
        TypeSafeEnum cannonical = (TypeSafeEnum)
          EnumInstanceMap.lookup(enumClazz,value);
        if (null != cannonical)
        {
            return cannonical;
        }

        try
        {
            // Runs the class's static initializer first so its canonical values are registered
            // while the flag still holds its default.
            Class.forName(enumClazz.getName(), true, enumClazz.getClassLoader());
            cannonical = (TypeSafeEnum) EnumInstanceMap.lookup(enumClazz,value);
            if (null != cannonical)
            {
                return cannonical;
            }
            // Sets the flag so the constructor called by reflection does not register this ad hoc
            // value as canonical.
            mCreateCannonicalEnum.set(false);
            //need to use reflection in order to set the constructor
            //accessibility in order to access structure classes
            Constructor type =
                    enumClazz.getDeclaredConstructor(new Class[] { String.class });
            // Needed so subclasses with private or protected constructors can still be built here.
            type.setAccessible(true);
            Object newInstance = type.newInstance(new Object[] { value });
            return (TypeSafeEnum)newInstance;
        }
        catch (ClassNotFoundException ce)
        {
            throw createException(enumClazz,value,ce);
        }
        catch (NoSuchMethodException ne)
        {
            throw createException(enumClazz,value,ne);
        }
        catch (InstantiationException ie)
        {
            throw createException(enumClazz,value,ie);
        }
        catch (IllegalAccessException iae)
        {
            throw  createException(enumClazz, value, iae);
        }
        catch (InvocationTargetException ire)
        {
            throw createException(enumClazz, value, ire);
        }
        finally
        {
            // Always cleared, even on failure, so the thread's flag never leaks into a later
            // construction.
            mCreateCannonicalEnum.remove();
        }
    }

    /**
     * <p>Obtain the canonical values for this given enumeration. If an
     * C++-style enum were used, then this would return the values
     * and names within the class. If a class hadn't been loaded,
     * then it either hasn't been registered or hasn't been loaded
     * by the classloader</p>
     *
     * @param clazz the class of interest
     *
     * @return the map of TypeSafeEnum's
     */
    public static Map getCanonicalValues(Class clazz)
    {
        return EnumInstanceMap.getInstanceMap(clazz);
    }

    private static ThreadLocal createThreadLocal()
    {
        ThreadLocal toRet = new ThreadLocal()
        {
            // Starting at true means normal construction registers canonical values without any
            // setup.
            @Override
			protected Boolean initialValue()
            {
                return true;
            }
        };
        return toRet;

    }

    private static IllegalStateException createException(
            Class clazz,
            String name,
            Exception ne)
    {
        return new IllegalStateException("Cannot create an instance of the " +
                                        "enum class " + clazz + " for " +
                                        "enum value " + name, ne);
    }

    private final String mName;

    private static final ThreadLocal mCreateCannonicalEnum = createThreadLocal();
}
