/*
 * Shared base for the annotation mouse tools. Each tool's own label goes to the superclass
 * constructor, while getTypeLabel reports the common label ANNOTATION.
 */
package MelvaVo;

public abstract class AnnotationToolBase extends AbstractMouseTool
{
    @Override
    public String getTypeLabel()
    {
        return "ANNOTATION";
    }

    AnnotationToolBase(String typeLabel)
    {
        super(typeLabel);
    }

};
