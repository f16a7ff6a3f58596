/*
 * Orders ProfileListItems by profile name, ignoring case, so "beta" sorts before "Gamma"; any
 * other object type fails the cast.
 */
package MelvaVo;

/** Orders ProfileListItems by profile name, ignoring case */
class ProfileNameComparator implements java.util.Comparator {

	@Override
   public int compare( final Object o1, final Object o2 ) {
		final ProfileListItem pl1 = (ProfileListItem)o1;
		final ProfileListItem pl2 = (ProfileListItem)o2;
		return pl1.getProfileIdentifier().getProfileName().compareToIgnoreCase(
				pl2.getProfileIdentifier().getProfileName()
		);
	}

}
