/*
 * Keeps one value of type T cached in memory and stored as a string under a single key in
 * SharedPreferences that load in the background. get deserializes the stored string on first use,
 * or asks the serializer for a fresh value, and commit replaces the cache and writes it back. Both
 * methods read or write the preferences only while holding the lock on the same Future object.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class PersistentIdentity<T> {
	private final Future<SharedPreferences> loadStoredPreferences;
	private final String persistentKey;
	private final PersistentSerializer serializer;

	/**
	 * In-memory copy; null means get has not loaded it yet and must go to the preferences.
	 */
	private T item;


	public PersistentIdentity(Future<SharedPreferences> loadStoredPreferences,  String persistentKey, PersistentSerializer<T> serializer) {
		this.loadStoredPreferences = loadStoredPreferences;
		this.serializer = serializer;
		this.persistentKey = persistentKey;
	}


	public void commit(T item) {
		this.item = item;

		synchronized (loadStoredPreferences) {
			SharedPreferences sharedPreferences = null;

			try {
				sharedPreferences = this.loadStoredPreferences.get();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag that catching cleared; the preferences stay null, so
				// nothing is written.
				Thread.currentThread().interrupt();
			}
			if (sharedPreferences != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				if (this.item == null) {
					// Committing null stores a fresh default from the serializer rather than a
					// null entry.
					this.item = (T) this.serializer.create();
				}

				editor.putString(this.persistentKey, this.serializer.save(this.item));
				// apply writes to disk asynchronously, so the call returns before the write
				// finishes.
				editor.apply();
			}
		}
	}

	public T get() {
		if (this.item == null) {
			synchronized (loadStoredPreferences) {
				String persistentValue = null;
				try {
					SharedPreferences sharedPreferences = this.loadStoredPreferences.get();
					if (sharedPreferences != null) {
						persistentValue = sharedPreferences.getString(this.persistentKey, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A missing key and a failed load both land here and give a new default; that
				// default is not saved until commit is called.
				if (persistentValue == null) {
					this.item = (T) this.serializer.create();
				} else {
					this.item = (T) this.serializer.load(persistentValue);
				}
			}
		}

		return this.item;
	}
}
