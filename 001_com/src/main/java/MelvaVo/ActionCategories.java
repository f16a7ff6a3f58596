package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

/**
 * The viewer's action categories under the name the features register their actions with; the
 * categories themselves are those of {@link StandardActionCategories}.
 */
public class ActionCategories extends StandardActionCategories {

    public static final ActionCategory CATEGORY_FILE = FILE;

    public static final ActionCategory GENERAL = new ActionCategory("General", 5);
}
