/*
 * Checked exception that createFeature may throw, wrapping a message and a cause.
 */
package Viewer.Feature;

public class FeatureException extends Exception
{
    public FeatureException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
