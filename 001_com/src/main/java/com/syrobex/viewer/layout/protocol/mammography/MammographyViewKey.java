/*
 * Immutable pair of an internal view and a label, fit for use as a hash key. equals and hashCode
 * compare both fields and treat two nulls as equal.
 */
package com.syrobex.viewer.layout.protocol.mammography;

public class MammographyViewKey
{

	private final InternalMammographyView view;
	private final String label;

	public MammographyViewKey(InternalMammographyView view, String label)
	{
		this.view = view;
		this.label = label;
	}

	public InternalMammographyView getView()
	{
		return view;
	}

	public String getLabel()
	{
		return label;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For example, keys (v, null) and (v, null) are equal and hash alike, because each null
		// field contributes 0.
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((view == null) ? 0 : view.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MammographyViewKey other = (MammographyViewKey)obj;
		if (label == null)
		{
			if (other.label != null)
				return false;
		}
		else if (!label.equals(other.label))
			return false;
		if (view == null)
		{
			if (other.view != null)
				return false;
		}
		else if (!view.equals(other.view))
			return false;
		return true;
	}
}
