package MelvaVo;

import static org.junit.Assert.assertEquals;

import Viewer.Layout.Grid;
import Viewer.Layout.LayoutProtocolBuilder;
import Viewer.Unconstructed;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;

/**
 * The layout protocol editor (Modality preferences, Layout Protocols, Add) on a protocol of one
 * row of two series takes its cells and writes them back, one row of two.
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
}
