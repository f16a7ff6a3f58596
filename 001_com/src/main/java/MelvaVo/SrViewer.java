/*
 * Frame that shows structured report pages as HTML tabs and tracks their loading. A loader calls
 * beginLoading to get a progress meter and a Loading tab, then loadPages to replace every tab with
 * one JEditorPane per report. onPageLoaded is called once per finished page; it advances the meter
 * and, when all pages are in, turns Cancel back into Close and enables PDF export. showError
 * replaces the tabs with a single error tab. The close button and the window close both end in
 * cancelLoading, which cancels a pending load and disposes the frame.
 */
package MelvaVo;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.accessibility.Accessible;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class SrViewer
  extends ViewerFrame
{
  /**
   * Name of the JEditorPane property Swing fires when setPage finishes loading a document;
   * loadHtml listens for it on each page.
   */
  private static final String PAGE_PROPERTY = "page";
  private static final ImageIcon PDF_ICON =
    new IconCache().getImageIcon("/DrariNix/Gui/Icons/pdf-format-small.png");

  private static final int PROGRESS_MIN = 0;
  private static final int PROGRESS_MAX = 100;

  /**
   * Supplies the saved frame bounds at construction and gets them back from SrViewerWindowListener
   * on deactivation.
   */
  final StructuredReportSessionFeature controller;

  JProgressBar progressBar;
  /**
   * Maps each ReportKey to its Integer tab index; addPageTabs fills it, showPage reads it and
   * ExportPdfListener inverts it to find the selected tab's key.
   */
  Map pageIndexMap = new HashMap();
  JTabbedPane tabbedPane;

  private String title = "";
  /**
   * Set by beginLoading and cleared by showError and by the last onPageLoaded, so cancelLoading
   * has something to cancel only while a load is still running.
   */
  private Cancellable cancellable;

  private int loadedCount;
  private int pageCount;
  private JButton exportButton;
  private JButton closeButton;
  private MultiStepProgressMeter progressMeter;
  private String reportName;

  public SrViewer(ViewerSession viewerSession, StructuredReportSessionFeature controller)
  {
    super(FrameType.SR_VIEWER, viewerSession);
    this.controller = controller;
    initComponents();
  }

  private void initComponents()
  {
    getSession().registerFrame(this);

    setFrameIcon("/Viewer/Gui/Icons/document.png");

    progressBar = new JProgressBar(PROGRESS_MIN, PROGRESS_MAX);
    progressBar.setStringPainted(true);

    // SrViewerWindowListener writes bounds back to the controller on each deactivation, so a new
    // viewer opens where the last one was left.
    setBounds(controller.getFrameBounds());

    tabbedPane = new JTabbedPane();
    tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    tabbedPane.setFocusable(false);

    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(tabbedPane, BorderLayout.CENTER);

    closeButton = new JButton("Close");
    exportButton = new JButton("Export to PDF...", PDF_ICON);
    closeButton.setFocusable(false);
    exportButton.setFocusable(false);

    JPanel bottomPanel = new JPanel(new GridBagLayout());
    JPanel buttonPanel = new JPanel();

    closeButton.setPreferredSize(exportButton.getPreferredSize());
    buttonPanel.add(exportButton);
    buttonPanel.add(closeButton);

    getContentPane().add(bottomPanel, BorderLayout.SOUTH);

    closeButton.addActionListener(new SrViewerCloseButtonListener(this));
    exportButton.addActionListener(new ExportPdfListener(this));

    // Closing goes through SrViewerWindowListener, so the window manager's close first cancels any
    // load in progress and then disposes the frame.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new SrViewerWindowListener(this));

    GridBagBuilder builder = new GridBagBuilder();
    builder = builder.setLocation(0, 0).setAnchor(GridBagConstraints.EAST).setFill(
      GridBagConstraints.HORIZONTAL, 0, 0).setInsets(1, 2, 1, 2).setSize(1, 1);

    JPanel progressPanel = new JPanel(new BorderLayout());
    progressPanel.add(progressBar);
    progressBar.setPreferredSize(new Dimension(0, 20));

    bottomPanel.add(progressPanel, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
    bottomPanel.add(buttonPanel, builder.setLocation(1, 0).getConstraints());
    bottomPanel.add(Box.createGlue(), builder.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
  }

  /**
   * Because the frame is disposed after the cancel, the button closes the viewer whether its label
   * reads Cancel or Close.
   */
  final void cancelLoading()
  {
    if (cancellable != null)
    {
      cancellable.cancel();
    }
    initContent();
  }

  private void setFrameIcon(String iconPath)
  {
    setIconImage(new ImageIcon(getClass().getResource(iconPath)).getImage());
  }

  /**
   * Clearing the index map and all tabs first, including the Loading tab from beginLoading, keeps
   * the indexes in pageIndexMap in step with the new tabs.
   */
  void loadPages(Map paths)
  {
    pageIndexMap.clear();
    tabbedPane.removeAll();

    addPageTabs(paths, tabbedPane);

    bringToFront();
  }

  /**
   * Disables export, relabels the close button Cancel, adds and selects a dark Loading tab and
   * sets the bar to indeterminate. When showErrorTabs is true, existing tabs are removed first;
   * otherwise the Loading tab goes after them. The meter is also stored so that onPageLoaded can
   * advance its step meter.
   */
  MultiStepProgressMeter beginLoading(Cancellable cancellable, boolean showErrorTabs)
  {
    if (showErrorTabs)
    {
      tabbedPane.removeAll();
    }

    exportButton.setEnabled(false);
    closeButton.setText("Cancel");

    JPanel progressPanel = new JPanel();
    JScrollPane scrollPane = new JScrollPane(progressPanel);

    progressPanel.setBackground(Color.DARK_GRAY);
    tabbedPane.addTab("Loading...", ViewerIconLoader.loadIcon("document.png"), scrollPane);
    tabbedPane.setSelectedComponent(scrollPane);

    progressBar.setValue(PROGRESS_MIN);
    progressBar.setIndeterminate(true);
    progressBar.setVisible(true);

    this.cancellable = cancellable;

    setVisible(true);

    this.progressMeter = new MultiStepProgressMeter(createProgressListener(), 1d);
    return progressMeter;
  }

  /**
   * Dropping the cancellable means a later close only disposes; the message sits centred between
   * horizontal glue in a single light grey tab.
   */
  void showError(String errorMessage)
  {
    tabbedPane.removeAll();
    exportButton.setEnabled(false);

    this.cancellable = null;
    closeButton.setText("Close");

    JPanel progressPanel = new JPanel(new BorderLayout());

    Box box = new Box(BoxLayout.X_AXIS);
    box.add(Box.createHorizontalGlue());
    box.setOpaque(false);

    box.add(new JLabel(errorMessage));
    box.add(Box.createHorizontalGlue());
    progressPanel.add(box, BorderLayout.CENTER);

    JScrollPane scrollPane = new JScrollPane(progressPanel);

    progressPanel.setBackground(Color.LIGHT_GRAY);
    tabbedPane.addTab("Error Loading", ViewerIconLoader.loadIcon("redcircle.gif"), scrollPane);
    tabbedPane.setSelectedComponent(scrollPane);

    progressBar.setVisible(false);
    setVisible(true);
  }

  /**
   * Selects the key's tab and scrolls its header into view. An unknown key, a null index or an
   * index past the current tab count leaves the selection as it is, though the frame is still
   * brought to front.
   */
  public void showPage(ReportKey key)
  {
    bringToFront();

    if (pageIndexMap.containsKey(key))
    {
      Integer i = (Integer) pageIndexMap.get(key);
      if (i == null)
      {
        return;
      }
      int index = i.intValue();
      if (index < tabbedPane.getComponentCount())
      {
        tabbedPane.setSelectedIndex(index);
        // With the scrolling tab layout the header can be off screen; its bounds come from the
        // pane's accessible child at the same index.
        Accessible tab = tabbedPane.getAccessibleContext().getAccessibleChild(index);
        Rectangle bounds = tab.getAccessibleContext().getAccessibleComponent().getBounds();
        tabbedPane.scrollRectToVisible(bounds);
      }
    }
  }

  void bringToFront()
  {
    if (!isVisible())
    {
      setVisible(true);
    }
    else
    {
      setState(Frame.NORMAL);
      toFront();
      getRootPane().revalidate();
    }
  }

  @Override
  public void initContent()
  {
    dispose();
  }

  @Override
  protected String getFrameName()
  {
    return title;
  }

  public void setViewTitle(String title)
  {
    this.title = title;
    setTitle(buildTitle());
  }

  /**
   * pageCount becomes the number of paths and loadedCount restarts at 0 for onPageLoaded. Labels
   * over 30 characters are cut to 30 plus an ellipsis, so a 42-character label shows as 33
   * characters, and the full label stays as the tooltip.
   */
  private void addPageTabs(Map pagePaths, JTabbedPane pane)
  {
    loadedCount = 0;
    pageCount = pagePaths.size();

    // Tabs are added in key order
    Map paths = new TreeMap(pagePaths);
    for (Iterator i = paths.keySet().iterator(); i.hasNext();)
    {
      ReportKey key = (ReportKey) i.next();
      JScrollPane scrollPane = createPageView((String) paths.get(key));

      String reportTitle = key.getLabel();
      if (reportTitle.length() > 30)
      {
        reportTitle = reportTitle.substring(0, 30) + "...";
      }
      pane.addTab(reportTitle, ViewerIconLoader.loadIcon("document.png"), scrollPane,
          key.getLabel());

      // The index is read back from the pane rather than counted, then stored for showPage and for
      // export.
      Integer index = new Integer(pane.indexOfComponent(scrollPane));
      pageIndexMap.put(key, index);
    }
  }

  private JScrollPane createPageView(String srHtmlPath)
  {
    JEditorPane viewer = new JEditorPane();

    loadHtml(viewer, srHtmlPath);

    viewer.setBackground(Color.LIGHT_GRAY);
    viewer.addHyperlinkListener(new HyperlinkHandler());
    viewer.setCaretPosition(0);
    return new JScrollPane(viewer);
  }

  /**
   * The step meter advances to loadedCount / pageCount; for example, 3 of 4 pages gives 0.75. When
   * the count reaches pageCount, the load is treated as finished.
   */
  final void onPageLoaded()
  {
    loadedCount++;
    progressMeter.getStepMeter().advanceMeter((double) loadedCount / pageCount);

    if (loadedCount == pageCount)
    {
      cancellable = null;
      closeButton.setText("Close");

      progressBar.setVisible(false);
      exportButton.setEnabled(true);
    }
  }

  private void loadHtml(JEditorPane viewer, String path)
  {
    try
    {
      DebugManager.getDefault().printTrace("SR Viewer: Add " + path + " html file to editor pane");
      File file = new File(path);
      // The listener is attached before setPage so the page property change from this load cannot
      // be missed.
      viewer.addPropertyChangeListener(PAGE_PROPERTY, new PageChangeListener(this));
      viewer.setPage(file.toURI().toURL());
    }
    catch (Exception ex)
    {
      // A failure to build the URL or load the file is only logged and leaves the pane empty; the
      // pane is still made read-only below.
      DebugManager.getDefault().printException("SR Viewer: Unable to set html content from file " + path, ex);
    }

    viewer.setEditable(false);
  }

  private ProgressMeter createProgressListener()
  {
    return new ProgressAdapter(this);
  }

  public String getReportName()
  {
    return reportName;
  }

  public void setReportName(String reportName)
  {
    this.reportName = reportName;
  }
}
