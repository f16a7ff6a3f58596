/*
 * A single callback delivering a titled text with a topic for one external ID.
 */
package com.syrobex.rwl.integration.multimethodreporting;

public interface ExternalApplicationNotifier {

	void notify(String externalId, String title, String text, String topic);
}
