package MelvaVo;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

/**
 * The series shown in a viewing area, in display order; AreaState wraps it for a frame layout.
 */
class ViewingAreaState {

    /** No series shown. */
    public static final ViewingAreaState EMPTY = new ViewingAreaState(ImmutableList.of());

    private final ImmutableList series;

    ViewingAreaState(List series) {
        this.series = ImmutableList.copyOf(series);
    }

    public ImmutableList getSeries() {
        return series;
    }

    /** One line per series. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Iterator i = series.iterator(); i.hasNext();) {
            sb.append(i.next()).append('\n');
        }
        return sb.toString();
    }
}
