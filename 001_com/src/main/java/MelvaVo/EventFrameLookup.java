package MelvaVo;

/**
 * Finds the viewer frame or component an event came from, under the name the action and mouse
 * handlers use; the look-ups are those of {@link ActionUtil}.
 */
public class EventFrameLookup extends ActionUtil {
}
