/*
 * Pairs a username with an optional person name, and compares and hashes users by both values.
 * When the class loads, it builds a shared placeholder user, UNKNOWN_USER, through
 * WorklistUserUtilities.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class WorklistUser {
	public static final WorklistUser UNKNOWN_USER;
	private final String mUsername;
	private final WorklistPersonName mPersonName;

	public WorklistUser(String username, WorklistPersonName personName) {
		this.mUsername = username;
		this.mPersonName = personName;
	}

	public String getUsername() {
		return this.mUsername;
	}

	public WorklistPersonName getPersonName() {
		return this.mPersonName;
	}

	/**
	 * Returns an empty string rather than null when there is no person name.
	 */
	public String getFullName() {
		return this.getPersonName() == null?"":this.getPersonName().getFullName();
	}

	/**
	 * Hashes the same two fields that equals compares, treating null as 0, so equal users share a
	 * hash code.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (this.mPersonName == null?0:this.mPersonName.hashCode());
		result = 31 * result + (this.mUsername == null?0:this.mUsername.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		} else if(obj == null) {
			return false;
		} else if(this.getClass() != obj.getClass()) {
			return false;
		} else {
			WorklistUser other = (WorklistUser)obj;
			if(this.mPersonName == null) {
				if(other.mPersonName != null) {
					return false;
				}
			} else if(!this.mPersonName.equals(other.mPersonName)) {
				return false;
			}

			if(this.mUsername == null) {
				if(other.mUsername != null) {
					return false;
				}
			} else if(!this.mUsername.equals(other.mUsername)) {
				return false;
			}

			return true;
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[" + this.mUsername + "]";
	}

	static {
		UNKNOWN_USER = WorklistUserUtilities.createWorklistUser("unknown", "unknown", "unknown");
	}
}
