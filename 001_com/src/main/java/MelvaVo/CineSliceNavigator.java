package MelvaVo;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.ConfigurableValue;

import java.util.List;

/**
 * Walks an ordered list of stack positions for cine playback and reports changes to a CinePlaybackModel.
 */
public interface CineSliceNavigator
{
    /**
     * The navigator holds a single listener, and a new call replaces the previous one.
     */
    void setListener(CinePlaybackModel cinePlayer);

    void clear();

    boolean isEmpty();

    boolean hasNext();

    boolean hasPrevious();

    StackPosition getCurrentSlice();

    boolean containsSlice(StackPosition slice);

    int getSliceCount();

    void setCurrentSlice(StackPosition currentSlice);

    void setSlices(List slices);

    void setDisplayOptions(ConfigurableValue displayOptions);

    void setEnabled(boolean enabled);

    void nextSlice();

    void previousSlice();

    void first();

    void last();

    void play();

    void pause();
}
