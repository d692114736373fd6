/*
 * One method, create, that returns an Object chosen by each implementation.
 */
package player.codec;

public interface ThreadProvider {
    Object create();
}
