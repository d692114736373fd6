package com.syvora.adq;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TmpInflateTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.BrowserStyle);
        StringBuilder sb = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), false);
            } catch (Throwable t) {
                sb.append(f.getName()).append(": ").append(t).append(t.getCause() != null ? " / " + t.getCause() : "").append("\n");
            }
        }
        RemoteViews rv = new RemoteViews(a.getPackageName(), R.layout.lay_quickbar);
        rv.apply(a, new FrameLayout(a));
        RemoteViews rv2 = new RemoteViews(a.getPackageName(), R.layout.lay_quickbar_custom);
        rv2.apply(a, new FrameLayout(a));
        System.out.println("INFLATE FAILURES:\n" + sb);
    }
}
