package com.syrobex.rwl.integration.powerscribe.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

import java.lang.ref.Reference;

/**
 * Here's a list of the methods of the interface:
 * 
 * Properties:
 * public boolean getDebugMessages()
 * public void setDebugMessages(boolean _name)
 *
 * public boolean getDebugIsOn()
 * public void setDebugIsOn(boolean _name)
 *
 * public boolean getDebugToLogFile()
 * public void setDebugToLogFile(boolean _name)
 *
 * Methods:
 * public byte[] EncryptData(java.lang.String _dataToEncrypt, java.lang.String _password)
 * public java.lang.String DecryptData(byte[] _dataToDecrypt, java.lang.String _password)
 * public java.lang.String GetDLLVersion()
 * public short WriteXML(java.lang.String[] _xmlNames, java.lang.String[] _xmlValues, short[] _xmlLevels, java.lang.String[] _xmlAttributes1, java.lang.String[] _xmlAttributes2, java.lang.String[] _xmlAttributes3, java.lang.String[] _xmlAttributes4, java.lang.String[] _xmlAttributes5, java.lang.String[] _xmlAttributes6, java.lang.String[] _xmlAttributes7, java.lang.String[] _xmlAttributes8, java.lang.String[] _xmlAttributes9, java.lang.String[] _xmlAttributes10, java.lang.String[] _xmlAttributes11, java.lang.String[] _xmlAttributes12)
 * public boolean WriteToLog(java.lang.String[] _names, java.lang.String[] _values)
 *
 */

@SuppressWarnings("unused")
public class _Connector extends JComObject
{
	static 
	{
		// Each class loads the library itself, so the native methods work even if this class is
		// loaded before Connector.
		System.loadLibrary("JDPPlugin");
	}
	
	// hidden constructor for casting
	private _Connector()
	{
		super();
	}

	// hidden constructor for casting
	@SuppressWarnings("rawtypes")
	private _Connector(Reference _refOwner)
	{
		super();
	}

	// hidden constructor which casts an object or interface to the interface
	private _Connector(JComObject _objSrc) throws JComException
	{
		super();
		// False marks this as a cast from an existing object, unlike the private load Connector
		// does with true.
		if (!__JComLoad(_objSrc, false))
		{
			// A failed load during a cast is reported as a ClassCastException, matching a Java
			// cast, rather than as a JComException.
			throw new ClassCastException("Object/interface passed does not support \"_Connector\"");
		}
	}

	/** Casts an object or interface to the interface. */
	public static _Connector _ezjcomCoerceObject(JComObject _objSrc) throws JComException
	{
		// construct Java interface pointer
		return new _Connector(_objSrc);
	}

	/**
	 * Package-private so that Connector can bind this interface to its own COM object.
	 */
	native boolean __JComLoad(JComObject _objSrc, boolean bPrivate) throws JComException;

	public native boolean getDebugMessages() throws JComException;
	public native void setDebugMessages(boolean _name) throws JComException;
	public native boolean getDebugIsOn() throws JComException;
	public native void setDebugIsOn(boolean _name) throws JComException;
	public native boolean getDebugToLogFile() throws JComException;
	public native void setDebugToLogFile(boolean _name) throws JComException;
	/**
	 * Every call below crosses into native code and can throw JComException for any COM-side
	 * failure.
	 */
	public native byte[] EncryptData(java.lang.String _dataToEncrypt, java.lang.String _password) throws JComException;
	public native java.lang.String DecryptData(byte[] _dataToDecrypt, java.lang.String _password) throws JComException;
	public native java.lang.String GetDLLVersion() throws JComException;
	public native short WriteXML(java.lang.String[] _xmlNames, java.lang.String[] _xmlValues, short[] _xmlLevels, java.lang.String[] _xmlAttributes1, java.lang.String[] _xmlAttributes2, java.lang.String[] _xmlAttributes3, java.lang.String[] _xmlAttributes4, java.lang.String[] _xmlAttributes5, java.lang.String[] _xmlAttributes6, java.lang.String[] _xmlAttributes7, java.lang.String[] _xmlAttributes8, java.lang.String[] _xmlAttributes9, java.lang.String[] _xmlAttributes10, java.lang.String[] _xmlAttributes11, java.lang.String[] _xmlAttributes12) throws JComException;
	public native boolean WriteToLog(java.lang.String[] _names, java.lang.String[] _values) throws JComException;
}
