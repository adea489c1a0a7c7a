/*
 * Wraps one named, always private SharedPreferences file and uses a single Editor, created once,
 * for every write. Every write commits at once. Typed getters have overloads that fall back to "",
 * 0 or false when a key is absent.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class AppPreferencesManager {

    protected SharedPreferences settings;
    private SharedPreferences.Editor editor;

    public AppPreferencesManager(Context context, String prefis, int type) {
        settings = context.getSharedPreferences(prefis, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * Only Integer, String, Boolean, Float and Long values are stored. Any other type, and null,
     * is silently skipped, but commit still runs.
     */
    public void savePreference(String pref_name, Object obj) {
        if (obj instanceof Integer) {
            editor.putInt(pref_name, (Integer) obj);
        } else if (obj instanceof String) {
            editor.putString(pref_name, String.valueOf(obj));
        } else if (obj instanceof Boolean) {
            editor.putBoolean(pref_name, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(pref_name, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(pref_name, (Long) obj);
        }

        // commit writes synchronously on the calling thread and returns only once the write is
        // done.
        editor.commit();
    }

    public void savePreferences(ContentValues cv) {
        Iterator<Map.Entry<String, Object>> iterator = cv.valueSet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> m = (Map.Entry<String, Object>) iterator
                    .next();
            Object obj = m.getValue();
            // Each entry is committed on its own inside savePreference, so a long ContentValues
            // leads to one disk write per key, plus the final commit below.
            savePreference(m.getKey(), obj);
        }

        editor.commit();
    }

    public void clearPreferences() {
        // Because every other write already committed, clear then commit empties this whole
        // preferences file.
        editor.clear();
        editor.commit();
    }

    public String getString(String pref_name, String schemdefault) {
        return settings.getString(pref_name, schemdefault);
    }

    public String getString(String pref_name) {
        return settings.getString(pref_name, "");
    }

    public int getInt(String pref_name, int schemdefault) {
        return settings.getInt(pref_name, schemdefault);
    }

    public int getInt(String pref_name) {
        return settings.getInt(pref_name, 0);
    }

    public boolean getBoolean(String pref_name, boolean schemdefault) {
        return settings.getBoolean(pref_name, schemdefault);
    }

    public boolean getBoolean(String pref_name) {
        return settings.getBoolean(pref_name, false);
    }

    public Long getLong(String pref_name, Long schemdefault) {
        // The boxed default is unboxed for SharedPreferences.getLong, so passing a null default
        // throws NullPointerException.
        return settings.getLong(pref_name, schemdefault);
    }

    public Long getLong(String pref_name) {
        return settings.getLong(pref_name, 0);
    }
}
