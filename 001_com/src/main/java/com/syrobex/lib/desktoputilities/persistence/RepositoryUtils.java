/*
 * Hands a repository's content to a CallListener through a BasicTaskController, either at once
 * when the content is already fetched or on the first contentReplaced event after that. Calls must
 * come from the event dispatch thread, and the one-shot listener removes itself so the result is
 * set a single time.
 */
package com.syrobex.lib.desktoputilities.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Set;

public class RepositoryUtils {

    public static <T> void getRepositoryContent(final Repository<T> repository,
            final CallListener<? super Set<T>> callListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        BasicTaskController taskController = createTaskController(callListener);
        // Content that is already fetched is delivered right away instead of waiting for a later
        // contentReplaced event.
        if (repository.hasFetchedContent()) {
            taskController.setResult(repository.getContent());
        }
        else {
            repository.addRepositoryListener(createRepositoryListener(repository, taskController));
        }
    }

    private static BasicTaskController createTaskController(final CallListener<?> callListener) {
        return new BasicTaskController(Cancellable.NULL_INSTANCE, callListener,
                Invoker.EVENT_THREAD_INVOKER);
    }

    private static <T> RepositoryListener<T> createRepositoryListener(
            final Repository<T> repository,
            final BasicTaskController taskController) {
        return new RepositoryListenerAdapter<T>() {
            public void contentReplaced() {
                EventQueueUtilities.ensureEventDispatcherThread();
                // Removing itself before setting the result keeps later replacements from setting
                // the controller's result again.
                repository.removeRepositoryListener(this);
                taskController.setResult(repository.getContent());
            }
        };
    }

}
