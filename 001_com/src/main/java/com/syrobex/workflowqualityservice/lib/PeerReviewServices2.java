package com.syrobex.workflowqualityservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Version 2 serves the site's own peer review actions and opinions, as CustomUserField lists.
 */
public interface PeerReviewServices2 extends PeerReviewServices1 {
    public Collection getAllActions() throws ServiceException;
    public Collection getAllOpinions() throws ServiceException;
}
