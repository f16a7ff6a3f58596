package MelvaVo;

/**
 * The viewer's translated strings under the name the handlers and views look them up with; the
 * strings come from the bundle of {@link ViewerLocalization}.
 */
public class Localizer extends ViewerLocalization {
}
