/*
 * Lists the registry methods that WinRegistryImpl looks for on a preferences root class. Each
 * constant carries the exact name, parameter types and return type a match must have.
 * WinRegistryImpl keys its resolved-method map by these constants, and toString gives the
 * signature text used in its logs and unsupported-operation messages.
 */
package com.syrobex.lib.desktoputilities.winregistry;

import com.google.common.annotations.VisibleForTesting;

@VisibleForTesting enum WinRegistryNativeMethodSpec {
   /*
   *   int returns  - 0 when no error else it is an error code
   *   int[] returns  - int[1] will be equal 0 when no error else it is an error code
   */
   WindowsRegOpenKey       ( new MethodSignature( "WindowsRegOpenKey", new Class[]{ int.class, byte[].class, int.class }, int[].class ) ),
   /**
    * Each constant's name matches the method name it looks up. resolveMethods also requires the
    * exact return type, so a same-named method returning, say, long instead of int is treated as
    * absent.
    */
   WindowsRegCloseKey      ( new MethodSignature( "WindowsRegCloseKey", new Class[]{ int.class }, int.class ) ),
   WindowsRegQueryValueEx  ( new MethodSignature( "WindowsRegQueryValueEx", new Class[]{ int.class, byte[].class }, byte[].class ) ),
   WindowsRegEnumValue     ( new MethodSignature( "WindowsRegEnumValue", new Class[]{ int.class, int.class, int.class }, byte[].class ) ),
   WindowsRegQueryInfoKey  ( new MethodSignature( "WindowsRegQueryInfoKey", new Class[]{ int.class }, int[].class ) ),
   WindowsRegEnumKeyEx     ( new MethodSignature( "WindowsRegEnumKeyEx", new Class[]{ int.class, int.class, int.class }, byte[].class ) ),
   WindowsRegCreateKeyEx   ( new MethodSignature( "WindowsRegCreateKeyEx", new Class[]{ int.class, byte[].class }, int[].class ) ),
   WindowsRegSetValueEx    ( new MethodSignature( "WindowsRegSetValueEx", new Class[]{ int.class, byte[].class, byte[].class }, int.class ) ),
   WindowsRegDeleteValue   ( new MethodSignature( "WindowsRegDeleteValue", new Class[]{ int.class, byte[].class }, int.class ) ),
   WindowsRegDeleteKey     ( new MethodSignature( "WindowsRegDeleteKey", new Class[]{ int.class, byte[].class }, int.class ) ),
   WindowsRegFlushKey      ( new MethodSignature( "WindowsRegFlushKey", new Class[]{ int.class }, int.class ) );


   private final MethodSignature mMethodSignature;
   WinRegistryNativeMethodSpec( final MethodSignature spec ) {
      mMethodSignature = spec;
   }
   public MethodSignature getMethodSignature(){
      return mMethodSignature;
   }
   @Override
   public String toString() {
      return getMethodSignature().toString();
   }
}
