/*
 * Immutable pairing of a PACS user name with its author object id; toString renders it as "name
 * (id)".
 */
package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;

public class Author {
	private final String mPacsUserName;
	private final ObjectId mAuthorId;
	
	public Author(String username, ObjectId authorId) {
		mPacsUserName = username;
		mAuthorId = authorId;
	}
	
	public String getPacsUsername() {
		return mPacsUserName;
	}
	
	public ObjectId getAuthorId() {
		return mAuthorId;
	}
	
	@Override
	public String toString() {
		return mPacsUserName + " (" + mAuthorId + ")";
	}
}
