package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * List model for an application-level profile listing.
 * <p>
 * This display manager for profiles knows well enough how to create useful items, display
 * them in a list and allows asking for the highlighted profile.
 * This functionality is isolated here so that the rest of the application does not
 * need to know about "ListData" is the list elements are {@link ProfileListItem}, etc.
 * </p>
 */
class ProfileListModel extends javax.swing.AbstractListModel {

	/**
	 * Replaced as a whole by setProfiles, not only mutated; kept sorted by name after each
	 * addition.
	 */
	private List /* of ProfileListItem */ profileItems = new java.util.ArrayList();

	private static final java.util.Comparator NAME_COMPARATOR = new ProfileNameComparator();


	/** 
	 * @param profiles the profile identifiers and their backing templates
	 */
	public synchronized void setProfiles( final com.syrobex.datamodels.userprofile.ProfileIdentifierCollection profiles ) {
		// Clearing first notifies listeners of the old list before it is replaced.
		clear();
		final List profs = new ArrayList();
		for ( final Iterator it = profiles.getProfileIdentifiers().iterator(); it.hasNext(); ) {
			final com.syrobex.datamodels.userprofile.ProfileIdentifier p =
            (com.syrobex.datamodels.userprofile.ProfileIdentifier)it.next();
			profs.add( createItem( p, profiles.getBackingTemplateIdentifier( p ) ) );
		}
		this.profileItems = profs;
		sortItems();
		// Notifies the whole new range; an empty collection gives a range of 0 to -1.
		notifyChanged();
	}


	/** Removes all elements from the list */
	public synchronized void clear() {
		this.profileItems.clear();
		notifyChanged();
	}

	
	public void addProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier profile,
                          final RoamingTemplateIdentifier rti)
   {
		addItem( createItem( profile, rti ) );
	}

	
	/**
	 * Inserts the given item into the list at the appropriate location.
	 * 
	 */
	public synchronized void addItem(final ProfileListItem item) {
		this.profileItems.add(item);
		sortItems();
		notifyChanged();
	}
	
	
	/** 
	 * Flags the given profile as the one in-use.
	 *  
	 */
	public synchronized void selectProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier ip ) {
		// An unknown profile leaves the current in-use flag unchanged.
		final ProfileListItem found = findItem( ip );
		if ( found == null ) {
         return;
      }

		// Only one item is in use at a time: the previous one is cleared before the new one is
		// flagged.
		final ProfileListItem prev = getSelectedItem();
		if (prev != null) {
         prev.setInUse(false);
      }
		// No change event is fired here, so the list repaints the new state only when it next
		// redraws.
		found.setInUse(true);
	}


	private ProfileListItem createItem( final com.syrobex.datamodels.userprofile.ProfileIdentifier p,
                                       final RoamingTemplateIdentifier rti ) 
   {
		return new ProfileListItem( p, rti );
	}
	
	
	public synchronized void removeProfile( final com.syrobex.datamodels.userprofile.ProfileIdentifier item ) {
		// A missing profile passes null on; removing null leaves the list unchanged but still
		// fires a change.
		removeItem( findItem( item ) );
	}
	

	public synchronized void removeItem( final ProfileListItem item ) {
		this.profileItems.remove( item );
		notifyChanged();
	}
	
	
	public synchronized ProfileListItem findItem( final com.syrobex.datamodels.userprofile.ProfileIdentifier ip ) {
		for ( final Iterator it = this.profileItems.iterator(); it.hasNext(); ) {
			final ProfileListItem item = (ProfileListItem)it.next();
			// Matches by profile identifier only; the template takes no part.
			if ( item.getProfileIdentifier().equals( ip ) ) {
            return item;
         }
		}
		return null;
	}


	/** Keeps the list of items sorted by profile name, ignoring case */
	private synchronized void sortItems() {
		// Case-insensitive order, so "b&W" and "B&W" sort together.
		Collections.sort( this.profileItems, NAME_COMPARATOR );
	}


	/**
	 * Returns the currently in-use item.
	 */
	public synchronized ProfileListItem getSelectedItem() {
		for ( final Iterator it = this.profileItems.iterator(); it.hasNext(); ) {
			final ProfileListItem item = (ProfileListItem)it.next();
			if ( item.isInUse() ) {
            return item;
         }
		}
		return null;
	}
	
	
	/**
	 * Retuns a ProfileListItem from the list based on the index, or null if the index is out of range.
	 */
	@Override
   public synchronized Object getElementAt(final int index) {
		if ( index >= 0 && index < this.profileItems.size() ) {
			return this.profileItems.get( index );
		}
		return null;
	}

	
	/** Returns the number of elements in this list */
	@Override
   public synchronized int getSize() {
		return this.profileItems.size();
	}
	
	
	/** Notifies listeners that the whole list has changed */
	public void notifyChanged() {
		// Reports every index as changed, not the exact added or removed range; on an empty list
		// the range is 0 to -1.
		fireContentsChanged( this, 0, getSize() - 1 );
	}


	/** Indicates if this list contains a profile of the given name */
	public boolean containsProfileNamed(final String name) {
		// Case-insensitive, the same rule as the sort, so "clinician" counts as taken when
		// "Clinician" exists.
		for ( final Iterator it = this.profileItems.iterator(); it.hasNext(); ) {
			final ProfileListItem plm = (ProfileListItem)it.next();

			if (
						 plm.getProfileIdentifier().getProfileName().equalsIgnoreCase( name )
			) {
					return true;
			}
		}

		return false;
	}


	/** Returns a transformed list containing only profile names - not the items we keep in the model */
	public List getProfileNames() {
		// The result lists the names in the model's current sorted order.
		final org.apache.commons.collections.Transformer ti = new ProfileNameTransformer( this );
		return DataStructures.CollectionUtilities.collect(this.profileItems, ti);
	}
	

}
