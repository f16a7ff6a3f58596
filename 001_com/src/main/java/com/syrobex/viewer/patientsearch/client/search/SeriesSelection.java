/*
 * Wraps a selection that is either all series records or all study records, decided by the type of
 * the first item, and keeps it sorted. Query methods read the "Status" attribute of each record.
 * getLoadedSeries gathers online series, while getActiveKeys and countActive look at offline or
 * unavailable items. countRetrieving and the two first-match methods scan the flattened series
 * list from getSeries, which is built once and cached. Status values are compared by reference.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesComparator;
import MelvaVo.SeriesRecord;
import MelvaVo.StatusValue;
import MelvaVo.StudyRecord;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SeriesSelection {
    /**
     * Sorted copy of the constructor list, fixed-size because it comes from Arrays.asList; null
     * when the constructor received null.
     */
    List items;
    boolean seriesLevel;
    List seriesCache;

    /**
     * A null or empty list leaves seriesLevel false, so an empty list is treated as study level.
     * seriesLevel must be set before sortItems runs, because sortItems branches on it.
     */
    public SeriesSelection(List items) {
        if (items != null && items.size() > 0) {
            this.seriesLevel = items.get(0) instanceof SeriesRecord;
        }
        this.items = sortItems(items);
    }

    private List sortItems(List items) {
        if (items == null) {
            return null;
        }
        // Used for series in both modes: directly at series level, and inside each study at study
        // level.
        SeriesComparator modeSortOrder = new SeriesComparator("PName", true, "SerDate", true, "SerNum", true);
        if (seriesLevel) {
            // Sort series by PN, SD and series number:
            SeriesRecord[] sortedArray = (SeriesRecord[])items.toArray(new SeriesRecord[0]);
            Arrays.sort(sortedArray, modeSortOrder);
            return Arrays.asList(sortedArray);
        }
        // Sort series within studies by SerDate:
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            StudyRecord watItm = (StudyRecord)iterator.next();
            watItm.sortSeries(modeSortOrder);
        }
        // Sort studies by StuDate (by patient name first!):
        StudyRecord[] sortedArray = (StudyRecord[])items.toArray(new StudyRecord[0]);
        Arrays.sort(sortedArray, new SeriesComparator("PName", true, "StuDate", true, null, true));
        return Arrays.asList(sortedArray);
    }

    public List getItems() {
        return items;
    }

    public boolean isSeriesLevel() {
        return seriesLevel;
    }

    /**
     * Built on the first call and cached; this class does not change items after construction, so
     * the cache stays valid. At study level the series are grouped by study, in the sorted study
     * order.
     */
    public List getSeries() {
        if (seriesCache == null) {
            if (seriesLevel) {
                seriesCache = new ArrayList(items);
            } else {
                List series = new ArrayList();
                for (int i = 0, n = items.size(); i < n; ++i) {
                    StudyRecord study = (StudyRecord)items.get(i);
                    series.addAll(study.getSeriesMap().values());
                }
                seriesCache = series;
            }
        }
        return seriesCache;
    }

    public boolean containsSeries(SeriesRecord cser) {
        // The key is read from cser using cser's own key name. At study level the key is looked up
        // among the keys of each study's series map, so those maps must be keyed by the same
        // attribute.
        String key = (String)cser.getAttribute(cser.getKeyName());
        if (seriesLevel) {
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                SeriesRecord watSer = (SeriesRecord)iterator.next();
                if (key.equals(watSer.getAttribute(cser.getKeyName()))) {
                    return true;
                }
            }
        } else {
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                StudyRecord watStu = (StudyRecord)iterator.next();
                if (watStu.getSeriesMap().containsKey(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collect all selected series whose status is online; an online study
     * contributes all of its series.
     */
    public List getLoadedSeries() {
        List selected = new ArrayList();
        if (seriesLevel) {
            for (int i = 0, n = items.size(); i < n; ++i) {
                SeriesRecord ser = (SeriesRecord)items.get(i);
                if ((StatusValue)ser.getAttribute("Status") == StatusValue.ONLINE) {
                    selected.add(ser);
                }
            }
        } else {
            for (int i = 0, n = items.size(); i < n; ++i) {
                StudyRecord study = (StudyRecord)items.get(i);
                if ((StatusValue)study.getAttribute("Status") == StatusValue.ONLINE) {
                    Collection ser1 = study.getSeriesMap().values();
                    selected.addAll(ser1);
                } else {
                    Collection ser2 = study.getSeriesMap().values();
                    for (Iterator it = ser2.iterator(); it.hasNext();) {
                        SeriesRecord ser = (SeriesRecord)it.next();
                        if ((StatusValue)ser.getAttribute("Status") == StatusValue.ONLINE) {
                            selected.add(ser);
                        }
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Collects studies, not series: at series level it takes the owning study of each offline or
     * unavailable series, and at study level it takes the study itself. The LinkedHashSet keeps
     * first-seen order and drops repeats, so three unavailable series of one study yield a single
     * entry.
     */
    public Set getActiveKeys() {
        Set selected = new LinkedHashSet();
        if (seriesLevel) {
            for (int i = 0, n = items.size(); i < n; ++i) {
                SeriesRecord ser = (SeriesRecord)items.get(i);
                StatusValue status = (StatusValue)ser.getAttribute("Status");
                if (status == StatusValue.OFFLINE || status == StatusValue.UNAVAILABLE) {
                    selected.add(ser.getStudy());
                }
            }
        } else {
            for (int i = 0, n = items.size(); i < n; ++i) {
                StudyRecord study = (StudyRecord)items.get(i);
                StatusValue status = (StatusValue)study.getAttribute("Status");
                if (status == StatusValue.OFFLINE || status == StatusValue.UNAVAILABLE) {
                    selected.add(study);
                }
            }
        }
        return selected;
    }

    /**
     * Checks the type of each item instead of using seriesLevel. It counts items, so at study
     * level one offline study counts once, judged only by the study's own status.
     */
    public int countActive() {
        int running = 0;
        for (int i = 0, n = items.size(); i < n; ++i) {
            Object obj = items.get(i);
            StatusValue status = null;
            if (obj instanceof SeriesRecord) {
                status = (StatusValue)((SeriesRecord)obj).getAttribute("Status");
            } else {
                status = (StatusValue)((StudyRecord)obj).getAttribute("Status");
            }
            if (status == StatusValue.OFFLINE || status == StatusValue.UNAVAILABLE) {
                running++;
            }
        }
        return running;
    }

    /**
     * Counts only OFFLINE series across the flattened list; unlike countActive, it leaves out
     * UNAVAILABLE ones.
     */
    public int countRetrieving() {
        List allSelected = getSeries();
        int running = 0;
        for (Iterator iter = allSelected.iterator(); iter.hasNext();) {
            SeriesRecord series = (SeriesRecord)iter.next();
            StatusValue status = (StatusValue)series.getAttribute("Status");
            if (status == StatusValue.OFFLINE) {
                running++;
            }
        }
        return running;
    }

    /**
     * Finds the first UNAVAILABLE series in getSeries order and only logs it. The status is not
     * changed here, so repeated calls return the same series until something else updates it.
     */
    public boolean retryFirstFailed() {
        List allSelected = getSeries();
        for (Iterator iter = allSelected.iterator(); iter.hasNext();) {
            SeriesRecord ser = (SeriesRecord)iter.next();
            StatusValue status = (StatusValue)ser.getAttribute("Status");
            if (status == StatusValue.UNAVAILABLE) {
                logStatus(ser, status);

                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as retryFirstFailed, but for the first series whose status is UNKNOWN.
     */
    public boolean startFirstPending() {
        List allSelected = getSeries();
        for (Iterator iter = allSelected.iterator(); iter.hasNext();) {
            SeriesRecord ser = (SeriesRecord)iter.next();
            StatusValue status = (StatusValue)ser.getAttribute("Status");
            if (status == StatusValue.UNKNOWN) {
                logStatus(ser, status);
                return true;
            }
        }
        return false;
    }

    private void logStatus(SeriesRecord ser, StatusValue status) {
        DebugManager.getDefault().printTrace("Series [" + ser + "] has status " + status);
    }

    public String getSelectionLabel() {
        return seriesLevel ? "Selected series" : "Selected studies";
    }

}
