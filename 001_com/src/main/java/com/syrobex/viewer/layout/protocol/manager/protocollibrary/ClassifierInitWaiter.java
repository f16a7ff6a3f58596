/*
 * Waits, by repeatedly polling the classifier, until it reports that modality is required or 20
 * seconds have passed. It then returns either the classifier's placeholder or a timeout message.
 * The controller runs it through CallableUtilities and hands the result to
 * MatchingRuleTabsCallback.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleOptions;

import java.util.concurrent.Callable;

class ClassifierInitWaiter implements Callable<Object> {
    final MatchingRuleOptions classifier;
    final ProtocolLibraryController controller;

    ClassifierInitWaiter(ProtocolLibraryController controller, MatchingRuleOptions classifier) {
        this.controller = controller;
        this.classifier = classifier;
    }

    @Override
    public Object call() throws Exception {
        long startTime = System.currentTimeMillis();
        // Spins without sleeping. Each pass compares elapsed wall-clock time against 20000 ms.
        while (!classifier.isModalityRequired()) {
            if (System.currentTimeMillis() - startTime >= 20000L) {
                break;
            }
        }

        // The flag is checked again after the loop, so a classifier that turns ready just as time
        // runs out still yields its placeholder.
        return classifier.isModalityRequired() ? classifier.getPlaceholder()
                : "Timeout while attempting to verify study classifier initialization";
    }
}
