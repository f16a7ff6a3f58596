package com.syrobex.lib.mmodal;

/**
 * The site's account on the speech server: user name and password, the domain it logs in to and
 * the department whose authors and repositories it reaches.
 */
public class SiteCredential {
	private final String mUsername;
	private final String mPassword;
	private final String mDomain;
	private final String mDepartmentId;

	public SiteCredential(String username, String password, String domain, String departmentId) {
		mUsername = username;
		mPassword = password;
		mDomain = domain;
		mDepartmentId = departmentId;
	}

	public String getUsername() {
		return mUsername;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getDomain() {
		return mDomain;
	}

	public String getDepartmentId() {
		return mDepartmentId;
	}

	/**
	 * The password is left out.
	 */
	@Override
	public String toString() {
		return mUsername + "@" + mDomain + " (" + mDepartmentId + ")";
	}
}
