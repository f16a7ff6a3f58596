/*
 * Holds, in final fields, what server calls need for one author: the author id, authentication
 * username, account, PACS username and optional dictating language. The password is not stored.
 * getAuthenticationPassword asks the shared PasswordProvider on each call, so a password set
 * through the provider later is seen by profiles that already exist.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Optional;
import com.mmodal.cds.ObjectId;

public class MultiModalAuthorProfile
{
	private final String mAuthenticationUsername;
	private final PasswordProvider mPasswordProvider;
	private final ObjectId mAuthorId;
	private final String mAccount;
	private final String mPacsUsername;
	/**
	 * Absent when the author has no dictatingLanguage property or its value is null.
	 */
	private final Optional<String> mDictatingLanguage;

	public MultiModalAuthorProfile(String pacsUsername, String authenticationUsername, PasswordProvider passwordProvider,
								   ObjectId authorId, String account, Optional<String> dictatingLanguage)
	{
		mPacsUsername = pacsUsername;
		mAuthenticationUsername = authenticationUsername;
		mPasswordProvider = passwordProvider;
		mAuthorId = authorId;
		mAccount = account;
		mDictatingLanguage = dictatingLanguage;
	}

	public String getPacsUsername()
	{
		return mPacsUsername;
	}

	public String getAccount()
	{
		return mAccount;
	}

	public ObjectId getAuthorId()
	{
		return mAuthorId;
	}

	public String getAuthenticationPassword()
	{
		return mPasswordProvider.getMModalPassword();
	}

	public String getAuthenticationUsername()
	{
		return mAuthenticationUsername;
	}

	public Optional<String> getDictatingLanguage()
	{
		return mDictatingLanguage;
	}
}
