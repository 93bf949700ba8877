package prdownloader.database;

/**
 * Keeps no download records: this downloader does not resume, every download starts over.
 */
public class DatabaseHelper {
}
