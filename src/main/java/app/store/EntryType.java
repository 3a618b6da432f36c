package app.store;

/** Declared for EntryStore, which nothing in the app calls. */
public interface EntryType {
}
