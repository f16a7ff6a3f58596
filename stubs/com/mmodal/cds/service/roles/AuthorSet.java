/*
 * Stand-in for the speech recognition vendor's client library (not served): the authors of one
 * department on the speech server.
 */
package com.mmodal.cds.service.roles;

import com.mmodal.cds.ObjectId;

public interface AuthorSet {
    AuthorDescriptor[] listAuthorContent();

    AuthorProfile getAuthorProfile(ObjectId authorId);

    /**
     * @throws java.util.NoSuchElementException when no author has that external id
     */
    AuthorProfile getAuthorProfileForExternalId(String externalId);

    /**
     * Saves the author and answers the id the server gives it.
     */
    ObjectId saveAuthorProfile(AuthorProfile author);
}
