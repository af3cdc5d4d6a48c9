package app.journal.store;

/**
 * Storage for journal
 *
 */
public interface JournalStorage {
    int getValue();
}
