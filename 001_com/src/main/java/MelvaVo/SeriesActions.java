package MelvaVo;

/**
 * Strings used to identify actions to be performed.
 */
public class SeriesActions {
    /** This search result is to be viewed */
    public static final String VIEW_SERIES = "VIEW_SERIES";
    /** This search result is to be viewed in a new window */
    public static final String VIEW_SERIES_IN_NEW_WINDOW = "VIEW_SERIES_IN_NEW_WINDOW";
    /** This search result is to be added to current set of selected search results */
    public static final String ADD_SERIES = "ADD_SERIES";
}
