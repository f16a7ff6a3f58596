package MelvaVo;

/**
 * Strings used to identify actions to be performed.
 */
public class StudyActions {
    /** This search result is to be viewed */
    public static final String VIEW_STUDIES = "VIEW_STUDIES";
    /** This search result is to be viewed in a new window */
    public static final String VIEW_STUDIES_IN_NEW_WINDOW = "VIEW_STUDIES_IN_NEW_WINDOW";
    /** This search result is to be added to current set of selected search results */
    public static final String ADD_STUDIES = "ADD_STUDIES";
    /** List studies for the patient */
    public static final String LIST_STUDIES_FOR_PATIENT = "LIST_STUDIES_FOR_PATIENT";
}
