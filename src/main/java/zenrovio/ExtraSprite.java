package zenrovio;

import obvozo.AnimatedSprite;
import obvozo.SpriteManager;

/**
 * An extra item sprite.  When triggered it plays a short effect animation
 * and applies its effect to the game state.
 */
public final class ExtraSprite extends AnimatedSprite {

    private FloorField field;
    private GameplayState world;
    private SpriteManager effectLayer;
    private boolean done;

    public ExtraSprite(FloorField owner, int index) {
        // index selects from extraImagePaths, so it must be 0 to 2.
        super(owner.getGame().getCanvas().getLoader("game_loader")
                        .getImage(GameConfig.extraImagePaths[index]),
                1, 2, 10);

        this.kind = 2;
        // index holds the extra type that trigger passes to applyExtra.
        this.index = index;
        done = false;

        this.field = owner;
        world = field.getGame();

        effectLayer = world.getSpriteManager();
        // Without a sprite manager the sprite is not added to any layer.
        if (effectLayer != null) {
            effectLayer.addSprite(self());
        }

        setLayer(3);
        setPlayMode(0);
    }

    /**
     * Triggers the extra item: applies its effect, spawns an effect animation,
     * and removes itself from the sprite layer.
     */
    public final void trigger() {
        // done makes the effect apply and animate only once.
        if (!done) {
            world.applyExtra(index);

            AnimatedSprite efx = new AnimatedSprite(
                    world.getCanvas().getLoader("game_loader")
                         .getImage("/extra_efx.png"),
                    1, 3, 10);

            // The effect animation starts where this item was.
            efx.setPosition(getPosition());
            efx.setPlayMode(2);
            efx.setTriggerAtEnd();
            efx.setLayer(3);
            effectLayer.addSprite(efx.self());
            done = true;
            removeFromLayer();
        }
    }

    /**
     * Removes this extra sprite from the sprite manager.
     */
    public final void removeFromLayer() {
        effectLayer.removeSprite(this.self());
    }
}
