/*
 * Fetches a user record from a server's XML data servlet and turns the server's result code into
 * success or an exception that carries a localized title and message. fetchUser loads the user
 * through UserLoader, checks the login status, and then checks the user's accepted-terms value. A
 * bad status is therefore reported before the agreement is looked at. Messages for known failure
 * codes are built once in a static table. An expired password or an agreement not accepted instead
 * gets a message with a link built from the server URL and the theme's hyperlink color.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class PacsUserAuthenticator implements UserXmlFetcher {
    
    /**
     * Passed to UserLoader.loadUser as the servlet path on every fetch.
     */
    public static final String servletPath = "/XmlDataServlet/XmlDataServlet.Execute";

    /**
     * Appended after an HTML line break to four of the account-state messages and to the load
     * error message.
     */
    private static final String contactAdminMessage = PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.ContactAdmin.Message");
    
    /**
     * Filled once by the static block; buildLoginFailure uses the unknown-error message for codes
     * that are not in it.
     */
    private static Map errorMessages = new HashMap();
    
    static {
        errorMessages.put(ResultCode.macAuthenticationErrorResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.MacError.Message"));
        errorMessages.put(ResultCode.sidAuthenticationErrorResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.SidError.Message"));
        errorMessages.put(ResultCode.passwordAuthenticationErrorResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.PasswordError.Message"));
        errorMessages.put(ResultCode.invalidUsernamePasswordResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.InvalidUsernamePassword.Message"));
        errorMessages.put(ResultCode.accountExpiredResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.AccountExpired.Message") + "<br>" + contactAdminMessage);
        errorMessages.put(ResultCode.newAccountResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.NewAccount.Message") + "<br>" + contactAdminMessage);
        errorMessages.put(ResultCode.maxFailuresResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.MaxFailures.Message") + "<br>" + contactAdminMessage);
        errorMessages.put(ResultCode.lockedAccountResult, PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.LockedAccount.Message") + "<br>" + contactAdminMessage);
    }
    
    @Override
    public XmlUser fetchUser(ConnectionParams params) throws UserLoadException {
        UserLoader loader = new UserLoader();
        XmlUser user = loader.loadUser(params.getBaseUrl(),
                                       servletPath,
                                       params.getUsername(),
                                       params.getSessionId(),
                                       params.getPassword(),
                                       params.getToken());
        // The status is read from the same loader after loadUser returns; a failing status throws
        // here, before the terms check.
        checkLoginResult(loader.getLastStatus(), params);
        checkAcceptedTerms(loader.getLastStatus(), user, params);
        return user;
    }

    public static void checkLoginResult(ResultCode result, ConnectionParams connectionParams) throws UserLoadException {
        // Unsupported and OK both count as success; the four loading or server errors become a
        // plain UserLoadException, and every other code becomes an AuthenticationFailure with a
        // login message.
        if (result == ResultCode.unsupportedResult || result == ResultCode.okResult) {
            return;
        } else if (result == ResultCode.invalidUrlResult || result == ResultCode.dataErrorResult  ||
                   result == ResultCode.serverErrorResult || result == ResultCode.unknownErrorResult) {
            throw new UserLoadException(result, buildErrorLoadingFailure(connectionParams.getUsername(), connectionParams.getRealm()));
        } else {
            throw new AuthenticationFailure(result, buildLoginFailure(connectionParams.getBaseUrl(), result));
        }
    }

    private static AuthErrorType buildLoginFailure(URL baseUrl, ResultCode result) {
        String errorMessage;
        // Password expiry is the only login code whose message contains a link.
        if (result == ResultCode.passwordExpiredResult) {
            URL portalUrl;
            try {
                // The path starts with a slash, so it replaces any path in the base URL and keeps
                // only its scheme, host and port.
                portalUrl = new URL(baseUrl, "/InteleBrowser/app");
            } catch (MalformedURLException e) {
                // A malformed URL is wrapped in the unchecked ViewerRuntimeException instead of
                // being reported as a login failure.
                throw new ViewerRuntimeException(e);
            }
            final String hexColor = themeHexColor();
            // themeHexColor pads to six hex digits, so this holds whenever assertions are enabled.
            assert hexColor.length() == 6;
            errorMessage = MessageFormat.format(PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.PasswordExpired.Message"),
                                            new Object[] { hexColor, portalUrl});
        } else {
            errorMessage = (String) errorMessages.get(result);
            if (errorMessage == null) {
                errorMessage = PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.UnknownError.Message");
            }
        }
        return new AuthErrorType(PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.LoginFailure.MessageTitle"), errorMessage);
    }

    private static AuthErrorType buildErrorLoadingFailure(final String username, final String realm) {
        // The message pattern receives the user name as {0} and the realm as {1}.
        return new AuthErrorType(PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.ErrorLoading.MessageTitle"),
                MessageFormat.format(PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.ErrorLoading.Message"), new Object[] { username, realm })
               + "<br>" + contactAdminMessage);
    }
    
    private static void checkAcceptedTerms(ResultCode result, XmlUser user, ConnectionParams connectionParams) throws UserLoadException {
        // A blank value means the server sent no terms value; login continues with a warning
        // instead of failing.
        if (!StringCheck.isStringBlank(user.getAcceptedTerms())) {
            String s = user.getAcceptedTerms();
            // Any value other than NotEnforced that is not "true" (case ignored) fails the login:
            // "true" or "TRUE" passes, and "false" or "yes" fails.
            if (!"NotEnforced".equals(s) && !(new Boolean(s)).booleanValue()) {
                // The status passed on is the login result, which is OK or unsupported by this
                // point because checkLoginResult has already returned.
                throw new AuthenticationFailure(result, buildAccountAgreementFailure(connectionParams.getBaseUrl(), connectionParams.getSessionId()));
            }
        } else {
            DebugManager.getDefault().printWarning("Accepted Terms attribute is blank. We'll continue even is the account agreement cannot be verified.");
        }
    }
    
    private static AuthErrorType buildAccountAgreementFailure(URL baseUrl, String sessionId) {
        URL agreementUrl;
        try {
            agreementUrl = new URL(baseUrl, "InteleBrowser/AccountAgreement?sessionId=" + sessionId);
        } catch (MalformedURLException e) {
            throw new ViewerRuntimeException(e);
        }
        final String errorMessage = MessageFormat.format(PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.AcceptAgreement.Message"),
                                                     new Object[] { themeHexColor(), agreementUrl });
        return new AuthErrorType(PacsAuthLocalization.getMessage("DefaultPacsUserAuthenticator.AccountAgreement.MessageTitle"), errorMessage);
    }

    /**
     * Masks off the alpha byte and formats the RGB part as six lowercase hex digits; the white
     * fallback 0xFFFFFFFF gives ffffff, and opaque pure blue gives 0000ff.
     */
    private static String themeHexColor() {
        Color c = ThemeUtils.getThemeColor("Login.Hyperlink.default", Color.WHITE);
        final PrintfFormat f = new PrintfFormat("%06x");
        return f.sprintf(0x00FFFFFF & c.getRGB());
    }
}
