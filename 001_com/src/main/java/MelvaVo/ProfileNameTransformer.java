package MelvaVo;

/** 
 * Returns the Profile Name (as opposed to the Template Name) from a ProfileListItem
 * <p>
 * Used for finding a list of only names from our ProfileListModel 
 * </p>
 */
class ProfileNameTransformer implements org.apache.commons.collections.Transformer {

	/**
	 * Stored but never read by transform.
	 */
	final ProfileListModel model;

   ProfileNameTransformer( final ProfileListModel model ) {
		this.model = model;
	}

	@Override
   public Object transform( final Object obj ) {
		final ProfileListItem item = (ProfileListItem)obj;
		// Only the profile name is returned, never the template name.
		final String profileName = item.getProfileIdentifier().getProfileName();
		return profileName;
	}

}
