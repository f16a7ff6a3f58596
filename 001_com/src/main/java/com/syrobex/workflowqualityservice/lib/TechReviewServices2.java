package com.syrobex.workflowqualityservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Version 2 serves the site's own tech review actions and quality issues, as CustomUserField
 * lists.
 */
public interface TechReviewServices2 extends TechReviewServices1 {
    public Collection getAllActions() throws ServiceException;
    public Collection getAllQualityIssues() throws ServiceException;
}
