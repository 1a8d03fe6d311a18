package com.base.trackingdata.storage.presistent.interfaces;

/**
 * Turns a persisted value into its stored string and back; create gives the value used when
 * nothing is stored.
 */
public interface PersistentSerializer<T> {

    T create();

    String save(T item);

    T load(String value);
}
