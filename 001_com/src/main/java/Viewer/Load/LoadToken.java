package Viewer.Load;

/**
 * Marks a dicom load as in progress. {@link LoadErrorMonitor} holds tokens weakly and only reports
 * dicom storage association errors while at least one token is held.
 */
public class LoadToken
{
}
