/*
 * Builds the confirmation text and button label for the dialog shown when closing work that still
 * has pending items, and hands display to ClosingConfirmationUtilities. The three
 * displayClosingDialog overloads chain down to the one taking a title and save-all flag, which
 * passes the two default providers made here. The reason provider groups ClosingMetadata by
 * ClosingContext through mergeClosingMetadata, then writes one line per context. That line is the
 * item's own reason when it is alone, or a count sentence from createClosingMessage when several
 * items share a context. The save-label provider chooses the button text from the contexts
 * present.
 */
package com.syrobex.worklist.integration;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationReasonProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationSaveLabelProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderConfirmationUtilities
{
    /**
     * Shows the save-all button, and the three-argument overload then supplies the "Closing"
     * title.
     */
    public static boolean displayClosingDialog(List<ClosingMetadata> closingMetadataList, Component parent)
    {
        return displayClosingDialog(closingMetadataList, parent, true);
    }

    public static boolean displayClosingDialog(List<ClosingMetadata> closingMetadataList, Component parent, String title,
        boolean displaySaveAllButton)
    {
        return ClosingConfirmationUtilities.displayClosingDialog(
                closingMetadataList, DEFAULT_REASON_PROVIDER, DEFAULT_SAVE_LABEL_PROVIDER, title, parent,
                displaySaveAllButton);
    }

    public static boolean displayClosingDialog(List<ClosingMetadata> closingMetadataList, Component parent,
        boolean displaySaveAllButton)
    {
        return displayClosingDialog(closingMetadataList, parent, "Closing", displaySaveAllButton);
    }

    /**
     * Appends each item to the caller's map under its own context, creating a list the first time
     * a context is seen. Lists keep input order, and entries already in the map are extended
     * rather than replaced. Adding the same item twice stores it twice. An empty list returns at
     * once and leaves the map unchanged.
     */
    public static void mergeClosingMetadata(Map<ClosingContext, List<ClosingMetadata>> mergedMetadataList,
        List<ClosingMetadata> closingMetadataList)
    {
        if (closingMetadataList.isEmpty()) {
            return;
        }

        for (ClosingMetadata metadata : closingMetadataList) {
            List<ClosingMetadata> metadataList = mergedMetadataList.get(metadata.getContext());
            if (metadataList == null) {
                metadataList = new ArrayList<ClosingMetadata>();
                mergedMetadataList.put(metadata.getContext(), metadataList);
            }
            metadataList.add(metadata);
        }
    }

    /**
     * Builds a count sentence for several items of one context. For example, ORDER_NOTE with count
     * 3 and a display name not ending in "s" gives "There are 3 unsent <name>s." Contexts not
     * matched below keep the "incomplete" wording.
     */
    public static String createClosingMessage(ClosingContext context, int count)
    {
        // Only counts above one are plural, so a count of 0 or 1 reads "There is 0 ..." or "There
        // is 1 ...".
        boolean plural = count > 1;
        String message = null;
        String state = "incomplete";

        String contextDisplayName = context.getDisplayName();
        // Dictation contexts get their own sentence form, which names reports rather than the
        // context. For example, count 2 gives "There are 2 reports in progress in <name>."
        if (isSignableThirdPartyDictationSystem(context)) {
            state = "in progress";
            message = "There " + (plural ? "are " : "is ") + count + " report" + (plural ? "s " : " ") +
                    state + " in " + contextDisplayName + ".";
        }
        else if (context == ClosingContext.CRITICAL_RESULT ||
                context == ClosingContext.PEER_REVIEW ||
                context == ClosingContext.TECH_REVIEW ||
                context == ClosingContext.ORDER_NOTE) {
            state = "unsent";
        }
        else if (context == ClosingContext.THIRD_PARTY_DICTATION) {
            state = "opened";
        }
        else if (context == ClosingContext.KEY_IMAGE || context == ClosingContext.TEACHING_CASE_IMAGE) {
            // For image contexts the context name follows "of". For example, count 2 gives "There
            // are 2 unsaved sets of <name>s."
            state = "unsaved set" + (plural ? "s" : "") + " of";
        }

        // A null message means no dictation context matched above, so the general "There is/are N
        // <state> <name>" form is used.
        if (message == null) {
            // An "s" is added only when the count is plural and the display name does not already
            // end in "s", which avoids a doubled plural.
            message = "There " + (plural ? "are" : "is") + " " + count + " " + state + " " + contextDisplayName +
                    ((plural && !contextDisplayName.endsWith("s")) ? "s." : ".");
        }

        return message;
    }

    private static ClosingConfirmationReasonProvider createClosingConfirmationReasonProvider()
    {
        return new ClosingConfirmationReasonProvider() {
            @Override
            public String buildReasonMessageBlock(List<ClosingMetadata> metadatas)
            {
                // A HashMap is used, so the order of the per-context lines is not fixed.
                Map<ClosingContext, List<ClosingMetadata>> mergedMetadataList =
                    new HashMap<ClosingContext, List<ClosingMetadata>>();
                mergeClosingMetadata(mergedMetadataList, metadatas);

                StringBuilder reasonBuilder = new StringBuilder();
                for (ClosingContext context : mergedMetadataList.keySet()) {
                    List<ClosingMetadata> metadataList = mergedMetadataList.get(context);
                    // The lists are never empty, because mergeClosingMetadata creates a list only
                    // when it adds an item to it.
                    if (metadataList.size() > 1) {
                        reasonBuilder.append(createClosingMessage(context, metadataList.size()) + "\n");
                    }
                    else {
                        reasonBuilder.append(metadataList.get(0).getReason() + "\n");
                    }
                }

                // The trailing blank line separates this reason block from whatever follows it in
                // the dialog.
                reasonBuilder.append("\n");

                return reasonBuilder.toString();
            }
        };
    }

    private static ClosingConfirmationSaveLabelProvider createClosingConfirmationSaveLabelProvider()
    {
        return new ClosingConfirmationSaveLabelProvider() {
            @Override
            public String getSaveButtonLabel(List<ClosingMetadata> metadatas, boolean displaySaveAllLabel)
            {
                // The label starts from the save-all flag, but any dictation context in the list
                // overrides it. If the list holds both a bidirectional and a unidirectional
                // context, the one appearing last decides the label.
                String saveButtonLabel = (displaySaveAllLabel) ? "Save All" : "Save";

                for (ClosingMetadata metadata : metadatas) {
                    if (metadata.getContext() == ClosingContext.BIDIRECTIONAL_POWERSCRIBE ||
                            metadata.getContext() == ClosingContext.BIDIRECTIONAL_RADWHERE) {
                        saveButtonLabel = "Sign";
                    }
                    else if (metadata.getContext() == ClosingContext.UNIDIRECTIONAL_POWERSCRIBE ||
                            metadata.getContext() == ClosingContext.UNIDIRECTIONAL_RADWHERE) {
                        saveButtonLabel = "Mark as Dictated";
                    }
                }

                return saveButtonLabel;
            }
        };
    }

    /**
     * True for the four dictation contexts. createClosingMessage uses it to switch to the
     * report-count sentence.
     */
    public static boolean isSignableThirdPartyDictationSystem(ClosingContext context)
    {
        return context == ClosingContext.BIDIRECTIONAL_POWERSCRIBE ||
            context == ClosingContext.UNIDIRECTIONAL_POWERSCRIBE ||
            context == ClosingContext.UNIDIRECTIONAL_RADWHERE ||
            context == ClosingContext.BIDIRECTIONAL_RADWHERE;
    }

    public static final String DEFAULT_DISCARD_BUTTON_NAME = "Discard";
    public static final String DEFAULT_CANCEL_BUTTON_NAME = "Cancel";

    /**
     * Both providers are built once, when the class is initialized, and are shared by every dialog
     * call; they keep no state between calls.
     */
    private static final ClosingConfirmationReasonProvider DEFAULT_REASON_PROVIDER =
        createClosingConfirmationReasonProvider();

    private static final ClosingConfirmationSaveLabelProvider DEFAULT_SAVE_LABEL_PROVIDER =
        createClosingConfirmationSaveLabelProvider();
}
