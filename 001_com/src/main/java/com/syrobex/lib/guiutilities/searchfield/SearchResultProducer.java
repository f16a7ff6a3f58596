/*
 * Takes the current search text, plus the consumer that matching results are to be delivered to.
 */
package com.syrobex.lib.guiutilities.searchfield;

public interface SearchResultProducer {
	public void sendMatchString(String matchString, SearchResultConsumer consumerToSendTo);
}
