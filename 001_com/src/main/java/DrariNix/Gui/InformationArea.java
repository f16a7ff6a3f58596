package DrariNix.Gui;

import java.awt.Component;

import javax.swing.Icon;

/**
 * The area of the reports pane that shows the reports, impressions and history panes, addressed by
 * the index in which they were added.
 */
public interface InformationArea {
   void restoreUISettings();

   void addPane(String title, Icon icon, Component pane);

   void enableInformationPane(int paneIndex, boolean enable);

   void setSelectedPane(int index);

   void setPaneIcon(int index, Icon icon);

   void setPaneToolTip(int index, String tip);
}
