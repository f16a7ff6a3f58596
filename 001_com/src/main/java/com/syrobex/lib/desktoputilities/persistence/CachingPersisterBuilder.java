/*
 * Factory that builds a raw-typed caching persister from a domain context of type C.
 */
package com.syrobex.lib.desktoputilities.persistence;

public interface CachingPersisterBuilder<C>
{
    @SuppressWarnings("rawtypes")
    CachingPersister buildCachingPersister(C domainContext);

}
