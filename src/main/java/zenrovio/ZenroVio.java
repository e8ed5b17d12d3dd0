package zenrovio;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Entry point for the Zed Floor MIDlet.  Instantiates the MainApp game loop,
 * displays it, and starts the background thread.
 */
public class ZenroVio extends MIDlet {
    private MainApp gameLoop;
    private Thread gameThread;

    /**
     * Creates the game loop and starts the game thread. On a resume after pauseApp the running
     * loop is shown again.
     */
    protected void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
        if (gameLoop != null) {
            showScreen(gameLoop);
            return;
        }
        // The loop object is both the displayed screen and the thread's Runnable, so the same
        // instance is passed to showScreen and to Thread.
        gameLoop = new MainApp(this);
        showScreen(gameLoop);
        gameThread = new Thread(gameLoop);
        gameThread.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        try {
            // This tells the platform the MIDlet is now destroyed. Any exception is printed and
            // not rethrown.
            notifyDestroyed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the display to the given screen.
     */
    public final void showScreen(Displayable nextScreen) {
        Display display = Display.getDisplay(this);
        display.setCurrent(nextScreen);
    }
}
