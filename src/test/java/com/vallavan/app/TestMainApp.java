package com.vallavan.app;

import androidx.core.content.FileProvider;

import com.lanrario.cordova.utility.UpdateManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as each test starts it (robolectric.properties). FileProvider's roots and the update's save
 * folder are read from the storage once a process, as a phone's storage never moves; each test has its
 * own storage, so they are read afresh.
 */
public class TestMainApp extends MainApp {

    @Override
    public void onCreate() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field update = UpdateManager.class.getDeclaredField("INSTANCE");
            update.setAccessible(true);
            update.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
