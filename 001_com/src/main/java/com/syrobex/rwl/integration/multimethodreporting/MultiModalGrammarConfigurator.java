/*
 * Loads voice grammar into a recognizer from two repositories, quick texts first and then report
 * templates. Each call copies the repositories' current contents into new lists, so the grammar
 * matches what they hold at that moment. A later change needs another call.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.GrammarConfigurator;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.mmodal.cds.interactive.IAsyncRecognizer;

public final class MultiModalGrammarConfigurator implements GrammarConfigurator {
    private final MultiMethodTemplateRepository mReportTemplateRepository;
    private final Repository mQuickTextRepository;

    public MultiModalGrammarConfigurator(final MultiMethodTemplateRepository reportTemplateRepository,
            final Repository quickTextRepository) {
        mReportTemplateRepository = reportTemplateRepository;
        mQuickTextRepository = quickTextRepository;
    }

    @Override
    public void addGrammar(final IAsyncRecognizer recognizer) {
        // The repository content is copied into a new list, so the grammar utilities work on their
        // own list and cannot change the repository through it.
        MultiModalVoiceGrammarUtils.addQuickTextGrammar(recognizer,
                Lists.newArrayList(mQuickTextRepository.getContent()));
        MultiModalVoiceGrammarUtils.addReportTemplateGrammar(recognizer,
                Lists.newArrayList(mReportTemplateRepository.getContent()));
    }
}
