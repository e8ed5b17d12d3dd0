/*
 * A soft-key label for the left (side 0) or right (side 1) screen corner. onKey sends
 * onMenuAction(this) to the owner when the key matching its side is pressed. paint draws an
 * optional image anchored to the bottom corner of its side and the text in the shared static
 * colour.
 */
package gamegui;

import zenrovio.GameConfig;

import javax.microedition.lcdui.Graphics;

public final class SoftKey extends Widget {

    protected static int color = 0xFFFFFF;

    /**
     * side indexes this array, so it must be 0 or 1.
     */
    public final static int[] keyCodes = {GameConfig.keySoftLeft, GameConfig.keySoftRight};

    private int side;

    public SoftKey(String name, String text, int side) {
        super(name, text);
        this.side = side;
    }

    public final void onKey(int keyCode) {
        if (keyCode == keyCodes[side]) {
            if (owner != null) {
                owner.onMenuAction(this);
            }
        }
    }

    public final void paint(Graphics g) {
        if (side == 0) {
            if (image != null) {
                g.drawImage(image, 0, GameConfig.screenHeight - image.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(color);
            // Text is placed at fixed coordinates, unlike the image, which is placed from the
            // GameConfig screen size.
            g.drawString(getText(), 32, 203, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (side == 1) {
            if (image != null) {
                g.drawImage(image, GameConfig.screenWidth - image.getWidth(), GameConfig.screenHeight - image.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(color);
            g.drawString(getText(), 144, 203, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public static void setColor(int color) {
        SoftKey.color = color;
    }
}
