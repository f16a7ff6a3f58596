package com.syrobex.core.eventrecording.lib;

import java.util.UUID;

/**
 * Identity of a running application and its host, with separate ids for the application and for
 * each running instance of it.
 */
public interface ApplicationContext {

	/**
	 * @return the friendly name of the application
	 */
	String getApplicationName();

	/**
	 * @return the identifier of the application
	 */
	UUID getApplicationId();

	/**
	 * @return the identifier of this particular running instance of the application
	 */
	UUID getApplicationRunningId();

	/**
	 * @return the identifier of the host machine running the application
	 */
	UUID getHostUuid();

	/**
	 * @return the friendly name of the host machine running the application
	 */
	String getHostname();
}
