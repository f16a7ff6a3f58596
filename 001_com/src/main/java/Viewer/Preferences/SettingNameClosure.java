/*
 * Treats each input as a name string and asks the owner store to remove the wavelet proxy host
 * with that name.
 */
package Viewer.Preferences;

import org.apache.commons.collections.Closure;

class SettingNameClosure implements Closure {
    final SystemPreferenceStore owner;

    SettingNameClosure(SystemPreferenceStore owner) {
        this.owner = owner;
    }

    public void execute(Object arg0) {
        final String name = (String) arg0;
        owner.removeWaveletProxyHost(name);
    }
}
