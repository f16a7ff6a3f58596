package DrariNix.Gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * The information area with one tab per pane.
 */
public class TabbedInformationArea extends JTabbedPane implements InformationArea {

   /** Tabs keep no divider locations, so there is nothing to restore. */
   public void restoreUISettings() {
   }

   public void addPane(String title, Icon icon, Component pane) {
      addTab(title, icon, pane);
   }

   public void enableInformationPane(int paneIndex, boolean enable) {
      setEnabledAt(paneIndex, enable);
   }

   public void setSelectedPane(int index) {
      setSelectedIndex(index);
   }

   public void setPaneIcon(int index, Icon icon) {
      setIconAt(index, icon);
   }

   public void setPaneToolTip(int index, String tip) {
      setToolTipTextAt(index, tip);
   }
}
