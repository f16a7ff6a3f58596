package Viewer.Event;

/**
 * MultiStringEvent with no extra data beyond its four strings.
 */
public class SimpleEvent extends MultiStringEvent
{
    public SimpleEvent(Object source, String identity, String category, String subcategory, String action)
    {
        super(source, identity, category, subcategory, action);
    }
}
