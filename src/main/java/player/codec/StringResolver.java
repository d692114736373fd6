/*
 * Defines a contract that resolves a nullable string against a second string, and exposes three
 * shared singleton implementations as constants.
 */
package player.codec;

import androidx.annotation.Nullable;

public abstract class StringResolver {

    public static final PrefixResolver PREFIX_RESOLVER = new PrefixResolver();
    public static final SuffixResolver SUFFIX_RESOLVER = new SuffixResolver();
    public static final PassthroughResolver PASSTHROUGH_RESOLVER = new PassthroughResolver();

    public abstract String resolve(@Nullable final String s, final String s2);
}
