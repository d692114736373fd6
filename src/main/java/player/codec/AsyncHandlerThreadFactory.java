/*
 * Builds Android HandlerThread objects for async codec adapters, naming each with a fixed prefix
 * plus instanceId.
 */
package player.codec;

import android.os.HandlerThread;

public final class AsyncHandlerThreadFactory implements ThreadProvider {

    public int instanceId;

    @Override
    public Object create() {
        // The thread comes back unstarted, so the caller must start it.
        return new HandlerThread("ExoPlayer:MediaCodecAsyncAdapter:" + instanceId);
    }

    public AsyncHandlerThreadFactory() {
        instanceId = 2;
    }

    public AsyncHandlerThreadFactory(int instanceId) {
        this.instanceId = instanceId;
    }
}
