/*
 * Turns each dictation template held by a MultiMethodDictationTemplates object into a preview made
 * of its descriptor and content, and returns them as one list.
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;

import java.util.Iterator;
import java.util.List;

public class ReportTemplatePreviewProviderImpl implements ReportTemplatePreviewProvider
{
    private final MultiMethodDictationTemplates mTemplates;

    public ReportTemplatePreviewProviderImpl(MultiMethodDictationTemplates templates)
    {
        // A null template source fails at construction with NullPointerException, so every later
        // call has a source to read.
        mTemplates = Preconditions.checkNotNull(templates);
    }

    /**
     * Builds a new immutable list on each call, with one preview per template in the order the
     * collection iterates. Callers that try to modify the list get UnsupportedOperationException,
     * and each call reflects the templates current at that moment.
     */
    public List getTemplatePreviews()
    {
        ImmutableList.Builder builder = ImmutableList.builder();
        for(Iterator iter = mTemplates.getTemplates().iterator(); iter.hasNext(); )
        {
            MultiMethodDictationTemplate multiMethodDictationTemplate =
                (MultiMethodDictationTemplate)iter.next();
            builder.add(new MultiMethodTemplatePreview(multiMethodDictationTemplate.getDescriptor(),
                                                       multiMethodDictationTemplate.getTemplateContent()));
        }
        return builder.build();
    }
}
