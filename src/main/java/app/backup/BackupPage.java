package app.backup;

/**
 * Marker interface implemented by BackupCustomPrefButtons.
 */
public interface BackupPage {
}
