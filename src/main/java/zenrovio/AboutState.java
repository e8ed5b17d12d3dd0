/*
 * Shows an about screen: a list whose rows come from the ABOUT_TEXT config property, split on
 * semicolons, plus a back soft key that pops this state off the state stack. load builds both
 * widgets and registers them with the state. setLevel rebuilds the list from the current config,
 * but only once load has created it.
 */
package zenrovio;

import gamegui.ChoiceItem;
import gamegui.ItemList;
import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamestate.GameState;
import gameutil.ConfigReader;
import gameutil.GameCanvas;
import gameutil.Tokenizer;

public final class AboutState extends GameState implements MenuListener {

    private ItemList aboutGui = null;

    public AboutState(String name, MainApp canvas) {
        super(name, canvas);
    }

    /**
     * Clearing first makes a repeated call replace the rows instead of adding to them; each
     * semicolon-separated token becomes one row, so "A;B" gives two rows.
     */
    private final void fillAboutText() {
        aboutGui.clear();
        Tokenizer tk = new Tokenizer(getCanvas().getCurrentConfig().getProperty("ABOUT_TEXT"), ";");
        while (tk.hasMoreTokens()) {
            aboutGui.addItem(new ChoiceItem("t", tk.nextToken()));
        }
    }

    public final void setLevel(int level) {
        super.setLevel(level);

        // setLevel can run before load, while aboutGui is still null, so the refill waits for
        // load.
        if (this.aboutGui != null) {
            fillAboutText();
        }
    }

    public final void load() {

        super.load();

        ConfigReader cfg = getCanvas().getCurrentConfig();

        // gui list

        aboutGui = new ItemList("gui_about", cfg.getProperty("ABOUT_CAPTION"));
        aboutGui.setVisible(false);
        aboutGui.setLabelKey("ABOUT_CAPTION");
        aboutGui.setImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"));
        addControl(aboutGui.asWidget());

        fillAboutText();

        // add soft keys

        final SoftKey softBack = new SoftKey("gui_soft_back", cfg.getProperty("GUI_SOFT_BACK_CAPTION"), 1);
        softBack.setLabelKey("GUI_SOFT_BACK_CAPTION");
        softBack.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        softBack.setOwner(this);
        addOverlay(softBack.asWidget());
    }

    public final void onMenuAction(Widget source) {
        // The name matches the one given to the back soft key in load; any other widget is
        // ignored.
        if (source.getName().equals("gui_soft_back")) {
            GameCanvas.stateStack.popState();
        }
    }

    public final void onMenuChange(Widget source) {
    }
}
