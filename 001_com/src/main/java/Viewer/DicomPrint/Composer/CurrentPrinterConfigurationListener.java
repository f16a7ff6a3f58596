/*
 * Reacts to any change of the model's current printer configuration by asking the extender to
 * recompute which print composer controls are enabled.
 */
package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CurrentPrinterConfigurationListener implements PropertyChangeListener {
    final PrintComposerFrameExtender extender;

    CurrentPrinterConfigurationListener(PrintComposerFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        extender.updateEnabledState();
    }

}
