/*
 * Lays out the three information panes as nested vertical split panes: the outer split holds the
 * first pane on top and an inner split below it, which holds the second and third. Panes land in
 * place by the order in which addPane is called. restoreUISettings applies the stored divider
 * locations from the preference provider and then starts listening for divider moves and resizes,
 * which save each divider as a fraction of its split's height. Selecting, icons and tooltips do
 * nothing here, so only enabling a pane has an effect.
 */
package DrariNix.Gui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This class represents the information area containing the reports made up of 3 panes
 * in nested split panes.
 *
 */
public class SplitInformationArea extends JPanel implements InformationArea
{
   /** Outer split pane. */
   JSplitPane mOuterSplitPane;

   /** Inner split pane. */
   private JSplitPane mInnerSplitPane;

   /** Pane count. 0=Top, 1=Middle, 2=Bottom. */
   private int mPaneCount;

   /**
    * Source of the restored divider fractions and target of the saved ones.
    */
   private final ReportViewerPreferenceProvider mPreferenceProvider;

   public SplitInformationArea(final ReportViewerPreferenceProvider preferences)
   {
      mPreferenceProvider = preferences;
      mPaneCount = 0;
      guiInit();
   }

   private void guiInit()
   {
      setLayout(new BorderLayout());
      mOuterSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      mOuterSplitPane.setOneTouchExpandable(true);

      mInnerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      mInnerSplitPane.setOneTouchExpandable(true);

      // The inner split fills the outer split's bottom, giving three stacked areas.
      mOuterSplitPane.setBottomComponent(mInnerSplitPane);

      add(BorderLayout.CENTER, mOuterSplitPane);
   }

   public void restoreUISettings()
   {
      ReportViewer.updateDividerLocation(mOuterSplitPane, mPreferenceProvider.getDivider1Location());
      ReportViewer.updateDividerLocation(mInnerSplitPane, mPreferenceProvider.getDivider2Location());
      // Listeners are attached here rather than at construction, so divider saving starts only
      // once settings are restored.
      setupPropertyChangeHandler();
   }

   final void handleSaveDividerLocation(final JSplitPane pane)
   {
      // Validates first so the size and divider location are current before the fraction is
      // computed; saveDividerLocation skips panes that are not valid.
      pane.validate();
      saveDividerLocation(pane);
   }

   private void setupPropertyChangeHandler()
   {
      PropertyChangeListener propertyListener = new PropertyChangeListener() {
         public void propertyChange(final PropertyChangeEvent e)
         {
            handleSaveDividerLocation((JSplitPane) e.getSource());
         }
      };

      mOuterSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, propertyListener);
      mInnerSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, propertyListener);

      addComponentListener(new ComponentAdapter() {
         public void componentResized(ComponentEvent e)
         {
            // A resize changes the pixel heights, so the outer fraction is saved again, which also
            // saves the inner one.
            handleSaveDividerLocation(mOuterSplitPane);
         }
      });
   }

   public void addPane(final String title, final Icon icon, final Component pane)
   {
      final JPanel textAreaHolder = new JPanel(new BorderLayout()) {
         public void updateUI()
         {
            super.updateUI();

            // The border is rebuilt on each updateUI so the theme title color follows a
            // look-and-feel change; JPanel's constructor calls updateUI, so the border exists from
            // creation.
            final TitledBorder dateBorder = new TitledBorder(new EmptyBorder(0, 0, 0, 0), title);
            dateBorder.setTitleFont(new Font("Dialog", Font.BOLD, 14));
            dateBorder.setTitleColor(ThemeUtils.getThemeColor("Group.Font.Color", Color.BLUE));
            setBorder(dateBorder);
         }
      };

      textAreaHolder.add(BorderLayout.CENTER, pane);

      addPane(textAreaHolder);
   }

   private void addPane(final JPanel textAreaHolder)
   {
      // Fills outer top, inner top, then inner bottom in call order; a fourth call throws.
      switch (mPaneCount)
      {
         case 0:
            mOuterSplitPane.setTopComponent(textAreaHolder);
            break;
         case 1:
            mInnerSplitPane.setTopComponent(textAreaHolder);
            break;
         case 2:
            mInnerSplitPane.setBottomComponent(textAreaHolder);
            break;
         default:
            throw new IllegalStateException(
               "Allowed pane count values when adding are 0, 1, and 2. Illegal value: " + mPaneCount);
      }

      mPaneCount++;
   }

   public void enableInformationPane(final int paneIndex, final boolean enable)
   {
      // Indexes of panes not yet added are ignored instead of thrown.
      if (paneIndex < 0 || paneIndex >= mPaneCount)
      {
         return;
      }

      Component component = getPane(paneIndex);
      if (component == null)
      {
         return;
      }

      component.setEnabled(enable);
   }

   private Component getPane(final int paneIndex)
   {
      if (paneIndex < 0)
      {
         throw new IndexOutOfBoundsException("Pane index " + paneIndex + " is negative");
      }

      switch (paneIndex)
      {
         case 0:
            return mOuterSplitPane.getTopComponent();
         case 1:
            return mInnerSplitPane.getTopComponent();
         case 2:
            return mInnerSplitPane.getBottomComponent();
      }

      // Reached only for indexes above 2.
      throw new IndexOutOfBoundsException("Index " + paneIndex + " is greater than or equal to the pane count of " + mPaneCount);
   }

   /**
    * Not supported.
    */
   public void setSelectedPane(int index)
   {
   }

   /**
    * Not supported.
    */
   public void setPaneIcon(int index, Icon icon)
   {
   }

   /**
    * Not Supported.
    */
   public void setPaneToolTip(int index, String tip)
   {
   }

   private void saveDividerLocation(final JSplitPane pane)
   {
      // Skips panes that are hidden or not laid out, whose sizes are not meaningful.
      if (pane.isShowing() && pane.isValid())
      {
         // Trying to prevent divide by 0.
         final double height = pane.getHeight() - pane.getDividerSize();
         
         if (height <= 0)
         {
            return;
         }
         
         // Example: height 410 with a 10-pixel divider gives 400; a divider at 100 saves 0.25.
         double relativeDividerLocation = pane.getDividerLocation() / height;

         // Ensure the value is within the range [0, 1].
         relativeDividerLocation = Math.max(relativeDividerLocation, 0);
         relativeDividerLocation = Math.min(relativeDividerLocation, 1);
         
         if (pane == mOuterSplitPane)
         {
            mPreferenceProvider.setDivider1Location(relativeDividerLocation);
            // Moving the outer divider changes the inner split's height, so its fraction is saved
            // again too.
            saveDividerLocation(mInnerSplitPane);
         }
         else
         {
            mPreferenceProvider.setDivider2Location(relativeDividerLocation);
         }
      }
   }
}
