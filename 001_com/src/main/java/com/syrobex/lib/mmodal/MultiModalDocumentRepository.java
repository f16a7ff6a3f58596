/*
 * Base for document repositories: keeps the owner and description given at construction and
 * returns them unchanged; subclasses supply retrieveDocuments.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;

public abstract class MultiModalDocumentRepository implements DocumentRepository
{
	private final String mDescription;

	private final Owner mOwner;

	public MultiModalDocumentRepository(Owner owner, String description)
	{
		mDescription = description;

		mOwner = owner;
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}

	@Override
	public Owner getOwner()
	{
		return mOwner;
	}
}
