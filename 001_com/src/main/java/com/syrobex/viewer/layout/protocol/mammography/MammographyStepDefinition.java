package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Wraps a layout definition and adds a fixed view set plus a list of layouts per view. Layout,
 * companion views, item list and populated flag come from the wrapped definition, and size is a
 * shared constant. Equality and hashing cover the view set, the layout map and the delegate.
 */
public class MammographyStepDefinition implements StepDefinition {

	private final MammographyLayoutDefinition delegate;
	private final Set views;

	private final Map layoutsByView;

	public MammographyStepDefinition(MammographyLayoutDefinition delegate, Set views,
			Map layoutsByView) {

		this.delegate = delegate;
		this.views = CollectionUtilities.finalSet(views);
		this.layoutsByView = CollectionUtilities.finalMap(layoutsByView);
	}

	public Set getViews() {
		return views;
	}

	public List layoutsFor(MammographyViewEntry view) {
		// Membership is checked against the delegate's item list, not against views. A view can
		// therefore pass here yet have no entry in layoutsByView.
		if (!this.getDelegateViews().contains(view)) {
			throw new IllegalArgumentException("The view is not part of this step definition: " + view);
		}

		// A known view with no entry gets an immutable empty list rather than null.
		if (!layoutsByView.containsKey(view))
			return Collections.emptyList();

		// The cast assumes every map value is a List.
		return (List)layoutsByView.get(view);
	}

	public GridSize getLayout() {
		return delegate.getLayout();
	}

	@Override
	public int getSize() {
		// Returns the shared minimum count whatever the number of views.
		return StepDefinitionUtils.minimumSupportedCount;
	}

	@Override
	public Set getCompanionViews() {
		return delegate.getCompanionViews();
	}

	public List getDelegateViews() {
		return delegate.getItems();
	}

	@Override
	public UUID getUuid() {
		// Both this and isBuiltIn throw, so callers must not ask this step for a UUID or a
		// built-in flag.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBuiltIn() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasPopulatedViews() {
		return delegate.hasPopulatedViews();
	}

	/**
	 * Uses the same three fields as equals, so equal objects hash alike; a null field contributes
	 * 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((layoutsByView == null) ? 0 : layoutsByView.hashCode());
		result = prime * result + ((views == null) ? 0 : views.hashCode());
		result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		MammographyStepDefinition other = (MammographyStepDefinition)obj;
		if (layoutsByView == null) {
			if (other.layoutsByView != null)
				return false;
		} else if (!layoutsByView.equals(other.layoutsByView))
			return false;
		if (views == null) {
			if (other.views != null)
				return false;
		} else if (!views.equals(other.views))
			return false;
		if (delegate == null) {
			if (other.delegate != null)
				return false;
		} else if (!delegate.equals(other.delegate))
			return false;
		return true;
	}
}
