/*
 * Reacts to the outcome of a background profile activation started by
 * ProfileListPanel.activateProfile. On success it marks the activated profile in the panel's list
 * model; on failure it passes a prefixed message to the panel's error handling.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

/**
  * Called on successful activate operation. Selects activated profile.
  */
class ActivateProfileCallback extends ProfileCallback
    {
	final ProfileIdentifier identifier;
	final ProfileListPanel owner5;

	ActivateProfileCallback(ProfileListPanel owner, ProfileIdentifier identifier)
		{
		super(owner);
		owner5 = owner;
		this.identifier = identifier;
		}

	@Override
	public void handleSuccess(Object result)
        {
        // The identifier stored at construction is used, not result, because
        // ActivateProfileTask.call returns null.
        owner5.listModel.selectProfile(identifier);
        }

	/**
      * Displays message on problem with activation.
      */
	@Override
	public void handleException(Exception e)
        {
        // handleError also empties the list and shows the not-available watermark, so the list
        // must be loaded again after a failed activation.
        owner5.handleError("Cannot activate profile: " + ProfileErrorMessages.describeProfileError(e), e);
        }
    }
