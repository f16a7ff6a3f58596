/*
 * Builds read-only description panels for protocol items. A built-in item gets one bold label; any
 * other item gets a stacked pair of primary and secondary components, which subclasses supply by
 * overriding the two factory methods. The static list builders stack components in a single
 * GridBag column and wrap the result so it stays at the top and is enabled or disabled as a unit.
 * createMatchDescription renders a one-term DICOM match as wrapped text.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Imaging.SliceDisplay.OverlayRegistry;
import com.archimed.dicom.DDict;
import com.syrobex.datamodels.dicom.DicomAttribute;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DescriptionPanels
{
  /**
   * Left indent in pixels added for each indenting cause; it is also the title's bottom and right
   * inset.
   */
  private static final int ROW_INDENT = 10;

  protected static final String ANY_LABEL = "Any";

  public JComponent createDescriptionPanel(ProtocolItem2 protocolItem)
  {
    if(protocolItem.isBuiltIn())
    {
      JLabel label = new JLabel();
      label.setText(protocolItem.getLabel());
      label.setFont(label.getFont().deriveFont(Font.BOLD));

      return createListPanel(ImmutableList.<JComponent>of(label));
    }
    else
    {
      return createListPanel(ImmutableList.of(createPrimaryComponent(protocolItem), createSecondaryComponent(protocolItem)));
    }
  }

  public static JComponent createListPanel(ImmutableList<JComponent> components)
  {
    return createTitledListPanel(null, components);
  }

  public static JComponent createIndentedListPanel(ImmutableList<JComponent> components)
  {
    return buildListPanel(null, components, true);
  }

  public static JComponent createTitledListPanel(String title, ImmutableList<JComponent> components)
  {
    return buildListPanel(title, components, false);
  }

  /**
   * The left inset is 10 when indented and 10 more when titled. Each public entry point sets at
   * most one of these, so rows get 10 or 0. Rows are numbered from 0 downward, and the title takes
   * row 0 when present.
   */
  private static JComponent buildListPanel(String title, ImmutableList<JComponent> components, boolean indented)
  {
    JPanel infoPanel = new JPanel(new GridBagLayout());
    infoPanel.setOpaque(false);

    GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
    int y = 0;
    int leftInset = indented ? ROW_INDENT : 0;

    if(title != null)
    {
      leftInset += ROW_INDENT;
      final JLabel titleLabel = new JLabel(title);
      titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
      titleLabel.setOpaque(false);
      // Title row: 15 px above, 10 px below and to the right, filling the full width.
      infoPanel.add(titleLabel, builder.setLocation(0, y++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(15, 0, ROW_INDENT, ROW_INDENT).getConstraints());
    }

    if(!components.isEmpty())
    {
      JComponent lastComponent = components.get(components.size() - 1);
      for(JComponent component : components)
      {
        // Rows are 5 px apart and the last row gets no bottom gap. The test is by identity, so it
        // assumes each component appears once in the list.
        int bottomInset = (component == lastComponent)? 0 : 5;
        infoPanel.add(component, builder.setLocation(0, y++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, leftInset, bottomInset, 0).getConstraints());
      }
    }

    // Placing the grid at NORTH of a BorderLayout keeps the rows packed at the top instead of
    // spread over extra height. The wrapper also passes setEnabled down to every row.
    RecursiveEnablePanel panel = new RecursiveEnablePanel(new BorderLayout());
    panel.add(infoPanel, BorderLayout.NORTH);

    return panel;
  }

  /**
   * Default placeholders; subclasses override these two methods to supply the item's content.
   */
  protected JComponent createPrimaryComponent(ProtocolItem2 protocolItem)
  {
    return new JPanel();
  }

  protected JComponent createSecondaryComponent(ProtocolItem2 protocolItem)
  {
    return new JPanel();
  }

  protected static JComponent createMatchDescription(ProtocolItem2 protocolItem)
  {
    // A null item falls back to a match built from a fresh Clause.
    Match match = (protocolItem == null)? new Match(new Clause()) : protocolItem.getDatasetType().getDicomMatch();
    // Only a single clause with at most one term is supported; anything else throws rather than
    // being summarised partially.
    if(match.getClauseList().size() != 1)
    {
      throw new IllegalArgumentException("Match expression must have exactly one clause");
    }

    Clause clause = match.getClause(0);
    if(clause.getNumberOfTerms() == 0)
    {
      return new JLabel();
    }
    else if(clause.getNumberOfTerms() != 1)
    {
      throw new IllegalArgumentException("Match expression clause cannot have more than one term");
    }

    Term term = clause.getTerm(0);
    StringBuilder str = new StringBuilder();
    // Produces text of the form "tag operator: value", where the tag is formatted from its
    // dictionary key and the operator is shown by its display label.
    str.append(OverlayRegistry.formatTag(tagKey(term.getAttribute()))).append(' ').append(SearchOperatorLabel.labelFor(term.getOperator())).append(": ").append(term.getValue());

    JTextArea matchPanel = new JTextArea(str.toString());
    matchPanel.setOpaque(false);
    matchPanel.setLineWrap(true);
    matchPanel.setWrapStyleWord(true);
    return matchPanel;
  }

  /**
   * The dictionary key of a term's DICOM attribute name; -1 (no tag text) for a name that is not a
   * DICOM attribute.
   */
  private static int tagKey(String attributeName)
  {
    DicomAttribute attribute = DicomAttribute.getAttributeFromName(attributeName);
    return attribute == null ? -1 : DDict.lookupDDict(attribute.getGroup(), attribute.getElement());
  }
}
