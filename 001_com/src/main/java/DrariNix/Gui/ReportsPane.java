/*
 * Shows the current order's report, impressions and history as HTML in three read-only editor
 * panes, held by an InformationArea that is either a split view or a tabbed view, chosen from the
 * user preference. update looks the exam ID up in the viewer's order map, fills and enables or
 * disables each pane, and switches the viewer's export and impression controls to match; when an
 * order is found, its viewing is audited. Switching the view or a look-and-feel change rebuilds
 * the panes through guiInit, which must be followed by update to refill the new editors. Activated
 * links in any pane are opened through UrlLauncher.
 */
package DrariNix.Gui;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.UrlLauncher;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import BrineVik.BrineVik;

import GartaTro.Order;
import GartaTro.OrderHeader;

import StringUtilities.StringCheck;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class represents the reports panel in the report viewer; it displays the report,
 * impressions and history of the current order.
 * 
 */
public class ReportsPane extends JPanel
{
   /**
    * Given to UrlLauncher as its prefix argument for every activated link.
    */
   public static final String URL_FILE_PREFIX = "reportViewer";

   private ReportViewer mReportViewer;

   /**
    * Pane indexes 0 to 2 match the order in which addInformationPanes adds Reports, Impressions
    * and History, so they address the same pane in either information area.
    */
   private static final int REPORTS_PANE = 0;

   private static final int IMPRESSIONS_PANE = 1;

   private static final int HISTORY_PANE = 2;

   /** HyperlinkListener for the Reports Text panes. */
   private final ReportHyperlinkListener mReportHyperlinkListener = new ReportHyperlinkListener();

   /** Report pane. */
   private JEditorPane mReportsTextPane;

   /** Impressions pane. */
   private JEditorPane mImpressionsTextPane;

   /** History pane. */
   private JEditorPane mHistoryTextPane;

   // Container that holds the panes. Can be a tabbed pane or split pane.
   private InformationArea mInformationArea;

   // View - split or tabbed.
   private boolean mSplitView;

   /**
    * Key into the viewer's order and order header maps; set by each update call and reused by
    * updateUI and view changes to refill rebuilt panes.
    */
   private String mCurrentExamId;

   /**
    * Accession of the last order that update found; an update that finds no order leaves it
    * unchanged.
    */
   private String mCurrentAccessionNumber;

   public ReportsPane(final ReportViewer reportViewer)
   {
      super(new BorderLayout());
      mReportViewer = reportViewer;
      mSplitView = mReportViewer.getUserPreferences().isSplitView();
      final TitledBorder title = new TitledBorder(new EtchedBorder(), " Reports ");
      title.setTitleFont(new Font("Dialog", Font.BOLD, 14));
      
      setBorder(title);
      guiInit();
      // guiInit must run first so the editor panes and information area exist before update writes
      // to them.
      update(mReportViewer.getExamIdForUpdate());
   }

   public void restorePaneSettings()
   {
      mInformationArea.restoreUISettings();
   }

   private void guiInit()
   {
      // Drops the old information area and its editors before a rebuild.
      removeAll();

      mInformationArea = createInformationArea();
      addInformationPanes();

      add(BorderLayout.CENTER, (Component) mInformationArea);
   }

   private void addInformationPanes()
   {
      mInformationArea.addPane("Reports", getIcon("/DrariNix/Gui/Icons/reports.png"), getReportPane());
      mInformationArea.addPane("Impressions", getIcon("/DrariNix/Gui/Icons/impressions.png"), getImpressionsPane());
      mInformationArea.addPane("History", getIcon("/DrariNix/Gui/Icons/history.png"), getHistoryPane());
   }

   private Icon getIcon(String s)
   {
      return mReportViewer.getIconCache().getImageIcon(s);
   }

   private InformationArea createInformationArea()
   {
      return mSplitView ? new SplitInformationArea(mReportViewer.getUserPreferences()) : new TabbedInformationArea();
   }

   // Swap split pane and tabbed view.
   void changeInformationAreaView()
   {
      mSplitView = !mSplitView;
      
      // Save the change to automatically show split view.
      mReportViewer.getUserPreferences().setSplitView(mSplitView);
      // guiInit creates new, empty editor panes, so update must refill them from the current exam
      // ID.
      guiInit();
      update(mCurrentExamId);

      // Lays out the rebuilt area before its stored pane settings are restored.
      validate();
      restorePaneSettings();
   }

   public void updateUI()
   {
      // JPanel's constructor calls updateUI before this class's fields are set, so mCurrentExamId
      // is still null then and the rebuild below is skipped.
      super.updateUI();

      // Re-run initialization if this component has been setup OK (but do not run if first shown)
      // to ensure all UI settings are updated correctly.
      if (mCurrentExamId != null)
      {
         guiInit();
         update(mCurrentExamId);
      }
   }

   public void update(final String newExamId)
   {
      mCurrentExamId = newExamId;
      // A null or unknown exam ID yields no order and takes the disabled branch.
      final Order currentOrder = (Order) mReportViewer.getOrderMap().get(mCurrentExamId);
      if (currentOrder != null)
      {
         mCurrentAccessionNumber = currentOrder.getAccession();

         // Note that impressions, history, and report are order dependent
         // and should not change. 
         update(mHistoryTextPane, currentOrder.getHistory(), HISTORY_PANE);
         update(mImpressionsTextPane, currentOrder.getImpression(), IMPRESSIONS_PANE);
         // Report is filled last, and each enabled pane selects itself, so the last enabled one
         // stays selected. Example: with blank report and impression but history present, History
         // is selected, then Impressions (enabled with its placeholder), and the report pane is
         // disabled, leaving Impressions selected.
         update(mReportsTextPane, currentOrder.getReport(), REPORTS_PANE);

         mReportViewer.setExportButtonsEnabled(true);
         mReportViewer.enableImpression(true);
         mReportViewer.auditViewReport(mCurrentAccessionNumber);
      }
      else
      {
         // With no order, all three panes are disabled and the editors keep whatever text they
         // held before.
         mReportViewer.setExportButtonsEnabled(false);
         mReportViewer.enableImpression(false);
         mInformationArea.enableInformationPane(REPORTS_PANE, false);
         mInformationArea.enableInformationPane(IMPRESSIONS_PANE, false);
         mInformationArea.enableInformationPane(HISTORY_PANE, false);
      }
   }

   private void update(final JEditorPane editorPane, String orderInfo, final int tab)
   {
      // A blank report or history disables its pane; a blank impression instead stays enabled with
      // placeholder text and a distinct icon.
      if (StringCheck.isStringBlank(orderInfo))
      {
         if (tab == IMPRESSIONS_PANE) // Only impressions has special handling.
         {
            orderInfo = "No Impressions have been submitted.";
            mInformationArea.enableInformationPane(tab, true);
            mInformationArea.setPaneIcon(tab, getIcon("/DrariNix/Gui/Icons/noimpressions.png"));
            updateToolTipAndTab(tab, true);
         }
         else
         {
            mInformationArea.enableInformationPane(tab, false);
            updateToolTipAndTab(tab, false);
         }
      }
      else
      {
         if (tab == IMPRESSIONS_PANE) // Only impressions has special handling.
         {
            // Restores the normal icon in case this pane showed the no-impressions icon for an
            // earlier order.
            mInformationArea.setPaneIcon(tab, getIcon("/DrariNix/Gui/Icons/impressions.png"));
         }
         
         mInformationArea.enableInformationPane(tab, true);
         updateToolTipAndTab(tab, true);
      }

      editorPane.setText(orderInfo);

      BrineVik.addHtmlBodyRule(editorPane, SyrobexTheme.getReportViewerForeground(), SyrobexTheme
         .getReportViewerBackground(), "Arial", 12);

      // Moving the caret to the start keeps the view scrolled to the top of the new text.
      editorPane.setCaretPosition(0);
   }

   // Sets the tooltip of the given pane and selects the pane when it is enabled.
   private void updateToolTipAndTab(final int tab, final boolean enabled)
   {
      // Only an enabled pane is selected, so an empty pane never takes the selection from a filled
      // one.
      switch (tab)
      {
         case REPORTS_PANE:
            if (enabled)
            {
               mInformationArea.setPaneToolTip(tab, "Reports");
               mInformationArea.setSelectedPane(REPORTS_PANE);
            }
            else
            {
               mInformationArea.setPaneToolTip(tab, "No report have been submitted");
            }
            break;
         case IMPRESSIONS_PANE:
            if (enabled)
            {
               mInformationArea.setPaneToolTip(tab, "Impressions");
               mInformationArea.setSelectedPane(IMPRESSIONS_PANE);
            }
            else
            {
               mInformationArea.setPaneToolTip(tab, "No impressions have been submitted");
            }
            break;
         case HISTORY_PANE:
            if (enabled)
            {
               mInformationArea.setPaneToolTip(tab, "History");
               mInformationArea.setSelectedPane(HISTORY_PANE);
            }
            else
            {
               mInformationArea.setPaneToolTip(tab, "No history have been submitted");
            }
            break;
         default:
            break;
      }
   }

   private JComponent getReportPane()
   {
      mReportsTextPane = new JEditorPane();
      return setupReportPane(mReportsTextPane);
   }

   private JComponent getHistoryPane()
   {
      mHistoryTextPane = new JEditorPane();
      return setupReportPane(mHistoryTextPane);
   }

   private JComponent getImpressionsPane()
   {
      mImpressionsTextPane = new JEditorPane();
      return setupReportPane(mImpressionsTextPane);
   }

   private JComponent setupReportPane(final JEditorPane editorPane)
   {
      editorPane.setBackground(SyrobexTheme.getReportViewerBackground());
      editorPane.setForeground(SyrobexTheme.getReportViewerForeground());
      // Disabled text is drawn in the normal foreground color, so text in a disabled pane keeps
      // the theme color.
      editorPane.setDisabledTextColor(SyrobexTheme.getReportViewerForeground());
      editorPane.addHyperlinkListener(mReportHyperlinkListener);
      editorPane.setContentType("text/html");
      // HTML links fire hyperlink events only while the pane is not editable, so this keeps
      // mReportHyperlinkListener working.
      editorPane.setEditable(false);

      return getTextAreaScrollPane(editorPane);
   }

   private JScrollPane getTextAreaScrollPane(final JEditorPane editorPane)
   {
      final JScrollPane scrollPane = new JScrollPane(editorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      
      final Dimension d = scrollPane.getPreferredSize();
      // Caps the preferred size at 500 by 300 without raising it: a preferred 800 by 200 becomes
      // 500 by 200.
      d.width = Math.min(d.width, 500);
      d.height = Math.min(d.height, 300);
      scrollPane.setPreferredSize(d);
      
      return scrollPane;
   }

   public Order getCurrentOrder()
   {
      // Uses the same key as update, so it returns null when the current exam ID had no order.
      return (Order) mReportViewer.getOrderMap().get(mCurrentExamId);
   }

   public OrderHeader getCurrentOrderHeader()
   {
      return (OrderHeader) mReportViewer.getOrderHeaderMap().get(mCurrentExamId);
   }

   public String getCurrentExamId()
   {
      return mCurrentExamId;
   }

   public String getCurrentAccessionNumber()
   {
      return mCurrentAccessionNumber;
   }

   /** Launches activated hyperlinks of the report text panes. */
   class ReportHyperlinkListener implements HyperlinkListener
   {
      public void hyperlinkUpdate(final HyperlinkEvent e)
      {
         // Only clicks launch a URL; hover enter and exit events are ignored.
         if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
         {
            final UrlLauncher launcher = new UrlLauncher(e.getURL(), URL_FILE_PREFIX, true);
            try
            {
               launcher.launch();
            }
            catch (IOException ex)
            {
               // A launch failure is logged, not rethrown.
               DebugManager.getDefault().printException("Could not launch URL: " + e.getURL(), ex);
            }
         }
      }
   }
}
