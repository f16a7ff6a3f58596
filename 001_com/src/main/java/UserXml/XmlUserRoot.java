/*
 * Top-level content: the user, the request status and the major and minor schema version numbers,
 * all settable.
 */
package UserXml;

public interface XmlUserRoot
{

    public XmlUser getUser();

    public void setUser(XmlUser xmluser);

    public Status getStatus();

    public void setStatus(Status status);

    public int getSchemaVersionMajor();

    public void setSchemaVersionMajor(int i);

    public int getSchemaVersionMinor();

    public void setSchemaVersionMinor(int i);
}
