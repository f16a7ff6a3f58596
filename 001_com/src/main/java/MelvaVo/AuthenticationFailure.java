/*
 * A UserLoadException carrying the server's result code and an error category.
 */
package MelvaVo;

public class AuthenticationFailure extends UserLoadException {
  public AuthenticationFailure(ResultCode response, AuthErrorType errorType) {
    super(response,errorType);
  }
}
