package com.syrobex.rwl.integration.powerscribe.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

import java.lang.ref.Reference;

/**
 * ##################################################################################################################
 * Here's a list of the methods of the object:
 * 
 * Connector:
 * public _Connector get_Connector()
 * public Connector()
 * public Connector(boolean bDistributed, boolean bLicense)
 *
 * ##################################################################################################################
 * Here's a list of the methods of 'com.syrobex.rwl.integration.powerscribe.ezjcom._Connector' interface:
 * 
 * public boolean getDebugMessages()
 * public void setDebugMessages(boolean _name)
 * public boolean getDebugIsOn()
 * public void setDebugIsOn(boolean _name)
 * public boolean getDebugToLogFile()
 * public void setDebugToLogFile(boolean _name)
 * public byte[] EncryptData(java.lang.String _dataToEncrypt, java.lang.String _password)
 * public java.lang.String DecryptData(byte[] _dataToDecrypt, java.lang.String _password)
 * public java.lang.String GetDLLVersion()
 * public short WriteXML(java.lang.String[] _xmlNames, java.lang.String[] _xmlValues, short[] _xmlLevels, java.lang.String[] _xmlAttributes1, java.lang.String[] _xmlAttributes2, java.lang.String[] _xmlAttributes3, java.lang.String[] _xmlAttributes4, java.lang.String[] _xmlAttributes5, java.lang.String[] _xmlAttributes6, java.lang.String[] _xmlAttributes7, java.lang.String[] _xmlAttributes8, java.lang.String[] _xmlAttributes9, java.lang.String[] _xmlAttributes10, java.lang.String[] _xmlAttributes11, java.lang.String[] _xmlAttributes12)
 * public boolean WriteToLog(java.lang.String[] _names, java.lang.String[] _values)
 *
 */
@SuppressWarnings("unused")
public class Connector extends JComObject {

	static 
	{
		// The native library must be loaded before any native method of this class runs, so
		// loading it in the static initializer covers every constructor and method.
		System.loadLibrary("JDPPlugin");
	}

	/**
	 * Null when the object does not expose _Connector; get_Connector() reports that case as an
	 * exception instead of returning null.
	 */
	_Connector      _intf_Connector;                               // interface pointer

	//------------------------------------------------------------------------------------
	// interface Connector._Connector
	//------------------------------------------------------------------------------------

	public _Connector get_Connector() throws JComException
	{
		// check interface pointer
		if (_intf_Connector != null)
		{
			return (_Connector)_intf_Connector;
		}
		else
		{
			// Reached only when __JComInitialize could not load the interface, which leaves the
			// pointer null.
			throw new JComException("Interface not supported by COM object.  Check for version mismatch.  If version is OK, on \"Advanced\" page select \"Object Creation\"");
		}
	}

	//------------------------------------------------------------------------------------
	// class Connector
	//------------------------------------------------------------------------------------

	public Connector() throws JComException
	{
		// The COM object must exist before __JComInitialize asks it for the interface, so creation
		// comes first and failure stops construction.
		super();
		// create object on COM
		if (!__JComCreateObject(false, false))
		{
			throw new JComException("Object creation failed for COM object \"Connector\"");
		}
		// initialize the object
		__JComInitialize();
	}

	/**
	 * Both flags are passed straight to the native create call; the no-argument constructor is
	 * this one with both set to false.
	 */
	public Connector(boolean bDistributed, boolean bLicense) throws JComException
	{
		super();
		// create object on COM
		if (!__JComCreateObject(bDistributed, bLicense))
		{
			throw new JComException("Object creation failed for COM object \"Connector\"");
		}
		// initialize the object
		__JComInitialize();
	}

	// hidden constructor for casting
	@SuppressWarnings("rawtypes")
	private Connector(Reference _refOwner)
	{
		super();
	}

	/**
	 * Returns a Java proxy for the given interface class, which __JComInitialize casts to
	 * _Connector.
	 */
	private native Object __JComNewObj(Class _ClsNote);
	private native boolean __JComCreateObject(boolean bDistributed, boolean bByKey) throws JComException;

	private static native String __JComGetGUID();

	/**
	 * Leaves _intf_Connector set only if the load succeeds, so a non-null pointer always means a
	 * loaded interface.
	 */
	private void __JComInitialize() throws JComException
	{
		// construct Java interface pointer
		_intf_Connector = (_Connector)__JComNewObj(_Connector.class);
		// load info for the interface
		if (!_intf_Connector.__JComLoad(this, true))
		{
			// Cleared so that get_Connector() throws instead of handing out an interface that
			// failed to load.
			_intf_Connector = null;
		}
	}
}
