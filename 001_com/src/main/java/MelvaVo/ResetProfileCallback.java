package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

/**
  * Called on successful reset operation. Selects reseted profile.
  */
class ResetProfileCallback extends ProfileCallback
    {
	final ProfileIdentifier identifier;
	final ProfileListPanel owner4;

	ResetProfileCallback(ProfileListPanel owner, ProfileIdentifier identifier)
		{
		super(owner);
		owner4 = owner;
		this.identifier = identifier;
		}

	@Override
	public void handleSuccess(Object result)
        {
        // The profile is reselected using the identifier captured when the reset began, since the
        // task returns null.
        owner4.selectItem(owner4.listModel.findItem(identifier));
        }

	/**
      * Displays message about problems with reset operation.
      */
	@Override
	public void handleException(Exception e)
        {
        owner4.handleError("Cannot reset profile: " + ProfileErrorMessages.describeProfileError(e), e);
        }
    }
