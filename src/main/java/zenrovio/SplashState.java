package zenrovio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import gamestate.GameState;
import gameutil.GameCanvas;

/**
 * The splash screen state displayed when the game starts.
 * Shows a splash screen image and a "Press Any Key" prompt.
 * Any key press dismisses the splash and transitions to the
 * language selection screen (when no language is stored yet) or the main menu.
 */
public final class SplashState extends GameState {

    private Image splashImage = null;

    public SplashState(String name, MainApp gameApp) {
        super(name, gameApp);
    }

    public final void load() {
        super.load();
        splashImage = getCanvas().getLoader("main_loader").getImage("/splash.png");
    }

    public final void enter() {
        super.enter();
        MainApp.startMusic();
    }

    public final void paintSelf(Graphics graphics) {
        if (splashImage != null) {
            graphics.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        // The prompt is drawn only while getSwingDirection() returns 0.
        if (GameCanvas.getSwingDirection() == 0) {
            graphics.setColor(0);
            // A black copy offset 2 px right and down sits under the white text as a shadow.
            graphics.drawString("Press Any Key",
                    GameConfig.pressAnyKeyOrigin.x + 2,
                    GameConfig.pressAnyKeyOrigin.y + 2,
                    Graphics.RIGHT | Graphics.BOTTOM);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Press Any Key",
                    GameConfig.pressAnyKeyOrigin.x,
                    GameConfig.pressAnyKeyOrigin.y,
                    Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * On any key press, transition to the language selection screen
     * (if no language has been chosen yet) or to the main menu.
     */
    public final void updateChildren(int keyCode) {
        // Any key leaves the splash. A stored "-1", which is also the default, means no language
        // has been chosen yet.
        LanguageState langState = (LanguageState) getCanvas().getState("state_lang");
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric.
        int storedLang = Integer.parseInt(
                getCanvas().getStoredString("storage_lang", "-1", 1));

        if (storedLang == -1) {
            langState.setPropagate(false);
            GameCanvas.stateStack.setState(langState.self());
        } else {
            // The stored language's config is selected before the main menu becomes current.
            getCanvas().selectConfig(storedLang);
            GameCanvas.stateStack.setState(
                    getCanvas().getState("state_main"));
        }
    }
}
