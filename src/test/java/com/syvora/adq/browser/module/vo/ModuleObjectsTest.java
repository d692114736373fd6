/*
 * Checks two things: JsonUtils maps module JSON onto ADQModuleObject by its short keys, and each
 * runnable can run both before and after its fields are set. The runnables are run once bare and
 * once again after their setters, so each must tolerate missing elements, contexts and activities
 * without throwing.
 */
package com.syvora.adq.browser.module.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.syvora.adq.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleObjectsTest {

    @Test
    public void moduleJsonIsReadByItsKeys() {
        // The second data entry has no element key, which should leave its element null, while an
        // empty object still maps to an element.
        ADQModuleObject module = JsonUtils.JsonToObj(
                "{\"ag\":\"agent\",\"url\":\"https://m.example/\",\"data\":[{\"type\":3,\"element\":{}},{\"type\":4}]}", ADQModuleObject.class);

        assertEquals("agent", module.getAg());
        assertEquals("https://m.example/", module.getUrl());
        assertEquals(2, module.getDataList().size());
        assertEquals(3, module.getDataList().get(0).getType());
        assertNotNull(module.getDataList().get(0).getElement());
        assertNull(module.getDataList().get(1).getElement());
        // Without a data key the list stays null; it is not an empty list.
        assertNull(JsonUtils.JsonToObj("{}", ADQModuleObject.class).getDataList());
    }

    @Test
    public void runnablesNeverThrowWithOrWithoutAnElement() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ADQModuleElementObject element = new ADQModuleElementObject();

        ADQRunnableActiveTypeC c = new ADQRunnableActiveTypeC();
        ADQRunnableActiveTypeDCA dca = new ADQRunnableActiveTypeDCA();
        ADQRunnableActiveTypeS s = new ADQRunnableActiveTypeS();
        ADQRunnableActiveTypeL l = new ADQRunnableActiveTypeL();
        ADQRunnableActiveTypeRS rs = new ADQRunnableActiveTypeRS();
        ADQRunnableActiveTypeE e = new ADQRunnableActiveTypeE();
        // Every runnable is run first with no setter called, so any null field must be handled
        // inside run().
        Runnable[] all = {c, dca, s, l, rs, e, new ADQRunnableActiveTypeB(), new ADQActiveTypeMiddleS(context, 2)};
        for (Runnable r : all) {
            r.run();
        }

        c.setElement(element); c.setContext(context); c.setType(1);
        dca.setElement(element); dca.setContext(context); dca.setType(2);
        s.setElement(element); s.setContext(context); s.setType(3);
        // Only some runnables get a type, and the last one gets only an activity; the second pass
        // covers each one in the state its setters leave it.
        l.setElement(element); l.setContext(context);
        rs.setElement(element); rs.setContext(context);
        e.setActivity(activity);
        for (Runnable r : all) {
            r.run();
        }
        // The value set before the runs still reads back after them.
        assertEquals(3, s.getType());
    }
}
