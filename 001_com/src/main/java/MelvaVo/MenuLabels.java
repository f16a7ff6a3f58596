/*
 * Menu label strings and the 16 by 16 icons shown in menus.
 */
package MelvaVo;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Labels that Menu items can display.
 */
public class MenuLabels {
    public static final String STUDY_MENU = "Study menu";
    public static final String SERIES_MENU = "Series menu";

    public static final String VIEW_SELECTED_STUDIES = "View selected studies";
    public static final String VIEW_SELECTED_STUDIES_IN_NEW_WINDOW = "View selected studies in new window";
    public static final String ADD_SELECTED_STUDIES = "Add selected studies";
    public static final String VIEW_SELECTED_SERIES = "View selected series";
    public static final String VIEW_SELECTED_SERIES_IN_NEW_WINDOW = "View selected series in new window";
    public static final String ADD_SELECTED_SERIES = "Add selected series";

    /**
     * The icons are loaded and scaled once, when the class is first used. They are shared by every
     * menu that refers to them.
     */
    public final static Icon NULL_ICON = IconLoader.loadScaledIcon("null.png", 16, 16);
    public final static ImageIcon PATIENT_ICON = IconLoader.loadScaledIcon("patient.gif",16,16);
    public final static ImageIcon VIEW_ICON = IconLoader.loadScaledIcon("view.png", 16, 16);
}
