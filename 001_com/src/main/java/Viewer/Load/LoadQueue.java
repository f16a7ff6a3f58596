/*
 * Holds pending load requests ordered by a comparator and counts running tasks against a limit.
 * hasPending and hasCapacity tell a scheduler whether another request can be dequeued.
 */
package Viewer.Load;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

class LoadQueue {

    private final LinkedList        pending     = new LinkedList();
    private final Set               activeTasks = new HashSet();
    private final Comparator        comparator;
    private final int               maxActive;

    public LoadQueue(final Comparator comparator, final int maxActive) {
        this.comparator = comparator;
        this.maxActive = maxActive;
    }

    synchronized boolean hasPending() {
        return !pending.isEmpty();
    }

    synchronized void enqueue(final LoadRequest request) {
        pending.add(request);
        // The whole list is re-sorted on every add, so dequeue returns the first request in
        // comparator order. Collections.sort is stable, so equal requests keep their arrival
        // order.
        sortPending();
    }

    final synchronized void sortPending() {
        Collections.sort(pending, comparator);
    }

    synchronized LoadRequest dequeue() {
        // Throws NoSuchElementException when nothing is pending; check hasPending first.
        return (LoadRequest) pending.removeFirst();
    }

    synchronized void markActive(final DatasetLoadTask task) {
        activeTasks.add(task);
    }

    synchronized boolean hasCapacity() {
        return activeTasks.size() < maxActive;
    }

    public void markInactive(final DatasetLoadTask task) {
        activeTasks.remove(task);
    }

}
