/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

/** Called once with the result of a lookup, or null when there is none. */
public interface Func2<R> {
    void call(R result);
}
