/*
 * Profile callback whose failure handler reports "Cannot delete profile" with a readable
 * description of the exception through the owning list panel.
 */
package MelvaVo;

class DeleteProfileCallback extends ProfileCallback {
		final ProfileListPanel owner9;
		
		DeleteProfileCallback(ProfileListPanel ref) {
			super(ref);
			owner9 = ref;
		}
		@Override public void handleException(Exception ex) {
			owner9.handleError("Cannot delete profile: "
					+ ProfileErrorMessages.describeProfileError(ex), ex);
		}
	}
