/*
 * Feeds SendTaskManager.updateEntries three outgoing series, two created at one date and one at
 * another, and checks the tasks it registers in a TaskRegistry. There is one task per creation
 * date, and its progress and final messages count that date's series. A second update, after one
 * series changes state, must reuse the same TaskHandle rather than add tasks.
 */
package com.syrobex.viewer.taskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Utilities > Queue Manager: the background sends waiting in the outgoing-series table show as one
 * task per send request (the series' creation date), their progress counted over its series
 * (SendTaskManager.updateEntries on each refresh); a later refresh moves the same task on.
 */
public class SendQueueTasksTest
{
    @Test
    public void queuedSeriesShowAsOneTaskPerSendRequest() throws Exception
    {
        TaskRegistry registry = new TaskRegistry();
        SendTaskManager sends = new SendTaskManager(registry);
        // All three series share one destination, so the two tasks can only come from the two
        // creation dates.
        Date first = new Date(1000000L);
        Date second = new Date(2000000L);
        OutgoingSeries sentOne = series(first, OutgoingSeries.SENT);
        OutgoingSeries pendingOne = series(first, OutgoingSeries.PENDING);
        OutgoingSeries failed = series(second, OutgoingSeries.FAILED);

        sends.updateEntries(Arrays.asList(sentOne, pendingOne, failed));
        List tasks = registry.getTasksByType(SendTaskManager.SEND_TASK_KIND);
        assertEquals(2, tasks.size());
        // The first date has one series sent and one pending, which gives 1/2 progress on a task
        // that is still active.
        TaskHandle running = handle(sends, first);
        assertEquals("1/2 Series", running.getProgressMessage());
        assertEquals(TaskStatus.ACTIVE, running.getStatus());
        // The second date's only series failed, so nothing is left to run: the task is done, with
        // one error and no success.
        TaskHandle errors = handle(sends, second);
        assertEquals("1 series had errors, 0 completed successfully", errors.getMessage());
        assertEquals(TaskStatus.DONE, errors.getStatus());

        pendingOne.setState(OutgoingSeries.SENT);
        sends.updateEntries(Arrays.asList(sentOne, pendingOne, failed));
        // getTasks counts tasks of every kind, so two here shows the refresh added none.
        assertEquals(2, registry.getTasks().size());
        assertSame(running, handle(sends, first));
        assertEquals("2 series sent successfully", running.getMessage());
        assertEquals(TaskStatus.DONE, running.getStatus());
    }

    private static TaskHandle handle(SendTaskManager sends, Date date)
    {
        // Reads the package-visible entriesByDate map directly, keyed by the same Date objects the
        // series were created with.
        return ((TaskControl) sends.entriesByDate.get(date)).getHandle();
    }

    private static OutgoingSeries series(Date createdOn, OutgoingSeries.StoreState state)
    {
        OutgoingSeries series = new OutgoingSeries();
        series.setProperty(OutgoingSeries.CreatedOn, createdOn);
        series.setProperty(OutgoingSeries.DestinationAeTitle, "PACS");
        series.setProperty(OutgoingSeries.DestinationHost, "127.0.0.1");
        series.setProperty(OutgoingSeries.DestinationPort, Integer.valueOf(104));
        series.setLastUpdated(createdOn);
        series.setState(state);
        return series;
    }
}
