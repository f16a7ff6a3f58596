/*
 * Declares read, write, create and delete operations on the Windows registry. Each is addressed by
 * a root hkey constant and a key path, and most also take an access flag from the KEY_ constants.
 * Every operation may throw WinRegistryUnsupportedOperation when the underlying facility is
 * missing.
 */
package com.syrobex.lib.desktoputilities.winregistry;

import java.util.List;
import java.util.Map;

/**
 * Interface for Windows registry access
 */
public interface WinRegistry {

   /** HKEY_CURRENT_USER value */
   public static final int HKEY_CURRENT_USER   = 0x80000001;

   /** HKEY_LOCAL_MACHINE value */
   public static final int HKEY_LOCAL_MACHINE  = 0x80000002;

   /** KEY_STANDARD value */
   public static final int KEY_STANDARD          = 0x00000000;

   /** KEY_WOW64_64KEY value */
   public static final int KEY_WOW64_64KEY       = 0x00000100;

   /** KEY_WOW64_32KEY value */
   public static final int KEY_WOW64_32KEY       = 0x00000200;

   /**
    * In WinRegistryImpl, access is ORed into the rights used to open the key, and a key that
    * cannot be opened makes the readers return null.
    */
   public String readString  ( int hkey, String key, String valueName, int access ) throws WinRegistryUnsupportedOperation;
   public Map    readStringValues( int hkey, String key, int access )                       throws WinRegistryUnsupportedOperation;
   public List   readStringSubKeys( int hkey, String key, int access )                      throws WinRegistryUnsupportedOperation;

   public void   createKey( int hkey, String key ) throws WinRegistryUnsupportedOperation;  // create a key or subkey

   public void   writeStringValue  ( int hkey, String key, String valueName, String value, int access ) throws WinRegistryUnsupportedOperation;

   public void   deleteKey( int hkey, String key ) throws WinRegistryUnsupportedOperation;  // Delete a subkey
   public void   deleteValue( int hkey, String key, String valueName, int access ) throws WinRegistryUnsupportedOperation;
}
