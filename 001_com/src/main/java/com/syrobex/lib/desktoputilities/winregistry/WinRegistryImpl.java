/*
 * Gives Windows registry access by calling the registry methods of a preferences root class
 * through reflection. The constructor looks up each WinRegistryNativeMethodSpec on the root class
 * and keeps those whose name, parameters and return type all match; a missing one surfaces later
 * as WinRegistryUnsupportedOperation, when an operation needs it. Public methods pick the system
 * root object for HKEY_LOCAL_MACHINE or the user root object for HKEY_CURRENT_USER. They then run
 * a private sequence that mostly opens a key handle, acts on it and closes it. Results are int
 * status codes, byte arrays, or int arrays whose element 1 is the status and element 0 the handle.
 */
package com.syrobex.lib.desktoputilities.winregistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of Windows Registry access
 *
 * Calls the native registry methods of a preferences root class, looked up by reflection.
 */

public class WinRegistryImpl implements WinRegistry {

   /**
    * Rights ORed with the caller's access flag when opening a key to delete or write a value;
    * reads use KEY_READ instead, e.g. KEY_READ | KEY_WOW64_64KEY gives 0x20119.
    */
   private static final int KEY_ALL_ACCESS   = 0xF003F;
   private static final int KEY_READ         = 0x20019;
   /**
    * Maps each WinRegistryNativeMethodSpec that resolved to its accessible Method. It is filled
    * once by resolveMethods in the constructor and only read afterwards; specs absent from it are
    * the unsupported ones.
    */
   private final Map mSupportedMethodMap;
   /**
    * Receivers for the reflective calls: mUserRoot serves HKEY_CURRENT_USER and mSystemRoot serves
    * HKEY_LOCAL_MACHINE.
    */
   private final Object mUserRoot;
   private final Object mSystemRoot;

   /**
    * Status code meaning success; every status check in this class compares against it and treats
    * any other value as a failure.
    */
   @VisibleForTesting
   final static int REG_SUCCESS      = 0;
   @VisibleForTesting
   final static int REG_NOTFOUND     = 2;
   @VisibleForTesting
   final static int REG_ACCESSDENIED = 5;

   /**
    * rootClass supplies the methods, and the two roots are the objects they are invoked on; nulls
    * are rejected with NullPointerException. With checkRootClasses set, each root must be exactly
    * of rootClass, otherwise IllegalArgumentException is thrown; a subclass fails the equals test.
    * Method resolution runs last, so a rejected argument stops construction before any lookup.
    */
   WinRegistryImpl (final Class rootClass, final Object userRoot, final Object systemRoot, final boolean checkRootClasses) {
      Preconditions.checkNotNull( rootClass );
      mUserRoot = Preconditions.checkNotNull(userRoot);
      mSystemRoot = Preconditions.checkNotNull(systemRoot);
      mSupportedMethodMap = Maps.newHashMap();
      if (checkRootClasses) {
         Preconditions.checkArgument( rootClass.equals(userRoot.getClass()), "User root class should be the same as[" + rootClass.getName() + "] but got["
               + userRoot.getClass().getName() + "]" );
         Preconditions.checkArgument( rootClass.equals(systemRoot.getClass()), "System root class should be the same as[" + rootClass.getName() + "] but got["
               + systemRoot.getClass().getName() + "]" );
      }
      resolveMethods(rootClass);
   }

   @VisibleForTesting
   Map getSupportedMethodMap() {
      // Returns a copy, so tests can see which specs resolved without altering the map the
      // instance uses.
      return Maps.newHashMap(mSupportedMethodMap);
   }

   private Object getUserRootPreferences() {
      return mUserRoot;
   }

   private Object getSystemRootPreferences() {
      return mSystemRoot;
   }

   /**
    * Tries every spec in declaration order. getDeclaredMethod sees only methods declared on the
    * given class itself, not inherited ones. A method found by name and parameters but with a
    * different return type is skipped with a warning, just like a missing one, so construction
    * never fails here. The final debug line reports resolved/total, e.g. 10/11.
    */
   private void resolveMethods( final Class wp_Win32Root ) {
      DebugUtilities.printDebug( "WinRegistry resolving methods for class[" + wp_Win32Root.getName() + "]:" );
      for ( final WinRegistryNativeMethodSpec spec : WinRegistryNativeMethodSpec.values() ) {
         final MethodSignature methodSignature = spec.getMethodSignature();
         try {
            final Method methodByReflection = WinRegistryImpl.getMethodByReflection( wp_Win32Root, methodSignature.getMethodName(), methodSignature.getParams() );
            if ( methodByReflection.getReturnType().equals( methodSignature.getReturnType() ) ) {
               mSupportedMethodMap.put( spec, methodByReflection );
               DebugUtilities.printDebug( "WinRegistry method[" + spec + "] found" );
            }
            else {
               DebugUtilities.printWarning( "WinRegistry method[" + spec + "] not found" );
            }
         }
         catch ( final NoSuchMethodException e ) {
            DebugUtilities.printWarning( "WinRegistry method[" + spec + "] not found: "+  e.getMessage() );
         }
         catch ( final SecurityException e ) {
            DebugUtilities.printWarning( "WinRegistry method[" + spec + "] not found: "+  e.getMessage() );
         }
      }
      DebugUtilities.printDebug( "WinRegistry got " + mSupportedMethodMap.size() + "/" + WinRegistryNativeMethodSpec.values().length + " method(s)" );
   }

   /**
    * Gate for the reflective calls: returns the resolved Method or throws
    * WinRegistryUnsupportedOperation naming the spec's signature, so callers never handle null
    * themselves.
    */
   private Method getMethod( final WinRegistryNativeMethodSpec spec ) throws WinRegistryUnsupportedOperation {
      final Method method = (Method) mSupportedMethodMap.get( spec );
      if ( method != null ) {
         return method;
      }
      throw new WinRegistryUnsupportedOperation( "Unsupported windows native registry method: " + spec );
   }

   /**
    * Returns null when the key cannot be opened or the value query yields null. Any hkey other
    * than the two supported roots throws IllegalArgumentException before any registry call.
    */
   public String readString  ( final int hkey, final String key, final String valueName, final int access ) throws WinRegistryUnsupportedOperation {

    if ( hkey == HKEY_LOCAL_MACHINE ) {
       return readString( getSystemRootPreferences(), hkey, key, valueName, access );
    }
    else if ( hkey == HKEY_CURRENT_USER ) {
       return readString( getUserRootPreferences(), hkey, key, valueName, access );
    }
    else throw new IllegalArgumentException( "hkey=" + hkey );
   } /* readString */

   /**
    * Returns null if the key cannot be opened; otherwise returns a map from trimmed value names to
    * their string values, which is empty when the key has no values.
    */
   public Map readStringValues( final int hkey, final String key, final int access ) throws WinRegistryUnsupportedOperation {

    if ( hkey == HKEY_LOCAL_MACHINE ) {
       return readStringValues( getSystemRootPreferences(), hkey, key, access );
    }
    else if ( hkey == HKEY_CURRENT_USER ) {
       return readStringValues( getUserRootPreferences(), hkey, key, access );
    }
    else throw new IllegalArgumentException( "hkey=" + hkey );
   } /* readStringValues */

   /**
    * Returns null if the key cannot be opened; otherwise returns the trimmed names of the direct
    * subkeys, enumerated by index.
    */
   public List readStringSubKeys( final int hkey, final String key, final int access ) throws WinRegistryUnsupportedOperation {

    if ( hkey == HKEY_LOCAL_MACHINE ) {
       return readStringSubKeys( getSystemRootPreferences(), hkey, key, access );
    }
    else if ( hkey == HKEY_CURRENT_USER ) {
       return readStringSubKeys( getUserRootPreferences(), hkey, key, access );
    }
    else throw new IllegalArgumentException( "hkey=" + hkey );
   } /* readStringSubKeys */

   /**
    * The create call returns {handle, status}. The handle is closed before the status is checked,
    * and a non-success status then throws IllegalArgumentException carrying the code.
    */
   public void createKey( final int hkey, final String key ) throws WinRegistryUnsupportedOperation  {
      int[] ret;
      if ( hkey == HKEY_LOCAL_MACHINE ) {
         ret = createKey( getSystemRootPreferences(), hkey, key );
         regCloseKey(getSystemRootPreferences(),ret[0]);
      }
      else if ( hkey == HKEY_CURRENT_USER ) {
         ret = createKey( getUserRootPreferences(), hkey, key );
         regCloseKey(getUserRootPreferences(),ret[0]);
      }
      else throw new IllegalArgumentException( "hkey=" + hkey );

      if ( ret[1] != REG_SUCCESS ) throw new IllegalArgumentException( "rc=" + ret[1] + "  key=" + key );
   }

   public void writeStringValue(final int hkey, final String key, final String valueName, String value, int access ) throws WinRegistryUnsupportedOperation  {
      if ( hkey == HKEY_LOCAL_MACHINE ) {
         writeStringValue( getSystemRootPreferences(), hkey, key,valueName, value, access );
      }
      else if ( hkey == HKEY_CURRENT_USER ) {
         writeStringValue( getUserRootPreferences(), hkey, key, valueName, value, access );
      }
      else throw new IllegalArgumentException( "hkey=" + hkey );
   }

   /**
    * Any hkey other than the two roots leaves rc at -1, which fails the success check, so it also
    * ends in IllegalArgumentException, here with rc=-1.
    */
   public void deleteKey(final int hkey, final String key ) throws WinRegistryUnsupportedOperation  {

      int rc = -1;
      if ( hkey == HKEY_LOCAL_MACHINE ) rc = deleteKey( getSystemRootPreferences(), hkey, key );
      else if ( hkey == HKEY_CURRENT_USER ) rc = deleteKey( getUserRootPreferences(), hkey, key );
      if ( rc != REG_SUCCESS ) throw new IllegalArgumentException( "rc=" + rc + "  key=" + key );
   }

   /**
    * Follows the same routing and error pattern as deleteKey, including rc=-1 for an unknown hkey.
    * A key that cannot be opened reports the open status; otherwise the delete status is reported.
    */
   public void deleteValue(final int hkey, final String key, final String valueName, final int access ) throws WinRegistryUnsupportedOperation  {

      int rc = -1;
      if ( hkey == HKEY_LOCAL_MACHINE )   rc = deleteValue( getSystemRootPreferences(), hkey, key, valueName, access );
      else if ( hkey == HKEY_CURRENT_USER ) rc = deleteValue( getUserRootPreferences(), hkey, key, valueName, access );
      if ( rc != REG_SUCCESS ) throw new IllegalArgumentException( "rc=" + rc + "  key=" + key + "  value=" + valueName );
   } /* deleteValue */



   /**
    * Returns the {handle, status} pair. Callers must check element 1 before using element 0, and
    * must close the handle when done. Like every wrapper below, it turns the three reflection
    * failures into WinRegistryUnsupportedOperation, including an exception thrown inside the
    * invoked method.
    */
   private int [] regOpenKey(final Object preferences, final int hkey, final String key, int access)  throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegOpenKey );
      try {
         return (int[]) method.invoke( preferences, new Integer( hkey ), toCstr( key ), new Integer(access) );
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Deletes a value from an already opened key handle and returns its status.
    */
   private int regDeleteValue(final Object preferences, final int hkey, final String valueName) throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegDeleteValue );
      try {
         return ( ( Integer ) method.invoke( preferences, new Integer( hkey ), toCstr( valueName ) ) ).intValue();
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Releases a handle obtained from regOpenKey or createKey; every caller here ignores the
    * returned status.
    */
   private int regCloseKey(final Object preferences, final int hkey) throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegCloseKey );
      try {
         return ( ( Integer ) method.invoke( preferences, new Integer( hkey ) ) ).intValue();
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Returns the raw bytes of the named value on an open handle, or null, which readString turns
    * into a null result.
    */
   private byte[] regQueryValueEx(final Object preferences, final int hkey, final String valueName) throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegQueryValueEx );
      try {
         return ( byte[] ) method.invoke( preferences, new Integer( hkey ), toCstr( valueName ) );
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Returns key metadata. readStringSubKeys reads the subkey count from element 0 and
    * readStringValues reads the value count from element 2; both take element 3 as the length
    * bound passed to enumeration.
    */
   private int[] regQueryInfoKey(final Object preferences, final int hkey) throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegQueryInfoKey );
      try {
         return ( int[] ) method.invoke( preferences, new Integer( hkey ) );
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Fetches the name of the value at index. The length passed on is one above the reported
    * maximum, e.g. 10 becomes 11.
    */
   private byte[] regEnumValue(final Object preferences, final int hkey, final int index, final int maxValueNameLength)
                  throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegEnumValue );
      try {
         return ( byte[] ) method.invoke(preferences, new Integer( hkey ), new Integer( index ), new Integer( maxValueNameLength + 1 ) );
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Works like regEnumValue but for subkey names, with the same plus-one length.
    */
   private byte[] regEnumKeyEx(final Object preferences, final int hkey, final int index, final int maxKeyLength) throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegEnumKeyEx );
      try {
         return ( byte[] ) method.invoke( preferences, new Integer( hkey ), new Integer( index ), new Integer( maxKeyLength + 1 ) );
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Writes value under valueName on an open handle; both are sent as zero-terminated byte arrays.
    */
   private int regSetValueEx(final Object preferences, final int hkey, final String valueName, final String value) throws WinRegistryUnsupportedOperation {
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegSetValueEx );
      try {
         return ( ( Integer ) method.invoke( preferences, new Integer( hkey ), toCstr( valueName ), toCstr( value ) ) ).intValue();
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Opens with KEY_ALL_ACCESS plus the caller's flag. An open failure returns that status, with
    * no handle to close; otherwise the handle is closed after the delete, whatever the delete
    * returned.
    */
   private int deleteValue(final Object preferences, final int root, final String key, final String value, int access ) throws WinRegistryUnsupportedOperation {
      final int[] handles = regOpenKey( preferences, root, key, KEY_ALL_ACCESS | access);
      if ( handles[1] != REG_SUCCESS ) {
         return handles[1]; //Can be REG_ACCESSDENIED or REG_NOTFOUND
      }
      final int rc = regDeleteValue( preferences, handles[0], value );
      regCloseKey( preferences, handles[0] );
      return rc;
   }

   /**
    * Unlike the value operations, this takes the root hkey and the full key path, so no handle is
    * opened or closed.
    */
   private int deleteKey(final Object preferences, final int root, final String key) throws WinRegistryUnsupportedOperation {
     // It can be REG_SUCCESS, REG_NOTFOUND
      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegDeleteKey );
      try {
         return ( ( Integer ) method.invoke( preferences, new Integer( root ), toCstr( key ) ) ).intValue();
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Opens the key with KEY_READ plus access, queries the value, then closes the handle. The bytes
    * are decoded with the platform default charset and trimmed, which strips the trailing zero
    * byte and surrounding whitespace, e.g. bytes 'v','1',0 give "v1".
    */
   private String readString(final Object prefs, final int hkey, final String key, final String value, int access ) throws WinRegistryUnsupportedOperation {
      final int [] handles = regOpenKey(prefs,hkey,key, KEY_READ | access );
      if ( handles[1] != REG_SUCCESS ) return null;
      final byte[] valb = regQueryValueEx(prefs, handles[0], value );
      regCloseKey(prefs,handles[0]);
      if ( valb != null ) return  ( new String(valb) ).trim();
      else return null;
   }

   /**
    * Keeps the key handle open for the whole loop while readString opens the key again for each
    * value name, so n values cost n+1 opens. A count of 0 yields an empty map.
    */
   private Map readStringValues(final Object prefs, final int hkey, final String key, int access ) throws WinRegistryUnsupportedOperation {
      final HashMap results = Maps.newHashMap();
      final int [] handles = regOpenKey(prefs,hkey,key, KEY_READ | access );
      if (handles[1] != REG_SUCCESS ) return null;
      final int[] info = regQueryInfoKey(prefs, handles[0]);
      final int count = info[2];  /* count  */
      final int maxlen = info[3];  /* value length max */
      for(int i=0; i<count; i++) {
         byte[] name = regEnumValue(prefs, handles[0], i, maxlen);
         final String value = readString( prefs, hkey, key, new String(name), access );
         results.put( (new String(name)).trim(), value );
      }
      regCloseKey(prefs,handles[0]);
      return results;
   }

   /**
    * Enumerates subkeys 0 to count-1 on one open handle and closes it after the loop; a count of 0
    * yields an empty list.
    */
   private List readStringSubKeys(final Object prefs, final int hkey, final String key, int access ) throws WinRegistryUnsupportedOperation {
      final List results = Lists.newArrayList();
      final int [] handles = regOpenKey(prefs,hkey,key, KEY_READ | access );
      if (handles[1] != REG_SUCCESS ) return null;
      final int[] info = regQueryInfoKey(prefs, handles[0]);
      final int count = info[0];  /* count  */
      final int maxlen = info[3];  /* value length max */
      for(int i=0; i<count; i++) {
          byte[] name = regEnumKeyEx(prefs, handles[0], i, maxlen);
          results.add( (new String(name)).trim() );
      }
      regCloseKey(prefs,handles[0]);
      return results;
   }

   /**
    * Calls the create method with the root hkey and the full key path, returning {handle, status};
    * the public createKey closes the handle.
    */
   private int[] createKey(final Object prefs, final int hkey, final String key) throws WinRegistryUnsupportedOperation {

      final Method method = getMethod( WinRegistryNativeMethodSpec.WindowsRegCreateKeyEx );
      try {
         return ( int[] ) method.invoke( prefs, new Integer( hkey ), toCstr( key ) );
      }
      catch ( final IllegalAccessException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final IllegalArgumentException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
      catch ( final InvocationTargetException e ) {
         throw new WinRegistryUnsupportedOperation(e);
      }
   }

   /**
    * Opens with KEY_ALL_ACCESS plus access, writes through regSetValueEx on the returned handle,
    * then closes it.
    */
   private void writeStringValue(final Object prefs, final int hkey, final String key, final String name, final String value, int access) throws WinRegistryUnsupportedOperation  {
      final int[] rc = regOpenKey(prefs,hkey, key,KEY_ALL_ACCESS | access);
      regSetValueEx(prefs,rc[0],name,value);
      regCloseKey(prefs,rc[0]);
   }

   /*
    *  null terminated byte array
   */
   @VisibleForTesting
   static byte[] toCstr( final String str ) {

      // Allocates one byte per char plus a trailing 0. Each char is cast to byte, keeping only its
      // low 8 bits, so "ab" gives {97, 98, 0}. A null str throws NullPointerException.
      final byte[] result = new byte[ str.length() + 1 ];
      for( int i=0; i < str.length(); i++ ) {
         result[i] = ( byte ) str.charAt( i );
      }
      result[ str.length() ] = 0;
      return result;
   }

   /**
    * Looks up an exact declared method by name and parameter types and makes it callable even if
    * private. NoSuchMethodException and SecurityException propagate to resolveMethods, which logs
    * them.
    */
   private static Method getMethodByReflection( final Class clz, final String name, final Class[] params ) throws NoSuchMethodException, SecurityException  {
      final Method method = clz.getDeclaredMethod( name, params );
      method.setAccessible( true );
      return method;
   }

}
