/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download;

import app.download.exec.ExecutionMode;

/** How each download reads its data. */
public final class ExecutorPolicy {
    public final ExecutionMode mode;

    public ExecutorPolicy(ExecutionMode mode) {
        this.mode = mode;
    }
}
