/*
 * Declares a closeable store that lists packs, creates and lists entries for a pack, keeps a size
 * per pack, and inserts or removes entries in bulk.
 */
package app.store;

import java.io.Closeable;

public interface EntryStore extends Closeable {
    Iterable<Pack> listEntries();

    Entry createEntry(Pack pack, EntryType type);

    Iterable<Entry> entriesFor(Pack pack);

    boolean exists(Pack pack);

    long getSize(Pack path);

    void setSize(Pack path, long size);

    int count();

    void insertAll(Iterable<Entry> items);

    void removeAll(Iterable<Entry> items);
}
