package MelvaVo;

/**
 * Something shown to the user by a label, such as a category of the step catalog.
 */
public interface Labeled {

    String getLabel();
}
