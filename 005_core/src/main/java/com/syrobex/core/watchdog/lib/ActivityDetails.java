package com.syrobex.core.watchdog.lib;

/**
 * What an activity reports with each stroke.
 */
public interface ActivityDetails {

	Activity getActivity();
}
