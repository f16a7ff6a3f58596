/*
 * Holds dictation templates for a Repository. A subclass loads them in fetchTemplates, which
 * refresh runs under the object lock, and hands them over through setTemplates. setTemplates swaps
 * in a new list, marks the content as fetched and notifies each registered listener. getContent
 * hands out immutable snapshots, so readers never see a list that is half replaced.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractTemplateRepository implements Repository
{
	/**
	 * Volatile because setTemplates replaces the whole list instead of changing it, so other
	 * threads see the newest reference.
	 */
	private volatile List<MultiMethodDictationTemplate> mTemplates;
	/**
	 * Becomes true on the first non-null setTemplates call and is never reset; a null list leaves
	 * it unchanged.
	 */
	private final AtomicBoolean mHasFetchedTemplates;
	private List<RepositoryListener> mTemplateRepositoryListeners;

	protected AbstractTemplateRepository()
	{
		mTemplates = Collections.synchronizedList(new ArrayList<MultiMethodDictationTemplate>());
		mTemplateRepositoryListeners = Collections.synchronizedList(new ArrayList<RepositoryListener>());
		mHasFetchedTemplates = new AtomicBoolean();
	}

	@Override
	public synchronized void refresh()
	{
		fetchTemplates();
	}

	protected abstract void fetchTemplates();

	@Override
	public Set<MultiMethodDictationTemplate> getContent()
	{
		// A snapshot taken as a set: a list holding the same template twice yields one entry, and
		// later replacements don't change a set already returned.
		return ImmutableSet.copyOf(mTemplates);
	}

	@Override
	public void addRepositoryListener(RepositoryListener inListener)
	{
		// A null listener fails with IllegalArgumentException and is not stored.
		Preconditions.checkArgument(inListener != null);
		mTemplateRepositoryListeners.add(inListener);
	}

	@Override
	public void removeRepositoryListener(RepositoryListener inListener)
	{
		Preconditions.checkArgument(inListener != null);
		mTemplateRepositoryListeners.remove(inListener);
	}

	@Override
	public boolean hasFetchedContent()
	{
		return mHasFetchedTemplates.get();
	}

	public void setTemplates(List<MultiMethodDictationTemplate> templates)
	{
		if (templates != null)
		{
			// The caller's list is copied, so its later changes don't reach the repository.
			mTemplates = Collections.synchronizedList(new ArrayList<MultiMethodDictationTemplate>(templates));
			mHasFetchedTemplates.set(true);
			for (RepositoryListener templateRepositoryListener : getRepositoryListenersCopy())
			{
				templateRepositoryListener.contentReplaced();
			}
		}
		else
		{
			// A null list keeps the current templates and the fetched flag. Each listener gets
			// contentUpdateException with the same exception that is then thrown to the caller.
			IllegalArgumentException e = new IllegalArgumentException("Missing templates.");
			for (RepositoryListener templateRepositoryListener : getRepositoryListenersCopy())
			{
				templateRepositoryListener.contentUpdateException(e);
			}
			throw e;
		}
	}

	/**
	 * Iterating a synchronizedList needs its lock. Copying under the lock and notifying outside it
	 * lets a listener add or remove listeners during a callback without a
	 * ConcurrentModificationException.
	 */
	private ImmutableList<RepositoryListener> getRepositoryListenersCopy()
	{
		synchronized (mTemplateRepositoryListeners)
		{
			return ImmutableList.copyOf(mTemplateRepositoryListeners);
		}
	}
}
