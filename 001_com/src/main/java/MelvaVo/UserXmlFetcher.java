package MelvaVo;

import UserXml.XmlUser;

public interface UserXmlFetcher {
  /**
   * May throw UserLoadException when the user cannot be fetched with these parameters.
   */
  XmlUser fetchUser(ConnectionParams connectionParams) throws UserLoadException;
}
