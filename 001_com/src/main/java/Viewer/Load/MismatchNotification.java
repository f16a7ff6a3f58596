/*
 * Runs on the event thread to pass a database mismatch found while loading to the central error
 * reporter, logged once with critical severity under the application-data type.
 */
package Viewer.Load;

import MelvaVo.CentralErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.text.MessageFormat;

class MismatchNotification implements Runnable {
    
    final SeriesHeader header;
    final StringBuffer logMessage;
    final StringBuffer userMessage;
    final DatasetLoaderManager owner;

    MismatchNotification(DatasetLoaderManager owner, SeriesHeader header, StringBuffer userMessage, StringBuffer logMessage)
    {
        this.owner = owner;
        this.header = header;
        this.logMessage = logMessage;
        this.userMessage = userMessage;
    }
    
    @Override
    public void run()
    {
        // The context is the code followed by the study instance UID from the header.
        String contextInfo = MessageFormat.format("{0} {1}", new Object[] {"IV_28", 
                header.getStudyInstanceUid()});

        // The user and log texts are the buffers built in logMismatch, turned into strings only
        // now.
        CentralErrorReporter.getInstance().logErrorOnce(this.owner.getSession(), userMessage.toString(), logMessage.toString(), 
                contextInfo, NotificationSeverity.CRITICAL, NotificationType.APPLICATION_DATA, 
                "IV_28");
    }
    
}
