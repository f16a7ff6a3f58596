/*
 * Declares the server's outcome: a StatusCode, an ErrorCode and a free-text details string.
 */
package GartaTro;

public interface Status {

    public StatusCode getStatusCode();

    public void setStatusCode(StatusCode value);

    public java.lang.String getDetails();

    public void setDetails(java.lang.String value);

    public ErrorCode getErrorCode();

    public void setErrorCode(ErrorCode value);

}
