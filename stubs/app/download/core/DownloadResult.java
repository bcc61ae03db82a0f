/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

/** Why a download failed; the app reads it by ordinal, so the order is fixed. */
public enum DownloadResult {
    UNKNOWN,
    NONE,
    FILE_NOT_CREATED,
    CONNECTION_TIMED_OUT,
    UNKNOWN_HOST,
    HTTP_NOT_FOUND,
    WRITE_PERMISSION_DENIED,
    NO_STORAGE_SPACE,
    NO_NETWORK_CONNECTION,
    REQUEST_EXPIRED,
    REQUEST_ALREADY_EXIST,
    DOWNLOAD_NOT_FOUND,
    DATABASE_ERROR,
    REQUEST_WITH_ID_ALREADY_EXIST,
    INVALID_STATUS,
    REQUEST_NOT_SUCCESSFUL,
    DOWNLOAD_FAILED,
    FILE_NOT_FOUND,
    EMPTY_RESPONSE_BODY,
    CONNECTION_RESET,
    URL_EXPIRED,
    REDIRECT_LOOP,
    INVALID_URL,
    READ_ERROR,
    WRITE_ERROR,
    INTERRUPTED,
    SSL_ERROR,
    TOO_MANY_REDIRECTS,
    SERVER_ERROR,
    STORAGE_FULL
}
