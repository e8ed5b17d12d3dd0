/*
 * A note on the floor field, drawn with the image for its arrow index and registered with the
 * gameplay sprite manager when one exists. A press of its mapped key marks it hit, records the
 * key, turns the character and spawns a flare. Points are credited to the score only later, when
 * the note expires, and a miss is passed on to the arrow callback.
 */
package zenrovio;

import obvozo.AnimatedSprite;
import obvozo.SpriteManager;

public final class NoteSprite extends AnimatedSprite
{

    private FloorField     field;
    private GameplayState  game;
    private SpriteManager  sprites;
    private int            hitKey;
    private int            points;
    private ArrowSprite    callback;
    private boolean        hit;

    public NoteSprite (FloorField field , int key , ArrowSprite callback)
    {
        super(field.getGame().getCanvas().getLoader("game_loader").getImage(
                GameConfig.arrowImagePaths[key]), 1, 1, 10);

        // kind and index are set after the constructor runs; index keeps the arrow index used for
        // the flare image.
        kind = 1;
        this.field = field;
        this.game = this.field.getGame();
        sprites = this.game.getSpriteManager();
        this.callback = callback;
        if (sprites != null)
        {
            sprites.addSprite(self());
        }
        index = key;
        // Key that has to be pressed to hit this note
        hitKey = GameConfig.arrowKeys[key];
        hit = false;
        // Each note is worth 10 points, added in onExpire only if hit was set.
        points = 10;
        setLayer(3);
        setPlayMode(1);
    }

    public final void onHit (int key)
    {
        // Any other key is ignored here, leaving hit false.
        if (hitKey == key)
        {
            hit = true;
            field.recordKey(key);
            field.getGame().m_Character.selectByKey(key);

            // Spawn a hit flare animation
            AnimatedSprite flare = new AnimatedSprite(game.getCanvas().getLoader("game_loader").getImage(
                    GameConfig.arrowClickedPaths[index]), 1, 5, 8);
            flare.setTriggerAtEnd();
            flare.setPosition(getPosition());
            flare.setLayer(2);
            sprites.addSprite(flare);
        }
    }

    public final void onExpire ()
    {
        if (hit)
        {
            game.m_nScore += points;
        }
        sprites.removeSprite(self());
    }

    public final void onMiss ()
    {
        callback.onTrigger();
    }

}
