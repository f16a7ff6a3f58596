package MelvaVo;

/**
 * A failure to load the user that is not a refused login, such as a user record that could not be
 * read; its result code and error category are those of {@link AuthenticationException}.
 */
public class AuthenticationException2 extends AuthenticationException {
  public AuthenticationException2(ResultCode response, AuthErrorType errorType) {
    super(response, errorType);
  }
}
