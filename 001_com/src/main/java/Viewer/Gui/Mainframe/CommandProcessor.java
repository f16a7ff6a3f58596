/*
 * Runs UI commands one after another on the processor's own thread. Any thread enqueues commands
 * into a concurrent pending queue. The worker loop moves them into a filtered list, where only the
 * newest non-async command of each class survives, and executes that list in order. Between
 * startInitialization and endInitialization, both called on the same thread, nothing executes and
 * commands just accumulate. waitForIdle blocks a caller until nothing is pending, filtered or
 * running.
 */
package Viewer.Gui.Mainframe;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import Viewer.Util.Log;

class CommandProcessor extends Thread {
   private static CommandProcessor instance;
   /**
    * While true, the worker neither starts a batch nor takes the next command from the filtered
    * list.
    */
   private AtomicBoolean initializing = new AtomicBoolean(false);
   /**
    * Id of the thread holding the initialization window, or 0 when none is open; endInitialization
    * accepts only that thread.
    */
   private AtomicLong initThreadId = new AtomicLong(0L);
   /**
    * True while the worker is inside executeCommands; startInitialization and waitForIdle poll it
    * to wait for a running command.
    */
   private AtomicBoolean processing = new AtomicBoolean(false);
   /**
    * Filled by any thread through enqueue and drained by the worker in filterPendingCommands.
    */
   protected final ConcurrentLinkedQueue pendingCommands = new ConcurrentLinkedQueue();
   /**
    * Commands ready to run, in execution order; waitForIdle reads only its emptiness from other
    * threads.
    */
   protected LinkedList filteredCommands = new LinkedList();
   private AtomicBoolean running = new AtomicBoolean(false);

   protected CommandProcessor() {
   }

   /**
    * Lazily creates and starts the processor on first use, so every later call gets the same
    * running instance.
    */
   public static CommandProcessor getInstance() {
      if (instance == null) {
         instance = new CommandProcessor();
         instance.start();
      }

      return instance;
   }

   @Override
   public void start() {
      // compareAndSet turns a second start into a no-op instead of Thread.start throwing
      // IllegalThreadStateException.
      if (this.running.compareAndSet(false, true)) {
         super.start();
      }

   }

   /**
    * The loop sees the cleared flag only at its next check, so a running batch or sleep finishes
    * first.
    */
   void shutdown() {
      this.running.set(false);
   }

   protected boolean isInitializing() {
      return this.initializing.get();
   }

   @Override
   public void run() {
      while (this.running.get()) {

         // Work runs only outside an initialization window; otherwise, or with both queues empty,
         // the loop sleeps 100 ms and checks again.
         if (!this.filteredCommands.isEmpty() || !this.pendingCommands.isEmpty()) {
            if (!this.initializing.get()) {
               try {
                  // A throwing command ends the batch and its exception is dropped; it was already
                  // removed, so it is not retried, while later commands stay queued for the next
                  // pass.
                  this.processing.set(true);
                  executeCommands();
               } catch (Exception ex) {
               } finally {
                  processing.set(false);
               }

               // Skips the sleep so a batch cut short or refilled meanwhile is picked up at once.
               continue;
            }
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            // An interrupt clears running, so the worker stops for good.
            this.running.set(false);
         }
      }

   }

   /**
    * Moves pending commands into the filtered list, then takes them from its head one at a time,
    * removing each before executing it so no command runs twice.
    */
   private void executeCommands() {
      if (!this.pendingCommands.isEmpty()) {
         this.filterPendingCommands();
      }

      int queued = this.filteredCommands.size();
      Log.trace("CommandProcessor: Filtered command queue contains " + queued + " commands." + (queued > 0 ? " Now executing" : "") + " initEventCount:" + initializing
         + " isProcessing: " + processing);
      Iterator i = this.filteredCommands.iterator();
      // compareAndSet(false, false) only reads the flag: once a window opens, the remaining
      // commands wait for a later pass.
      while (i.hasNext() && this.initializing.compareAndSet(false, false)) {
         Command command = (Command)i.next();
         i.remove();
         Log.trace("CommandProcessor: Start Execute command [" + command.toString() + "]");
         command.execute();
         Log.trace("CommandProcessor: Done Execute command [" + command.toString() + "]");
      }

   }

   /**
    * Example: filtered holds [A1, B1] and pending holds [A2, B2, C1], where A and C are non-async
    * and B is async. A2 replaces A1 at the end, B2 and C1 are appended, and the result is [B1, A2,
    * B2, C1].
    */
   protected void filterPendingCommands() {
      // Classes of the non-async commands already waiting in the filtered list.
      Set commandNames = new HashSet();
      Iterator commandIterator = this.filteredCommands.iterator();

      Command filteredCommand;
      while (commandIterator.hasNext()) {
         filteredCommand = (Command)commandIterator.next();
         if (!filteredCommand.isAsync()) {
            commandNames.add(filteredCommand.getClass());
         }
      }

      // Drains until empty, so commands enqueued during this pass are filtered too.
      while (!this.pendingCommands.isEmpty()) {
         Command command = (Command)this.pendingCommands.poll();
         if (command != null) {
            if (command.isAsync()) {
               Log.trace("CommandProcessor: Add command: " + command);
               this.filteredCommands.add(command);
            } else if (!commandNames.contains(command.getClass())) {
               commandNames.add(command.getClass());
               Log.trace("CommandProcessor: Add command: " + command);
               this.filteredCommands.add(command);
            } else {
               Log.trace("CommandProcessor: Filtered out command: " + command);
               // Drops the older non-async command of the same class and appends the new one, so
               // the survivor runs at the newer position.
               commandIterator = this.filteredCommands.iterator();

               while (commandIterator.hasNext()) {
                  filteredCommand = (Command)commandIterator.next();
                  if (filteredCommand.getClass().equals(command.getClass()) && !filteredCommand.isAsync()) {
                     commandIterator.remove();
                     break;
                  }
               }

               this.filteredCommands.add(command);
            }
         }
      }

   }

   /**
    * Null is ignored. The return value counts only commands not yet moved to the filtered list.
    */
   public int enqueue(Command command) {
      if (null != command) {
         Log.trace("CommandProcessor: Queue command: " + command);
         this.pendingCommands.add(command);
      }

      return this.pendingCommands.size();
   }

   /**
    * Throws if this thread already holds the window. Otherwise it waits in 50 ms steps until no
    * other window is open and claims it. When called off the worker thread, it then waits for a
    * running command to end. Each wait logs a warning after every 100 tries, roughly every five
    * seconds.
    */
   public void startInitialization() {
      long currentThreadId = Thread.currentThread().getId();
      // Comparing with equal values only tests whether this thread already owns the window.
      if (this.initThreadId.compareAndSet(currentThreadId, currentThreadId)) {
         throw new IllegalStateException("CommandProcessor: Can only start one initialization at a time in the same thread");
      } else {
         int count = 0;

         while (!this.initializing.compareAndSet(false, true)) {
            try {
               Thread.sleep(50L);
            } catch (InterruptedException ex) {
               Log.exception("Thread was interrupted", ex);
            }

            if (++count > 100) {
               Log.warning("CommandProcessor: StartInitialization is still blocked waiting. for an endInitialization.");
               count = 0;
            }
         }

         // Spins until the previous owner resets the id to 0, because endInitialization clears
         // initializing just before the id.
         while (!this.initThreadId.compareAndSet(0L, currentThreadId)) {
         }

         // The worker must not wait on processing, or it would wait for its own running command.
         if (currentThreadId != this.getId()) {
            count = 0;

            while (!this.processing.compareAndSet(false, false)) {
               try {
                  Thread.sleep(50L);
               } catch (InterruptedException e) {
                  Log.exception("Thread was interrupted", e);
               }

               if (++count > 100) {
                  Log.warning("CommandProcessor: StartInitialization is still blocked waiting. for the current command to complete!");
                  count = 0;
               }
            }
         }

         Log.trace("CommandProcessor: Received START_INITIALIZATION, commands will go in the queue until done initializing.");
      }
   }

   /**
    * Closes the window only for the thread that opened it. A call from another thread, or with no
    * window open, throws IllegalStateException and changes nothing.
    */
   public void endInitialization() {
      long currentThreadId = Thread.currentThread().getId();
      if (!this.initThreadId.compareAndSet(currentThreadId, currentThreadId)) {
         throw new IllegalStateException("CommandProcessor: endInitialization() call is unbalanced, cannot end the initialization of another thread.");
      } else if (!this.initializing.compareAndSet(true, false)) {
         throw new IllegalStateException("CommandProcessor: endInitialization() call is unbalanced");
      } else {
         this.initThreadId.set(0L);
         Log.trace("CommandProcessor: Received END_INITIALIZATION.");
      }
   }

   /**
    * Polls every 100 ms, ignoring interrupts and with no timeout. An open initialization window
    * keeps filtered commands waiting, so the call does not return until that window ends.
    */
   void waitForIdle() {
      do {
         if (this.pendingCommands.isEmpty() && this.filteredCommands.isEmpty() && !this.processing.get()) {
            return;
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      } while (true);
   }
}
