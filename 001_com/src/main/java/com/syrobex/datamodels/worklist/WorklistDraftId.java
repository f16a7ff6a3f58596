package com.syrobex.datamodels.worklist;

/**
 * An interface for Draft Ids so PACS plugins can use their own ways of identifying drafts
 * 
 * Ids of this type must be immutable, ideally uniquely identifying the draft that this id represents, and should
 * implement <code>hashCode()</code> and <code>equals(Object)</code>.
 */
public interface WorklistDraftId {

}
