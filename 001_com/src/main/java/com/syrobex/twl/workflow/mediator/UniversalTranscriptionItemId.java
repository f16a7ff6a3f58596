package com.syrobex.twl.workflow.mediator;

/**
 * An implementation-independent identifier for an item being worked on in the Transcription Workflow module
 *
 */
public interface UniversalTranscriptionItemId
{
	/**
	 * Redeclared so that implementations must give value equality, because identifiers are
	 * compared and hashed across modules.
	 */
	@Override
	public boolean equals(Object obj);

	@Override
	public int hashCode();

	@Override
	public String toString();
}
