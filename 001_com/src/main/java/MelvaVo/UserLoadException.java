package MelvaVo;

/**
 * A failure to load the user that is not a refused login, such as a user record that could not be
 * read; its result code and error category are those of {@link AuthenticationException}.
 */
public class UserLoadException extends AuthenticationException {
  public UserLoadException(ResultCode response, AuthErrorType errorType) {
    super(response, errorType);
  }
}
