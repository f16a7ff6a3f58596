/*
 * Immutable set of values for connecting to a server: base URL, username, password or session id,
 * realm and token.
 */
package MelvaVo;

import java.net.URL;

public class ConnectionParams {
  private final URL baseUrl;
  private final String username;
  private final String password;
  private final String sessionId;
  private final String realm;
  private final String token;
  
  public ConnectionParams(URL _baseUrl, String _username, String _password, String _sessionId, String _realm, String _token){
    // At least one way to authenticate is required: a password or an existing session id. Either
    // may be null, but not both.
    if (_password == null && _sessionId == null)
      throw new IllegalArgumentException("Either the password of the sessionId must be provided.");
    this.baseUrl = _baseUrl;
    this.username = _username;
    this.password = _password;
    this.sessionId = _sessionId;
    this.realm = _realm;
    this.token = _token;
  }

  public URL getBaseUrl(){
    return this.baseUrl;
  }
  public String getUsername(){
    return this.username;
  }
  public String getPassword(){
    return this.password;
  }
  public String getSessionId(){
    return this.sessionId;
  }
  public String getRealm(){
    return this.realm;
  }
  public String getToken(){
    return this.token;
  }
  /**
   * Only the base URL and username are printed, so the password, session id and token stay out of
   * logs.
   */
  @Override
  public String toString(){
    return String.format("BaseUrl=[%s] Username=[%s]", getBaseUrl(), getUsername());
  }
}
