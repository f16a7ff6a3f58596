/*
 * Error detail holding a string value and an authentication failure type.
 */
package UserXml;

public interface ErrorDetails
{

    public String getValue();

    public void setValue(String s);

    public String getAuthFailureType();

    public void setAuthFailureType(String s);
}
