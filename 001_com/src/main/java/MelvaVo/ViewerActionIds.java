package MelvaVo;

/**
 * The application's name, version and copyright under the name the about box and the exit
 * handler read them by; they are those of {@link ViewerInfo}.
 */
public class ViewerActionIds extends ViewerInfo {
}
