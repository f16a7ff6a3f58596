/*
 * Common view of a document source: a description, an owner, and retrieval of its documents, which
 * may fail with MultiModalDocumentProviderException.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.mmodal.report.store.MultiModalDocumentProviderException;

import java.util.Collection;

public interface DocumentRepository
{
	public String getDescription();

	public Collection retrieveDocuments() throws MultiModalDocumentProviderException;

	public Owner getOwner();
}
