package v1;

/** Declared for EntryStore, which nothing in the app calls. */
public interface EntryType {
}
