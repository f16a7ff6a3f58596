/*
 * Runs prior matching as an interruptible callable. It blocks until the matcher's worklist orders
 * for the current and relevant patients are loaded, then delegates to
 * ViewingFrameLayoutMatcher.matchPriors with the stored study, item, context and candidates.
 */
package Viewer.Layout;

import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import com.syrobex.tools.lib.concurrent.InterruptableCallable;

import java.util.List;

class MatchPriorsCallable extends InterruptableCallable
{
    final Study2 study;
    final LayoutItem request;
    final DatasetInspectorProvider context;
    final List candidates;
    final ViewingFrameLayoutMatcher matcher;

    MatchPriorsCallable(final ViewingFrameLayoutMatcher matcher, final Study2 study, final LayoutItem request, final DatasetInspectorProvider context, final List candidates)
    {
        this.matcher = matcher;
        this.study = study;
        this.request = request;
        this.context = context;
        this.candidates = candidates;
    }

    protected StudyModel matchPriors() throws Exception
    {
        // waitForOrders returns at once if the orders are already loaded, and otherwise waits at
        // most 30 seconds; matching then proceeds even after a timeout.
        matcher.waitForOrders("ViewingFrameLayoutMatcher waiting for current patient and relevant candidate patients orders before matching priors");
        return matcher.matchPriors(study, request, context, candidates);
    }

    @Override
    protected Object callSpi() throws Exception
    {
        return matchPriors();
    }
}
