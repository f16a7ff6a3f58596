package com.syrobex.lib.preferences.gui;

/**
 * The metadata for when the preferences are in an invalid state. Use this
 * class as the object that is returned from
 * {@link PreferencePane#validatePreferences()}.
 * 
 */
public class InvalidPreferencesMetadata {
	/**
	 * Both fields are stored as given; neither constructor argument is checked for null or empty.
	 */
	private final String mComponentName;
	private final String mMessage;

	/**
	 * Constructor.
	 * 
	 * @param componentName
	 *            The name of the component that is in an invalid state.
	 * @param message
	 *            A message to show to the user describing what is wrong with
	 *            the preferences.
	 */
	public InvalidPreferencesMetadata(String componentName, String message) {
		mComponentName = componentName;
		mMessage = message;
	}

	/**
	 * The name for the component that is in an invalid state, which should be
	 * presented to the user.
	 * 
	 */
	public String getComponentName() {
		return mComponentName;
	}

	/**
	 * The actual message to present to the user.
	 * 
	 */
	public String getMessage() {
		return mMessage;
	}

}
