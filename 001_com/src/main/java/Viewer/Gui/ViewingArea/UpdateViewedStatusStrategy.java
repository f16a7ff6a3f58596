/*
 * Three choices for which views get their viewed status updated, each carrying a localized label.
 * lookup parses a constant name and falls back to ALL, while lookupByUiString matches the
 * localized label and throws when nothing matches.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ViewerLocalization;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

public enum UpdateViewedStatusStrategy implements LocalizedObject {
    /**
     * Labels are resolved once, when the enum class is initialized.
     */
    ALL(ViewerLocalization.getLocalizedString("UpdateViewedStatusStrategy.AllViewPorts.Label")),
    SAME_MONITOR(ViewerLocalization.getLocalizedString("UpdateViewedStatusStrategy.SameMonitor.Label")),
    SELECTED(ViewerLocalization.getLocalizedString("UpdateViewedStatusStrategy.Selected.Label"));

    private final String label;
    private UpdateViewedStatusStrategy(String label) {
        this.label = label;
    }
    @Override
    public String getUiString() {
        return label;
    }

    public static UpdateViewedStatusStrategy lookup(String string){
        try {
            // Unknown names throw IllegalArgumentException and map to ALL; a null name makes
            // Enum.valueOf throw NullPointerException, which is not caught.
            return Enum.valueOf(UpdateViewedStatusStrategy.class, string);
        } catch (IllegalArgumentException e) {
            return ALL;
        }
    }

    public static UpdateViewedStatusStrategy lookupByUiString(String string){
        for (UpdateViewedStatusStrategy type : UpdateViewedStatusStrategy.values()) {
            // A null string matches no label and ends in the exception below.
            if ( type.getUiString().equals(string)) return type;
        }
        throw new IllegalArgumentException("Invalid UpdateViewedStatusStrategy: " + string);
    }
}
