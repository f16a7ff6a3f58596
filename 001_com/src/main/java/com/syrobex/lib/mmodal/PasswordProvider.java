/*
 * Holds one replaceable password; synchronized accessors make a set visible to later gets from
 * other threads.
 */
package com.syrobex.lib.mmodal;

public class PasswordProvider
{
	private String mMModalPassword;

	public synchronized void setMModalPassword(String mModalPassword)
	{
		mMModalPassword = mModalPassword;
	}

	public synchronized String getMModalPassword()
	{
		return mMModalPassword;
	}
}
