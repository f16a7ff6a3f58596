package com.syrobex.lib.preferences;

public interface AtomicCommitter {
  /**
   * Run the given Runnable in such a way that the changes to this Preferences node are guaranteed to be committed to
   * persistent storage at the same time.
   */
  void runAtomicCommit(Runnable runnable);

  /**
   * Runs the Runnable directly on the calling thread, with no grouping of the writes it makes.
   */
  AtomicCommitter TRIVIAL_COMMITER = new AtomicCommitter() {
    @Override
    public void runAtomicCommit(Runnable runnable) {
      runnable.run();
    }
  };

  /**
   * Same instance as TRIVIAL_COMMITER, so tests get the same direct-run behaviour.
   */
  AtomicCommitter TEST_COMMITER = TRIVIAL_COMMITER;
}
