package MelvaVo;

import UserXml.XmlUser;

public interface UserXmlFetcher {
  /**
   * May throw AuthenticationException2 when the user cannot be fetched with these parameters.
   */
  XmlUser fetchUser(ConnectionParams connectionParams) throws AuthenticationException2;
}
