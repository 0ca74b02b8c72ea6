package com.peldenix;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.peldenix.activity.gestore.GestoreNotifiche;
import com.peldenix.callback.EventManager;
import com.peldenix.utility.GestoreImpostazioni;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Each test starts as a fresh process: the app's singletons are cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[] { GestoreImpostazioni.class, GestoreNotifiche.class, EventManager.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    protected Context context() {
        return app;
    }
}
