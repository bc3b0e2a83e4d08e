/*
 * Saves an object by Java serialization to bytes, Base64 text and a string entry in a private
 * preferences file; reading reverses each step.
 */
package com.wellanex.howard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in SharedPreferences as Base64 text.
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "howard_config";

    private SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveObject(String key, Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            // commit writes to disk synchronously; its boolean result is ignored.
            preferences.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            // A failure, for example NotSerializableException, leaves any earlier value under the
            // key unchanged.
            e.printStackTrace();
        }
    }

    /** The object saved under key, or null when none is saved or it can't be read back. */
    public Object readObject(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Base64.DEFAULT must match the flag used when saving, or decoding fails and null is
            // returned.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
