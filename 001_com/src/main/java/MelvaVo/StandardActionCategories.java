/*
 * Shared action categories kept as constants: each has a display name and a number, and a category
 * built with a third argument is nested under that parent category.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

public class StandardActionCategories {

    public static final ActionCategory TOOLS = new ActionCategory("Tools", 10);

    public static final ActionCategory PATIENT = new ActionCategory("Patient", 15);

    public static final ActionCategory VIEW = new ActionCategory("View", 20);

    public static final ActionCategory LAYOUT = new ActionCategory("Layout", 25);

    public static final ActionCategory FILE = new ActionCategory("File", 30);

    public static final ActionCategory WINDOW_LEVEL = new ActionCategory("Window Level", 25);

    public static final ActionCategory PRINT = new ActionCategory("Print", 40);

    public static final ActionCategory TEACHING = new ActionCategory("Teaching", 45);

    public static final ActionCategory UTILITIES = new ActionCategory("Utilities", 50);

    public static final ActionCategory REPORTS = new ActionCategory("Reports", 60);

    public static final ActionCategory HELP = new ActionCategory("Help", 200);

    /**
     * Each child names its parent as the third argument, so the parent must be declared above it:
     * static fields initialize in textual order, and a parent declared later would still be null
     * here.
     */
    public static final ActionCategory MANIPULATION = new ActionCategory("Manipulation", 1010, TOOLS);

    public static final ActionCategory MEASUREMENTS = new ActionCategory("Measurements", 1020, TOOLS);

    /**
     * Nested two levels deep, under MEASUREMENTS and through it under TOOLS; ANNOTATION_TOOLS is
     * built the same way.
     */
    public static final ActionCategory MEASUREMENT_TOOLS = new ActionCategory("Measurement Tools", 10, MEASUREMENTS);

    public static final ActionCategory ANNOTATIONS = new ActionCategory("Annotations", 1030, TOOLS);

    public static final ActionCategory ANNOTATION_TOOLS = new ActionCategory("Annotation Tools", 10, ANNOTATIONS);

    public static final ActionCategory IMAGE_SORTING = new ActionCategory("Image Sorting Options", 1040, TOOLS);

    /**
     * Children of TOOLS use numbers from 1010, those of LAYOUT from 1510, and the VIEW child 2000.
     */
    public static final ActionCategory SERIES_LAYOUTS = new ActionCategory("Series Layouts", 1510, LAYOUT);

    public static final ActionCategory IMAGE_LAYOUTS = new ActionCategory("Image Layouts", 1520, LAYOUT);

    public static final ActionCategory TOOLBAR_LOCATION = new ActionCategory("Toolbar Location", 2000, VIEW);
    
}
