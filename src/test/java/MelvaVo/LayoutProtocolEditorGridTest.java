package MelvaVo;

import static org.junit.Assert.assertEquals;

import Viewer.Layout.Grid;
import Viewer.Layout.LayoutProtocolBuilder;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Unconstructed;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The layout protocol editor (Modality preferences, Layout Protocols, Add) on a protocol of one
 * row of two series takes its cells and writes them back, one row of two; its Image layout button
 * shows an image layout of one row of two chosen in its Layout dialog as 1x2.
 */
public class LayoutProtocolEditorGridTest {

    @Test
    public void editorWritesBackOneRowOfTwoSeries() throws Exception {
        ModalityLayoutProtocolTest.withSeriesLayout(1, 2, (manager, protocol) -> {
            LayoutProtocolEditor editor = (LayoutProtocolEditor) Unconstructed.allocate(LayoutProtocolEditor.class);
            Unconstructed.set(LayoutProtocolEditor.class, editor, "layout", LayoutProtocolBuilder.initializeProtocol(protocol));
            editor.matchesByName = new HashMap();
            editor.registerMatch(LayoutProtocolEditor.ANY_MATCH);
            for (String step : new String[] {"createCells", "writeCellsToLayout"}) {
                Method method = LayoutProtocolEditor.class.getDeclaredMethod(step);
                method.setAccessible(true);
                method.invoke(editor);
            }
            assertEquals(new Grid(1, 2), protocol.getGrid());
            assertEquals(2, protocol.getSeriesViewCount());
        });
    }

    @Test
    public void imageLayoutButtonShowsTheLayoutChosen() throws Exception {
        SeriesDisplayPanel panel = (SeriesDisplayPanel) Unconstructed.allocate(SeriesDisplayPanel.class);
        Unconstructed.set(SeriesDisplayPanel.class, panel, "seriesView", new SeriesViewDescription());
        JButton button = new JButton();
        Unconstructed.set(SeriesDisplayPanel.class, panel, "gridButton", button);
        panel.setImageLayout(1, 2);
        assertEquals("1x2", button.getText());
    }
}
