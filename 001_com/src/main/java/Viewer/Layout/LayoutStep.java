/*
 * Holds one position in a layout sequence: the layout item, the list of steps and the index of the
 * current step, all set at construction.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import java.util.List;

public class LayoutStep implements LayoutSequenceSource {

	private final LayoutItem layoutItem;
	private final List steps;
	private final int currentStep;

	public LayoutStep(LayoutItem layoutItem, List steps, int currentStep) {
		this.layoutItem = layoutItem;
		this.steps = CollectionUtilities.finalList(steps);
		this.currentStep = currentStep;
	}

	@Override
	public LayoutItem getLayout() {
		return layoutItem;
	}

	@Override
	public List getSeriesList() {
		return steps;
	}

	@Override
	public int getIndex() {
		return currentStep;
	}

	@Override
	public String toString() {
		// A null layout item prints as null, for example null, current step: 2.
		String layoutDescription = (layoutItem == null ? "null" : layoutItem.toString());
		return layoutDescription + ", current step: " + currentStep;
	}
}
