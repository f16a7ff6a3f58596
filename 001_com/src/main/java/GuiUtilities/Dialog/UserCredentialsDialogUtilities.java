package GuiUtilities.Dialog;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentialValidator;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;
import GuiUtilities.Util.GuiUtilities;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Use this class to show Pacs User Authentication Dialog to the user, and get his/hers credentials for the pacs
 *
 **/
public class UserCredentialsDialogUtilities
{

    /**
     * Shared validator that accepts every input, used by the overloads that take no validator so
     * the dialog never needs a null check.
     */
    private static final UserCredentialValidator NULL_CREDENTIAL_VALIDATOR = createNullUserCredentialValidator();

    /**
     * shows the user credentials dialog
     *
     * @param parentFrame is the parent of the dialog that we show
     * @param message is the message at the top of the dialog
     * @param title is the title of the dialog
     * @return the result of the dialog, see {@link UserCredentialsDialog#getResult()}
     */
    public static UserCredentials showUserCredentialDialog(JFrame parentFrame, String message, String title)
    {
        // Starts with an empty username and caching of credentials turned on.
        return showUserCredentialDialog(parentFrame, message, title, "", true);
    }


    /**
     * Same as the three-argument form, but the given validator is consulted for the entered
     * credentials.
     */
    public static UserCredentials showUserCredentialDialog(JFrame parentFrame, String message, String title, UserCredentialValidator validator)
    {
        return showUserCredentialDialog(parentFrame, message, title, "", true, validator);
    }


    /**
     * shows the user credentials dialog
     *
     * @param parentFrame is the parent of the dialog that we show
     * @param message is the message at the top of the dialog
     * @param title is the title of the dialog
     * @param username is the default username used by the user
     * @param cacheCaredentials is the initial cache credentials choice of the dialog
     * @return the result of the dialog, see {@link UserCredentialsDialog#getResult()}
     */
    public static UserCredentials showUserCredentialDialog(JFrame parentFrame, String message, String title, String username, boolean cacheCaredentials)
    {
        return showUserCredentialDialog(parentFrame, message, title, username, cacheCaredentials, NULL_CREDENTIAL_VALIDATOR);
    }

    /**
     * Builds the modal dialog, centers it on the parent and blocks in setVisible until the dialog
     * closes; only then is getResult read.
     */
    public static UserCredentials showUserCredentialDialog(JFrame parentFrame, String message, String title, String username, boolean cacheCaredentials, UserCredentialValidator validator)
    {
        UserCredentialsDialog credentialsDialog = new UserCredentialsDialog(parentFrame, message, title, true, username, cacheCaredentials, validator);
        GuiUtilities.centerWindowOnParent(parentFrame, credentialsDialog);
        credentialsDialog.setVisible(true);
        return credentialsDialog.getResult();
    }

    /**
     * Returns a validator whose null answer means the credentials are always accepted.
     */
    private static UserCredentialValidator createNullUserCredentialValidator()
    {
        return new UserCredentialValidator()
        {
            @Override
            public String validate(UserCredentials credentials)
            {
                return null;
            }
        };
    }



    /**
     * Manual check: opens a parent frame, shows the dialog with a long message, then exits.
     */
    public static void main(String args[])
    {
        JFrame frame = new JFrame("PARENT!");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(400,400);
        frame.setVisible(true);

        // The long PACS name is there to show how the dialog copes with a wide message.
        showUserCredentialDialog(frame, "Enter the username and password for PACS 'RNDSTD1 HDHJD DJDHD DHDHD DHDHDHDHDH DHDHDHDHDH HDHDHD' ", "User Authentication", "allo", true);

        frame.dispose();
        System.exit(0);

    }

}
