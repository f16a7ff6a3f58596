/*
 * Helpers for JTree row expansion, for saving and restoring expanded rows as text, and for bold
 * labels.
 */
package MelvaVo;

import BrineVik.HtmlHelper;

import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;

public class TreeUtilities
{
	private static final String SEPARATOR = ",";

	public static void expandAllRows(JTree tree)
	{
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			tree.expandRow(i);
		}
	}

	/**
	 * Output has a leading comma, for example ",0,3"; the tokenizer in restoreExpandedRows skips
	 * the empty first token.
	 */
	public static String getExpandedRows(JTree tree)
	{
		StringBuffer result = new StringBuffer();
		int rowCount = tree.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			if (tree.isExpanded(tree.getPathForRow(i)))
			{
				result.append(SEPARATOR + String.valueOf(i));
			}
		}
		return result.toString();
	}

	/**
	 * Rows are expanded in ascending order, so each saved index still points at the same row if
	 * the tree has the same structure.
	 */
	public static void restoreExpandedRows(JTree tree, String expandedRows)
	{
		StringTokenizer value = new StringTokenizer(expandedRows, SEPARATOR);
		while (value.hasMoreTokens())
		{
			tree.expandRow(Integer.parseInt(value.nextToken()));
		}
	}

	public static JLabel createBoldLabel(String s)
	{
		JLabel result = new JLabel(HtmlHelper.addHtmlAndBodyTags("<b>" + s + "</b>"));
		result.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 3));
		return result;
	}

}
