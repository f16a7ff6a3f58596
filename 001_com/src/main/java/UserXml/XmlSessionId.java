/*
 * Session identifier string with an integer timeout and a unified session management flag, each
 * readable and settable.
 */
package UserXml;

public interface XmlSessionId
{

    public String getValue();

    public void setValue(String s);

    public int getTimeout();

    public void setTimeout(int i);

    public boolean isUnifiedSessionManagement();

    public void setUnifiedSessionManagement(boolean flag);
}
