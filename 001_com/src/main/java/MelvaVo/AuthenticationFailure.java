package MelvaVo;

/**
 * Same data as its parent; lets callers catch authentication failures separately.
 */
public class AuthenticationFailure extends AuthenticationException2 {
  public AuthenticationFailure(ResultCode response, AuthErrorType errorType) {
    super(response,errorType);
  }
}
