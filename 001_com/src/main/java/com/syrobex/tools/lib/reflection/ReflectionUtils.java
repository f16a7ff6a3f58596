package com.syrobex.tools.lib.reflection;

import com.google.common.base.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ReflectionUtils
{
    private ReflectionUtils()
    {
        // intentionally left empty
    }

    /**
     * Invokes a private method by using reflection
     * @param source Source object containing the method
     * @param methodName Name of the method to invoke
     * @param params Parameters for the method
     * @return The result of the reflection invocation
     * @throws NoSuchMethodException If the method couldn't be found in the source object
     * @throws IllegalAccessException If the method isn't accessible from the source object
     * @throws InvocationTargetException If the invoked method throws an exception
     */
    public static Object invokePrivateMethod(Object source, String methodName, Object... params)
        throws IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // Get types from parameters
        Class<?> paramClasses[] = new Class<?>[params.length];
        for( int i = 0; i < params.length; i++ )
        {
            if( params[i] == null )
                throw new NullPointerException(
                    "Use invokePrivate( Object object, String methodName, Class[] argTypes, Object... args ) instead" );
            paramClasses[i] = params[i].getClass();
        }

        return invokePrivateMethod(source, methodName, paramClasses, params);
    }

    /**
     * Invokes a private method by using reflection
     * @param source Source object containing the method
     * @param methodName Name of the method to invoke
     * @param methodParameterTypes The parameter types of the method to invoke
     * @param params Parameters for the method
     * @return The result of the reflection invocation
     * @throws NoSuchMethodException If the method couldn't be found in the source object
     * @throws IllegalAccessException If the method isn't accessible from the source object
     * @throws InvocationTargetException If the invoked method throws an exception
     */
    public static Object invokePrivateMethod(Object source, String methodName, Class<?>[] methodParameterTypes,
            Object... params) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException
    {
        Class<?> sourceClass = source.getClass();
        return invokePrivateMethodInternal(findMethod(sourceClass, methodName, methodParameterTypes), source, params);
    }

    /**
     * Invokes a private method by using reflection
     * @param source Class where to find the method
     * @param object Source object containing the method (can be null if static)
     * @param methodName Name of the method to invoke
     * @param methodParameterTypes The parameter types of the method to invoke
     * @param params Parameters for the method
     * @return The result of the reflection invocation
     * @throws NoSuchMethodException If the method couldn't be found in the source object
     * @throws IllegalAccessException If the method isn't accessible from the source object
     * @throws InvocationTargetException If the invoked method throws an exception
     */
    public static Object invokePrivateMethod(Class<?> source, Object object, String methodName,
            Class<?>[] methodParameterTypes, Object... params) throws NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException
    {
        return invokePrivateMethodInternal(findMethod(source, methodName, methodParameterTypes), object, params);
    }

    /**
     * Invokes a private static method by using reflection
     * @param source Class containing the method
     * @param methodName Name of the method to invoke
     * @param parameterTypes Parameter types of the method to find
     * @param params Parameters for the method
     * @return The result of the reflection invocation
     */
    public static Object invokeStaticPrivateMethod(Class<?> source, String methodName, Class<?>[] parameterTypes,
            Object... params) throws Exception
    {
        return invokePrivateMethodInternal(findMethod(source, methodName, parameterTypes), null, params);
    }

    /**
     * Retrieves a private member
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static Object getPrivateMember(Object source, String memberName) throws NoSuchFieldException, IllegalAccessException
    {
        return getPrivateField(source, memberName).get(source);
    }

    /**
     * Sets a private member
     *
     * @param source The object to modify
     * @param name The name of the private member
     * @param member The new value of the private member
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void setPrivateMember(Object source, String name, Object member) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        getPrivateField(source, name).set(source, member);
    }

    private static Field getPrivateField(Object source, String name) throws NoSuchFieldException
    {
        Field f = source.getClass().getDeclaredField(name);
        f.setAccessible(true);

        return f;
    }

    /**
     * Finds a method by name for a class, searching its superclasses too
     * @throws NoSuchMethodException
     */
    public static Method findMethod(Class<?> sourceClass, String methodName, Class<?>[] parameterTypes)
            throws NoSuchMethodException
    {
        Class<?> clazz = sourceClass;
        for( ;; )
        {
            try
            {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            }
            catch( NoSuchMethodException e )
            {
                clazz = clazz.getSuperclass();
                if( clazz == null )
                    throw new NoSuchMethodException(methodName);
            }
        }
    }

    /**
     * Invokes a private constructor by using reflection
     * @param source Class where to find the constructor
     * @param parameterTypes The parameter types of the method to invoke
     * @param params Parameters for the constructor method
     * @return The result of the reflection invocation
     * @throws NoSuchMethodException If the method couldn't be found in the source object
     * @throws IllegalAccessException If the method isn't accessible from the source object
     * @throws InvocationTargetException If the invoked method throws an exception
     */
    public static Object invokePrivateConstructor(Class<?> source, Class<?>[] parameterTypes, Object... params)
            throws SecurityException, NoSuchMethodException ,IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException
    {
        return invokePrivateConstructorInternal(source.getDeclaredConstructor( parameterTypes ), params);
    }

    private static Object invokePrivateConstructorInternal(Constructor<?> constructor, Object... params)
            throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        constructor.setAccessible(true);
        return constructor.newInstance(params);
    }

    private static Object invokePrivateMethodInternal(Method method, Object object, Object... params)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        method.setAccessible(true);
        return method.invoke(object, params);
    }

    /**
     * Wraps the object in a proxy implementing the given interface
     * @param target Object to proxify
     * @param interfaceClass interface to implement proxy
     * @return Proxified object
     */
    public static Object proxify(Object target, Class interfaceClass)
    {
        Preconditions.checkNotNull(target);
        Preconditions.checkNotNull(interfaceClass);

        return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{interfaceClass}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                return method.invoke(target, args);
            }
        });
    }
}
