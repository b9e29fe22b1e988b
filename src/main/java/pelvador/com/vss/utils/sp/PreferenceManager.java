/*
 * Process-wide wrapper around one private SharedPreferences file named after the app_name string
 * resource. init must run with a Context before getInstance, which throws otherwise, and any later
 * init call is ignored. The preferences and a single shared Editor live in static fields, and
 * every put or remove is applied straight away.
 */
package pelvador.com.vss.utils.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import pelvador.com.vss.R;

/**
 * SharePreference管理
 */

public class PreferenceManager {
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    private static PreferenceManager mPreferenceManager;

    @SuppressLint("CommitPrefEdits")
    private PreferenceManager(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences(cxt.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        // One Editor is created here and reused for every write; the CommitPrefEdits suppression
        // covers not committing it at this point, since each write method calls apply itself.
        editor = mSharedPreferences.edit();
    }

    public synchronized static void init(Context cxt) {
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager(cxt);
        }
    }

    public synchronized static PreferenceManager getInstance() {
        if (mPreferenceManager == null) {
            throw new RuntimeException("please init first!");
        }
        return mPreferenceManager;
    }

    public void put(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // A missing key returns a default: an empty string here, and 0, false, 0f and 0L in the
        // other getters, so a missing key cannot be told apart from a stored default.
        return mSharedPreferences.getString(key, "");
    }

    public void put(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public void put(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void put(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    public float getFloat(String key) {
        return mSharedPreferences.getFloat(key, 0f);
    }

    public void put(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, 0l);
    }

    /**
     * String sets are written through the same shared editor, but this class has no getter for
     * reading them back.
     */
    public void put(String key, Set<String> value) {
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void remove(String key) {
        // apply queues the removal without waiting for it to reach disk.
        editor.remove(key);
        editor.apply();
    }
}
