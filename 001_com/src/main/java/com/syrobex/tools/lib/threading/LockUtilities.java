package com.syrobex.tools.lib.threading;

public class LockUtilities {

    /**
     * Runs the supplied runnable after locking lockA and lockB
     * in the order of their identityHashCode to prevent deadlocks.
     */
    public static void runWithTwoLocks(Object lockA, Object lockB, Runnable runnable) {
        Object lockOne;
        Object lockTwo;

        int lockAIdentityHash = System.identityHashCode(lockA);
        int lockBIdentityHash = System.identityHashCode(lockB);

        // A consistent global acquisition order keeps two callers passing the same pair in
        // opposite order from deadlocking; ties between distinct objects cannot be ordered, so
        // they are rejected.
        if (lockAIdentityHash < lockBIdentityHash) {
            lockOne = lockA;
            lockTwo = lockB;
        } else if (lockAIdentityHash == lockBIdentityHash && lockA != lockB) {
            String lockClassName = lockA.getClass().getName();
            throw new IllegalArgumentException("Two distinct " + lockClassName + " objects should not have the same identityHashCode.");
        } else {
            // if lockAIdentityHash > lockBIdentityHash or lockAIdentityHash == lockBIdentityHash and lockA == lockB
            lockOne = lockB;
            lockTwo = lockA;
        }

        synchronized (lockOne) {
            synchronized (lockTwo) {
                runnable.run();
            }
        }
    }

}
