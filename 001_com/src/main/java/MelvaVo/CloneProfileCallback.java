package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

class CloneProfileCallback extends ProfileCallback
    {
	final ProfileListPanel owner3;

	CloneProfileCallback(ProfileListPanel owner)
		{
		super(owner);
		owner3 = owner;
		}

	/**
      * Called on successful clone operation. Selects newly created profile.
      */
	@Override
	public void handleSuccess(Object result)
        {
        // The task's result is taken to be the ProfileIdentifier of the new profile; any other
        // type throws ClassCastException.
        owner3.selectItem(owner3.listModel.findItem((ProfileIdentifier)result));
        }

	/**
      * Displays message about problem with clone operation.
      */
	@Override
	public void handleException(Exception e)
        {
        owner3.handleError("Cannot clone profile: " + ProfileErrorMessages.describeProfileError(e), e);
        }
    }
