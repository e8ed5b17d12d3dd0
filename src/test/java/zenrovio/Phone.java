package zenrovio;

import gamegui.Widget;
import gamestate.GameState;
import java.lang.reflect.Field;
import java.util.Hashtable;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once in MicroEmulator's Headless host and presses its keys
 * through the canvas, as the host does.
 */
final class Phone {

    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            FIRE = -5;
    static MainApp app;

    static synchronized MainApp start() throws Exception {
        if (app == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "zenrovio.ZenroVio"});
            waitUntil(10000, () -> MainApp.musicStarted);
            app = (MainApp) MainApp.splashState.getCanvas();
        }
        return app;
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitUntil(long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Presses a key and waits for two frames of the game loop. */
    static void press(int... keys) throws Exception {
        for (int k : keys) {
            app.keyPressed(k);
            Thread.sleep(120);
        }
    }

    static boolean active(GameState state) {
        return state.getStatus() == GameState.ACTIVE_STATE;
    }

    static String stored(String name, int id) {
        return app.getStoredString(name, null, id);
    }

    /** A widget of a state, found by name among its controls and overlays. */
    static Widget widget(GameState state, String name) throws Exception {
        for (String table : new String[] {"controls", "overlays"}) {
            Field f = GameState.class.getDeclaredField(table);
            f.setAccessible(true);
            Widget w = (Widget) ((Hashtable) f.get(state)).get(name);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        Class c = owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
