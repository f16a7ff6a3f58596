package UserXml;

/**
 *
 *                 Status of the request
 *             
 */
public interface Status
{

    /**
     *
     *                 The status code
     *             
     */
    public StatusCode getStatusCode();

    /**
     *
     *                 The status code
     *             
     */
    public void setStatusCode(StatusCode s);

    /**
     * Error details and code accompany the status code when a request fails.
     */
    public ErrorDetails getDetails();

    public void setDetails(ErrorDetails errordetails);

    public ErrorCode getErrorCode();

    public void setErrorCode(ErrorCode e);
}
