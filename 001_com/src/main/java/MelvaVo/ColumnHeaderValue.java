/*
 * Holds the text and icon that a header cell shows, together with the ResultsTable it was created
 * for.
 */
package MelvaVo;

import javax.swing.Icon;

class ColumnHeaderValue
{
    String text;
    Icon icon;

    ColumnHeaderValue(final ResultsTable ju, final String text, final Icon icon)
    {
        this.owner = ju;
        this.text = text;
        this.icon = icon;
    }

    final ResultsTable owner;
}
