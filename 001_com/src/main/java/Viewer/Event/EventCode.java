/*
 * Defines four shared event codes; the constructor is private, so no other instances can be made,
 * and toString returns the code string given at creation.
 */
package Viewer.Event;

public class EventCode
{
    public static EventCode LICENSE_PRESENT = new EventCode("10");
    public static EventCode SIGNATURE_VERIFIED = new EventCode("20");
    public static EventCode MACHINE_VERIFIED = new EventCode("30");
    public static EventCode STATUS_DETERMINED = new EventCode("40");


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
