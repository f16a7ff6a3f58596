/*
 * Stores the main window's position, size, maximized state, divider location and search mode. It
 * inherits the constant keys from SettingKeys.
 */
package MelvaVo;

public interface WindowSettings
        extends SettingKeys {

    double getX();

    void setX(double x);

    double getY();

    void setY(double y);

    double getWidth();

    void setWidth(double width);

    double getHeight();

    void setHeight(double height);

    boolean isMaximized();

    void setMaximized(boolean maximized);

    String getSearchMode();

    /**
     * Both isAdvancedSearch and getSearchMode expose the search mode.
     */
    boolean isAdvancedSearch();

    void setAdvancedSearch(boolean advanced);

    void setSearchMode(String searchMode);

    void setDividerLocation(double location);

    double getDividerLocation();
}
