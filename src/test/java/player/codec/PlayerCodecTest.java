/*
 * Tests StringResolver and AsyncHandlerThreadFactory. PREFIX_RESOLVER puts the first argument
 * before the second ("a", "b" gives "ab"), SUFFIX_RESOLVER puts it after ("ba"), and
 * PASSTHROUGH_RESOLVER returns the second unchanged. A null first argument leaves the second as it
 * is. The factory's HandlerThread name ends with the number it was built with.
 */
package player.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerCodecTest {

    @Test
    public void resolversPutTheTextBeforeAfterOrNotAtAll() {
        assertEquals("ab", StringResolver.PREFIX_RESOLVER.resolve("a", "b"));
        assertEquals("ba", StringResolver.SUFFIX_RESOLVER.resolve("a", "b"));
        assertEquals("b", StringResolver.PASSTHROUGH_RESOLVER.resolve("a", "b"));
        assertEquals("b", StringResolver.PREFIX_RESOLVER.resolve(null, "b"));
        assertEquals("b", StringResolver.SUFFIX_RESOLVER.resolve(null, "b"));
    }

    @Test
    public void factoryNamesItsThreadAfterTheInstance() {
        Object thread = new AsyncHandlerThreadFactory(5).create();
        assertTrue(thread instanceof HandlerThread);
        assertEquals("ExoPlayer:MediaCodecAsyncAdapter:5", ((HandlerThread) thread).getName());
        // Built with no argument, the factory numbers its thread 2.
        assertEquals("ExoPlayer:MediaCodecAsyncAdapter:2", ((HandlerThread) new AsyncHandlerThreadFactory().create()).getName());
    }
}
