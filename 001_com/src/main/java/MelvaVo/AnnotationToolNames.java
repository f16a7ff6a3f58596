/*
 * Display names for the annotation tools, plus one preference key. AnnotationToolsMenu stores the
 * last chosen tool under lastAnnotationTool and falls back to textAnnotationTool.
 */
package MelvaVo;

public final class AnnotationToolNames
{
    /**
     * Used as a preference key, not as a tool name.
     */
    public static final String lastAnnotationTool = "Last Annotation Tool";

    public static final String textAnnotationTool = "Text Annotation Tool";

    public static final String arrowAnnotationTool = "Arrow Annotation Tool";

    public static final String ellipseAnnotationTool = "Ellipse Annotation Tool";

    public static final String seriesTextAnnotationTool = "Series Text Annotation Tool";

    public static final String spineLabelingAnnotationTool = "Spine Labeling Annotation Tool";

}
