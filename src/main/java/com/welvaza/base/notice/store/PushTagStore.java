/*
 * Keeps one set of push tags in a private preferences file, through a singleton built on the
 * application context. setTags writes a copy and getTags returns a fresh copy, so callers can
 * change their own sets without touching the stored one.
 */
package com.welvaza.base.notice.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送标签存储: the push tags of the user's community as the server last gave them, so that they
 * can be set again when a new list does not come.
 */
public class PushTagStore {
    private static PushTagStore instance;
    private final SharedPreferences prefs;

    private PushTagStore(Context context) {
        prefs = context.getSharedPreferences("push_tags", Context.MODE_PRIVATE);
    }

    public static synchronized PushTagStore getInstance() {
        if (instance == null) {
            instance = new PushTagStore(UHomeApp.getAppContext());
        }
        return instance;
    }

    public void setTags(Set<String> tags) {
        // commit writes synchronously, so a getTags right after sees the new set. A null tags
        // argument throws in the HashSet copy.
        prefs.edit().putStringSet("tags", new HashSet<String>(tags)).commit();
    }

    /** The stored tags; empty where none were stored. */
    public Set<String> getTags() {
        // The copy keeps callers from changing the set instance that the preferences hand out.
        return new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
    }
}
