/*
 * Callback for objects told which color list entry became selected.
 */
package GuiUtilities.LookAndFeel.Theme;

interface ColorListSelectionListener
{
   void itemSelected(ColorUIKeyValuePair item);
}
