/*
 * Defines a fixed set of named result codes as shared instances whose toString gives the code
 * text; for example, okResult prints OK.
 */
package MelvaVo;

public class ResultCode {

    /**
     * The private constructor limits instances to the constants below, so codes can be compared
     * with ==.
     */
    private ResultCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Assigned only in the constructor and never changed afterwards.
     */
    private String code;
    
    /**
     * Each constant's code text is distinct, so a toString value maps back to exactly one
     * constant.
     */
    public static final ResultCode okResult = new ResultCode("OK");
    public static final ResultCode invalidUrlResult = new ResultCode("INVALID_URL");
    public static final ResultCode dataErrorResult = new ResultCode("DATA_ERROR");
    public static final ResultCode macAuthenticationErrorResult = new ResultCode("MAC_AUTHENTICATION_ERROR");
    public static final ResultCode sidAuthenticationErrorResult = new ResultCode("SID_AUTHENTICATION_ERROR");
    public static final ResultCode passwordAuthenticationErrorResult = new ResultCode("PASSWORD_AUTHENTICATION_ERROR");
    public static final ResultCode invalidUsernamePasswordResult = new ResultCode("INVALID_USERNAME_PASSWORD");
    public static final ResultCode accountExpiredResult = new ResultCode("ACCOUNT_EXPIRED");
    public static final ResultCode newAccountResult = new ResultCode("NEW_ACCOUNT");
    public static final ResultCode maxFailuresResult = new ResultCode("MAX_FAILURES");
    public static final ResultCode lockedAccountResult = new ResultCode("LOCKED_ACCOUNT");
    public static final ResultCode passwordExpiredResult = new ResultCode("PASSWORD_EXPIRED");
    public static final ResultCode serverErrorResult = new ResultCode("SERVER_ERROR");
    public static final ResultCode unknownErrorResult = new ResultCode("UNKNOWN_ERROR");
    public static final ResultCode unsupportedResult = new ResultCode("UNSUPPORTED");

}
