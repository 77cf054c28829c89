/*
 * Callback receiving the SpriteEvent that Dispatcher.fireSprite builds for each sprite update.
 */
package unnamed;

public interface SpriteListener {
    void onSprite(SpriteEvent event);
}
