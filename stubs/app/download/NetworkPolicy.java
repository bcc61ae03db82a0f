/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download;

/** WIFI_ONLY downloads only on an unmetered network; GLOBAL_OFF places no limit. */
public enum NetworkPolicy {
    WIFI_ONLY,
    GLOBAL_OFF
}
