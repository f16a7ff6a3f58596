package com.syrobex.datamodels.worklistcommon.mmr;

/**
 * Interface for shared functionality and traits between MMR quick texts and EN quick texts.
 *
 */
public interface QuickText {
    String getName();
    String getContent();
    ContentType getContentType();
    NameSpace getNameSpace();
    /**
     * Combined with the namespace name to build the unique id, so it only needs to be unique
     * within one namespace.
     */
    String getId();
    String toCompleteString();
    String getDescription();
    /**
     * Note: Public is defined as anything that is not isPrivate
     */
    boolean isPrivate();
}
