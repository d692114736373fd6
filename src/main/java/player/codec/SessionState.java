/*
 * An empty final class with no fields or methods.
 */
package player.codec;

public final class SessionState {
}
