/*
 * Resolves to the second argument alone, ignoring the first even when it is set.
 */
package player.codec;

import androidx.annotation.Nullable;

public final class PassthroughResolver extends StringResolver {
    @Override
    public String resolve(@Nullable final String s, final String s2) {
        return s2;
    }
}
