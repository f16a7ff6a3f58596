package GuiUtilities.LookAndFeel.Theme;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JList;

import org.junit.Test;

public class ThemeEditorColorListModelTest
{
    private static ThemeColorMap colors(int count)
    {
        ThemeColorMap map = new ThemeColorMap(new HashMap());
        for (int i = 0; i < count; i++) {
            map.put(new ThemeColorMap.ThemeKey("custom" + i, "custom " + i), Color.GRAY);
        }
        return map;
    }

    /**
     * Loading a theme with fewer rows than the selected one leaves no selection behind the end,
     * where the editor's getSelectedItem would read past the list.
     */
    @Test
    public void loadingAShorterThemeDropsASelectionPastTheEnd()
    {
        ThemeEditorColorListModel model = new ThemeEditorColorListModel(colors(5));
        JList list = new JList(model);
        list.setSelectedIndex(4);

        model.setColorMap(colors(2));

        assertEquals(-1, list.getSelectedIndex());
    }
}
