// Stand-in for androidx.work ExistingWorkPolicy (not served by the registry): REPLACE cancels the
// unfinished work of the same unique name before the new work runs.
package androidx.work;

public enum ExistingWorkPolicy {
    /**
     * Only REPLACE here; androidx also has KEEP and APPEND.
     */
    REPLACE
}
