package com.syrobex.viewer.im;

public interface ProfileEditListener {

	public abstract void saveLocation(String location, String phone);

	public abstract void editLocation();

	public abstract void editProfile();

}
