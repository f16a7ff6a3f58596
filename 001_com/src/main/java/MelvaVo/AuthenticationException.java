package MelvaVo;

/**
 * Carries the server result code and an error category; no message or cause is passed to
 * Exception.
 */
public class AuthenticationException extends Exception{
  private final AuthErrorType errorType;
  private final ResultCode response;
  
  public AuthenticationException(ResultCode response, AuthErrorType errorType){
    super();
    this.errorType = errorType;
    this.response = response;
  }
  
  public ResultCode getResponse(){
    return this.response;
  }
  
  public AuthErrorType getErrorType(){
    return this.errorType;
  }
}
