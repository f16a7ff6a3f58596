package com.syrobex.viewer.dicomsearch;

/**
 * How one search pane behaves: whether and how often it searches again on its own, whether it
 * offers the study listing menus, whether its master table starts expanded, whether it shows the
 * status panel, and whether restricted results are reported as errors because the user was
 * already prompted to log in (otherwise they only flag that a login is required).
 */
public class SearchOptions {
    private final boolean periodicEnabled;
    private final boolean listStudiesEnabled;
    private final boolean masterTableExpanded;
    private final boolean statusPanelShown;
    private final int refreshInterval;
    private final boolean loginPrompted;

    /**
     * @param refreshInterval the time between periodic searches, in milliseconds
     */
    public SearchOptions(boolean periodicEnabled, boolean listStudiesEnabled, boolean masterTableExpanded,
            boolean statusPanelShown, int refreshInterval, boolean loginPrompted) {
        this.periodicEnabled = periodicEnabled;
        this.listStudiesEnabled = listStudiesEnabled;
        this.masterTableExpanded = masterTableExpanded;
        this.statusPanelShown = statusPanelShown;
        this.refreshInterval = refreshInterval;
        this.loginPrompted = loginPrompted;
    }

    public boolean isPeriodicEnabled() {
        return periodicEnabled;
    }

    public boolean isPeriodicSearchEnabled() {
        return periodicEnabled;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isListStudiesEnabled() {
        return listStudiesEnabled;
    }

    public boolean isMasterTableExpanded() {
        return masterTableExpanded;
    }

    public boolean isStatusPanelShown() {
        return statusPanelShown;
    }

    public boolean isLoginPrompted() {
        return loginPrompted;
    }
}
