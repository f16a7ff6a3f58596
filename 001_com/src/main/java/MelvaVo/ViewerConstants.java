package MelvaVo;

/**
 * Action commands of the viewer that more than one place must spell alike.
 */
public final class ViewerConstants {

    /** Opens the licensing assistant from the help menu: the obtain command ContactInfoHandler handles. */
    public static final String LICENSING_ASSISTANT_ACTION = ViewerInfo.obtainCommand;

    private ViewerConstants() {
    }
}
