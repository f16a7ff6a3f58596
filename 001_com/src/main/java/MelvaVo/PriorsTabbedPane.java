/*
 * Tabbed pane with two step-list views built from a StudyListPair. "With Priors" is the first tab
 * and starts selected; "No Priors" is second. The given factory builds each view from one
 * presenter of the pair. setViewsEnabled switches the tabs and the selection in both views
 * together.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import javax.swing.JTabbedPane;

public class PriorsTabbedPane extends JTabbedPane
{
   private final StudyListPair studyPair;
   private StepScrollContainer noPriorsView;
   private StepScrollContainer withPriorsView;


   /**
    * Both views are created before this returns.
    */
   public static PriorsTabbedPane create(StudyListPair studyPair, ViewModelFactory modelFactory)
   {
      return new PriorsTabbedPane(studyPair, modelFactory);
   }


   private PriorsTabbedPane(StudyListPair studyPair, ViewModelFactory modelFactory)
   {
      this.studyPair = studyPair;
      initializeTabs(modelFactory);
   }


   private void initializeTabs(final ViewModelFactory modelFactory)
   {
      noPriorsView = modelFactory.createViewModel(studyPair.getNoPriorsList());
      withPriorsView = modelFactory.createViewModel(studyPair.getWithPriorsList());
      // Tab index 0 holds the with-priors view, so setSelectedIndex(0) shows it, even though the
      // no-priors view is built first.
      GuiUtilities.addTab(this, "With Priors", withPriorsView.getScrollPane());
      GuiUtilities.addTab(this, "No Priors", noPriorsView.getScrollPane());
      setSelectedIndex(0);
   }


   public StepScrollContainer getNoPriorsView()
   {
      return noPriorsView;
   }


   public StepScrollContainer getWithPriorsView()
   {
      return withPriorsView;
   }


   /**
    * Disables switching between tabs along with selection in each list.
    */
   public void setViewsEnabled(boolean enabled)
   {
      setEnabled(enabled);
      noPriorsView.setSelectionEnabled(enabled);
      withPriorsView.setSelectionEnabled(enabled);
   }
}
