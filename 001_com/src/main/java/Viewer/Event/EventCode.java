package Viewer.Event;

/**
 * Fixed set of event codes, compared by identity; the private constructor means no other instances
 * exist.
 */
public class EventCode
{
    /**
     * These fields are not final, so reassigning one would break identity comparisons against it.
     */
    public static EventCode CODE_10 = new EventCode("10");
    public static EventCode CODE_20 = new EventCode("20");
    public static EventCode CODE_30 = new EventCode("30");
    public static EventCode CODE_40 = new EventCode("40");


    private final String code;

    private EventCode(String code)
    {
        this.code = code;
    }


    @Override
    public String toString()
    {
        return this.code;
    }
}
