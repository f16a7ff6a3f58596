package com.syrobex.lib.desktoputilities.persistence;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Describes basic capabilities a repository.
 */
public interface Repository<T>
{
    /**
     * Refreshes the contents of the repository.
     */
    void refresh();

    /**
     * Returns the set contents of the repository. The modification and the iterator modification property of this Set is not guaranteed.
     * @return the set contents of the repository.
     */
    Set<T> getContent();

    /**
     * If the content has been fetched previously.
     * @return true if the content has been fetched previously.
     */
    boolean hasFetchedContent();

    /**
     * Add a repository listener to listen to content.
     * @param listener added to listen to content.
     */
    void addRepositoryListener(RepositoryListener<T> listener);

    /**
     * Remove a repository listener from listening to content.
     * @param listener removed from listening to content
     */
    void removeRepositoryListener(RepositoryListener<T> listener);

    /**
     * Null repository that does nothing for every method.
     */
    public static class NullRepository<T> implements Repository<T>
    {

        public void refresh()
        {
        }

        /**
         * Returns an empty new set on every call. hasFetchedContent below is always true, so
         * callers never wait on a fetch.
         */
        public Set<T> getContent()
        {
            return Sets.newHashSet();
        }

        public void addRepositoryListener(RepositoryListener<T> listener)
        {
        }

        public void removeRepositoryListener(RepositoryListener<T> listener)
        {
        }

        public boolean hasFetchedContent()
        {
            return true;
        }

    }
}
