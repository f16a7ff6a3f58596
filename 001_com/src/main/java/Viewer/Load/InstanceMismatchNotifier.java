/*
 * Reports a mismatch between the expected and loaded instance counts of a series to the central
 * error reporter as a critical application-data error. SeriesLoader posts it to the AWT event
 * queue.
 */
package Viewer.Load;

import DateUtilities.DateStringBuilder;

import MelvaVo.CentralErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import java.text.MessageFormat;

class InstanceMismatchNotifier implements Runnable {
    final String title;
    final String message;
    final SeriesLoader owner;

    InstanceMismatchNotifier(SeriesLoader owner, String title, String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // The details combine the current date and hour, the code IV_27 and the owning loader's
        // study UID, which is empty when no series header was cached.
        String details = MessageFormat.format("{0} {1} {2}", DateStringBuilder.getCurrentDateAndHour(),
                                              "IV_27", owner.studyInstanceUid);
        CentralErrorReporter.getInstance().logErrorOnce(owner.dataSource.getSession(), title, message, details,
                NotificationSeverity.CRITICAL, NotificationType.APPLICATION_DATA, "IV_27");
    }
}
