package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * An item of the profile list: a profile, its backing template and whether the profile is in use.
 * <p>
 * Items render themselves through their {@link ProfileCellRenderer}.
 * </p>
 */
class ProfileListItem implements ListCellRenderer {

	/**
	 * One shared renderer serves all default items, so rendering must finish before the next cell
	 * reuses it.
	 */
	public static final ProfileCellRenderer DEFAULT_RENDERER = new ProfileCellRenderer();
	private final com.syrobex.datamodels.userprofile.ProfileIdentifier profileIdentifier;
	private final RoamingTemplateIdentifier templateIdentifier;
	private final ProfileCellRenderer renderer;
	/**
	 * Not part of equals or hashCode, so toggling it does not change an item's identity in the
	 * list.
	 */
	private boolean inUse = false;

	/** Constructs an item with the default rendered */
	public ProfileListItem(final com.syrobex.datamodels.userprofile.ProfileIdentifier profileIdentifier,
      final RoamingTemplateIdentifier templateIdentifier)
   {
		this(profileIdentifier, templateIdentifier, DEFAULT_RENDERER);
	}


	/** Full constructor specifies a non-default renderer for this item */
   public ProfileListItem(final com.syrobex.datamodels.userprofile.ProfileIdentifier profileIdentifier,
         final RoamingTemplateIdentifier templateIdentifier, final ProfileCellRenderer renderer)
   {
		this.profileIdentifier = profileIdentifier;
		this.templateIdentifier = templateIdentifier;
		this.renderer = renderer;
	}


	/** @return flag if this item should be highlighted as "in-use" */
	public boolean isInUse() {
		return this.inUse;
	}


	/** Flag that this item should be highlighted as "in-use" */
	public void setInUse(final boolean inUse) {
		this.inUse = inUse;
	}

	/** @return the profile identifier associated with this item */
	public com.syrobex.datamodels.userprofile.ProfileIdentifier getProfileIdentifier() {
		return this.profileIdentifier;
	}

	/** @return the template identifier associated with this item */
	public RoamingTemplateIdentifier getTemplateIdentifier() {
		return this.templateIdentifier;
	}


	/** Renders the given item in the list with the associated renderer */
	@Override
   public java.awt.Component getListCellRendererComponent(final JList list, final Object value, final int index,
         final boolean isSelected, final boolean cellHasFocus)
   {
		// Renders the value argument, not this item, since a list uses one renderer for every
		// cell.
		return this.renderer.renderProfile(list, (ProfileListItem)value, isSelected, cellHasFocus);
	}


	/**
	 * Boolean that indicates whether the profile name and the template's name is the same or not.
	 */
	public boolean isMatchingTemplate() {
		final RoamingTemplateIdentifier rti = getTemplateIdentifier();

		// A profile without a template never matches, so it is shown unmatched and is deletable.
		if ( rti == null ) {
			return false;
		}
		// Exact, case-sensitive name comparison; a profile named "radiologist" would not match
		// "Radiologist".
		return getProfileIdentifier().getProfileName().equals(rti.getTemplateName());
	}


	/**
	 * Equals and hashCode computed from the profile and template identifiers
	 */
	@Override
   public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-based combination; null fields add 0, consistent with equals treating two
		// nulls as equal.
		result =
         prime * result + ((this.profileIdentifier == null) ? 0 : this.profileIdentifier.hashCode());
		result =
         prime * result + ((this.templateIdentifier == null) ? 0 : this.templateIdentifier.hashCode());
		return result;
	}


	/**
	 * Equality by the {@link com.syrobex.datamodels.userprofile.ProfileIdentifier}
	 * and the {@link com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier} of an item
	 */
	@Override
   public boolean equals(final Object obj) {

		// easy cases
		if (this == obj) {
         return true;
      }
		if (obj == null) {
         return false;
      }
		// Exact class comparison, so a subclass item never equals a plain one, keeping equals
		// symmetric.
		if (getClass() != obj.getClass()) {
         return false;
      }

		// now it has to be another profile list item..
		final ProfileListItem other = (ProfileListItem)obj;
		if (this.profileIdentifier == null) {
			if (other.profileIdentifier != null) {
            return false;
         }
		}
		else if (!this.profileIdentifier.equals(other.profileIdentifier)) {
         return false;
      }

		if (this.templateIdentifier == null) {
			if (other.templateIdentifier != null) {
            return false;
         }
		}
		else if (!this.templateIdentifier.equals(other.templateIdentifier)) {
         return false;
      }

		return true;
	}

}
