/*
 * Holds one mutable session state reference, which stays null until assigned.
 */
package player.codec;

public final class SessionHolder {
    public SessionState session = null;
}
