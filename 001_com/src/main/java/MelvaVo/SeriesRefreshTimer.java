/*
 * Periodically decides whether to look for new studies. start() creates a Swing Timer at the
 * manager's read interval, and each tick calls run(). run() scans every series in the patient
 * registry and starts a SeriesLoader check only if some series date lies within the read window.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;

import javax.swing.Timer;

class SeriesRefreshTimer implements ActionListener, Runnable
{
    private Timer timer;
    final SeriesManager owner;

    SeriesRefreshTimer(SeriesManager seriesmanager)
    {
        super();
        owner = seriesmanager;
    }

    @Override
    public void run()
    {
        List list = owner.patientRegistry.getAllSeries();
        java.util.HashSet hashset = new HashSet();
        java.util.Iterator iterator = list.iterator();
        do
        {
            do
            {
                if (!iterator.hasNext())
                    break;
                Series2 series = (Series2)iterator.next();
                // A series counts when its date is at most readWindowMillis in the past. Series
                // without a date never count.
                if (series.getSeriesDate() != null && System.currentTimeMillis() - series.getSeriesDate().getTime() <= owner.readWindowMillis())
                    hashset.add(series.getPatient().getPatientId());
            } while (true);
            break;
        } while (true);
        // Only reload when at least one series is recent enough
        if (hashset.size() == 0)
        {
            return;
        } else
        {
            (new SeriesLoader(owner.session, owner.readWindowMillis())).checkForNewStudies();
            return;
        }
    }

    /**
     * Stops any earlier timer before creating a new one, so repeated calls leave only the newest
     * timer ticking.
     */
    public void start()
    {
        stop();
        timer = new Timer(owner.readIntervalMillis(), this);
        timer.start();
    }

    public void stop()
    {
        if (timer == null)
        {
            return;
        } else
        {
            timer.stop();
            return;
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        run();
    }
}
