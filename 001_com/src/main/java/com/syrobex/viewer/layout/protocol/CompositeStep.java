/*
 * Groups a non-empty list of protocol steps into one step. Its index and priority are those of its
 * first member, and its equality and hash code depend on the whole list.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import java.util.List;

public class CompositeStep implements ProtocolStep {
	private final List steps;

	public CompositeStep(List steps) {
		// Rejected because getIndex and getPriority read element 0.
		if (steps.isEmpty()) {
			throw new IllegalArgumentException("Cannot create a CompositeStepProtocol with an empty list");
		}
		this.steps = CollectionUtilities.finalList(steps);
	}

	public List getSteps() {
		return steps;
	}

	@Override
	public int getIndex() {
		return ((ProtocolStep2) steps.get(0)).getIndex();
	}

	@Override
	public int getPriority() {
		return ((ProtocolStep2) steps.get(0)).getPriority();
	}

	/**
	 * Built from the list's hash alone, so lists that are equal element by element, in order, give
	 * equal composites with equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((steps == null) ? 0 : steps.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CompositeStep other = (CompositeStep) obj;
		if (steps == null) {
			if (other.steps != null) {
				return false;
			}
		} else if (!steps.equals(other.steps)) {
			return false;
		}
		return true;
	}

}
