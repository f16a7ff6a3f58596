/*
 * Menu action entry keyed by an id string, with the label used both as its name and as its
 * description, and an empty shortcut sequence; the description argument is not passed on. Two
 * shared instances, one to hide and one to show, carry no modality list. isModalityShown reports
 * whether any listed modality matches the given one.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Iterator;

public class GeAwServerAction extends ModalityActionEntry {
    public static final String showKey = "geawserver-show";
    public static final String hideKey = "geawserver-hide";
    public static final String closeKey = "geawserver-close";
    public static final String exitKey = "geawserver-exit";
    private static final String hideLabel = "Hide GE AW";
    private static final String showLabel = "Show in GE AW";
    static final GeAwServerAction hideAction = new GeAwServerAction("geawserver-hide", "Hide GE AW", null, null);
    static final GeAwServerAction showAction = new GeAwServerAction("geawserver-show", "Show in GE AW", null, null);
    public static final GeAwServerActionComparator comparator = new GeAwServerActionComparator();

    GeAwServerAction(String id, String label, String description, ImmutableList modalities) {
        super(id, label, null, label, 0, ShortcutKeysSequence.create(), id, modalities);
    }

    /**
     * Matching compares getModalityString values rather than object identity, so two distinct
     * modality objects whose string is "CT" count as the same.
     */
    boolean isModalityShown(Modality modality) {
        Iterator iterator = this.getModalities().iterator();

        Modality shown;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            shown = (Modality)iterator.next();
        } while(!shown.getModalityString().equals(modality.getModalityString()));

        return true;
    }
}
