/*
 * Looks up the host record for each name string through the owner and appends each record found to
 * the target list. Names with no record are skipped.
 */
package Viewer.Preferences;

import Viewer.Load.HostRecord;

import java.util.List;

import org.apache.commons.collections.Closure;

class TemplateCollector implements Closure {
    final List targets;
    final SystemPreferenceStore owner;

    TemplateCollector(SystemPreferenceStore owner, List targets) {
        this.owner = owner;
        this.targets = targets;
    }

    public void execute(Object arg0) {
        HostRecord record = owner.getWaveletProxyHost((String) arg0);
        if (record != null)
            targets.add(record);
    }
}
