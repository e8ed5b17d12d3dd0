package zenrovio;

import java.util.Vector;
import obvozo.AnimatedSprite;
import obvozo.SpriteManager;

/**
 * A sprite drawn from the arrow base images.  Sprites sharing a queue wait
 * their turn; only the first one is active, and removing it activates the
 * next one.
 */
public final class ArrowSprite extends AnimatedSprite {

    private FloorField field;
    private GameplayState world;
    private SpriteManager effectLayer;
    private Vector waitingQueue = null;

    public ArrowSprite(FloorField owner, int index) {
        // index must be one of 1 to 4 or 6 to 9, because the other base paths are null.
        super(owner.getGame().getCanvas().getLoader("game_loader")
                        .getImage(GameConfig.arrowBasePaths[index]),
                1, 2, 10);

        this.field = owner;
        world = field.getGame();

        effectLayer = world.getSpriteManager();
        if (effectLayer != null) {
            effectLayer.addSprite(self());
        }

        setLayer(1);
        setPlayMode(0);
    }

    /**
     * Adds this arrow to the waiting queue.  If it is the first queued arrow,
     * it is immediately activated for animation.
     */
    public final void enqueue(Vector queue) {
        waitingQueue = queue;

        // The emptiness check happens before adding, so only an arrow that finds the queue empty
        // activates itself here.
        if (waitingQueue.size() <= 0) {
            setActive(true);
        }

        waitingQueue.addElement(self());
    }

    /**
     * Removes this sprite from the waiting queue and activates the next arrow
     * in the queue, if any.
     */
    private void removeAndAdvance() {
        if (waitingQueue != null) {
            waitingQueue.removeElement(this.self());

            if (waitingQueue.size() > 0) {
                // The head of the queue is activated whether or not the removed sprite was the
                // head.
                ArrowSprite next = (ArrowSprite) waitingQueue.firstElement();
                next.setActive(true);
            }
        }
    }

    /**
     * Removes this sprite from its queue and from the sprite layer.
     */
    public final void onTrigger() {
        // The next arrow is activated before this one leaves the layer.
        removeAndAdvance();
        effectLayer.removeSprite(this.self());
    }
}
