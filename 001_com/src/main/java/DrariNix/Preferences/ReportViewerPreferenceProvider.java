package DrariNix.Preferences;

import java.util.List;
import java.util.prefs.BackingStoreException;

/**
 * The report viewer's saved settings: window position and size as fractions of the screen, divider
 * locations as fractions of the pane, the view mode and the list of orders columns.
 */
public interface ReportViewerPreferenceProvider {
   double getMainWindowX();
   void setMainWindowX(double newX);
   double getMainWindowY();
   void setMainWindowY(double newY);
   double getMainWindowWidth();
   void setMainWindowWidth(double newWidth);
   double getMainWindowHeight();
   void setMainWindowHeight(double newHeight);
   boolean isAlwaysOnTop();
   void setAlwaysOnTop(boolean newAlwaysOnTop);
   boolean isSplitView();
   void setSplitView(boolean newSplitView);
   double getMainDividerLocation();
   void setMainDividerLocation(double location);
   double getDivider1Location();
   void setDivider1Location(double location);
   double getDivider2Location();
   void setDivider2Location(double location);
   /** @param selectedColumns a list of column preference maps */
   void setListOfOrdersColumnPreferences(List selectedColumns) throws BackingStoreException;
   List getListOfOrdersColumnPreferences() throws BackingStoreException;
}
