/*
 * Event that carries a Study2 payload from any source object; the payload is stored as passed,
 * without checks.
 */
package Viewer.Event;

import MelvaVo.Study2;

import java.util.EventObject;

public class MelvaVoEvent extends EventObject
{
    private final Study2 payload;

    public MelvaVoEvent(Object source, Study2 payload)
    {
        super(source);
        this.payload = payload;
    }

    public Study2 getPayload()
    {
        return payload;
    }
}
