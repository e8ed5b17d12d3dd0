/*
 * Keeps a five-row high-score table in stored data and lets the player enter a three-character
 * name for a new score. The constructor reads the names and scores from the stored string.
 * addScore inserts a score and switches to editing (mode 0), while onBack switches to viewing
 * (mode 1). In editing, keys cycle letters and move the cursor, and Fire past the last slot or the
 * Done soft key calls saveHiScores, which writes the table back and returns to viewing.
 */
package zenrovio;

import javax.microedition.lcdui.Graphics;
import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamestate.GameState;
import gamestate.StateStack;
import gameutil.GameCanvas;
import gameutil.Tokenizer;

/**
 * High score table.  Displays the top-5 scores with three name characters each
 * and allows a new high score to be entered during a letter-cycling mode.
 */
public final class HiScoreState extends GameState implements MenuListener {

    /**
     * The constructor replaces these defaults with the stored values; scores stays highest first,
     * which rankOf and the shift in addScore rely on.
     */
    private String[] names = {"ZED", "BOY", "FAR", "TIH", "TUM"};
    private int[] scores = {1100, 1050, 1000, 950, 900};

    /**
     * 37 choices: the 26 letters, digits 1 to 9 then 0, and a space at index 36.
     */
    private char[] letters = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
        'Y', 'Z', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', '0', ' '
    };

    /**
     * Saved instead of typedName when no key changed the name.
     */
    private String defaultName = "ZED";
    private String typedName = null;
    private int mode;
    /**
     * Row being edited, or -1 when no new entry is pending.
     */
    private int selectedRow = -1;
    private char[] nameChars = new char[3];
    private int[] letterIndexes = {0, 0, 0};
    private int cursorPos;
    private boolean cursorBlink = false;
    private boolean nameEdited = false;
    /**
     * Field initializers run after the superclass constructor returns, so getCanvas is usable
     * here. The stored value holds the five names and then the five scores, joined by ':', and
     * substring(1) drops its first character before splitting.
     */
    public Tokenizer nameTokenizer = new Tokenizer(
            getCanvas().getStoredString("sto_hi_name",
                "+ZED:BOY:FAR:TIH:TUM:1100:1050:1000:950:900", 5).substring(1),
            ":");
    private SoftKey softMenu;

    public HiScoreState(String name, MainApp gameApp) {
        super(name, gameApp);

        for (int i = 0; i < 5; i++) {
            names[i] = nameTokenizer.nextToken();
        }
        for (int i = 0; i < 5; i++) {
            scores[i] = Integer.parseInt(nameTokenizer.nextToken());
        }
    }

    /**
     * Returns true if the given score qualifies for the high score table.
     */
    public final boolean isHiScore(int score) {
        // True exactly when rankOf would return a row; a score equal to the lowest entry, 900 by
        // default, qualifies.
        for (int i = 0; i < 5; i++) {
            if (score >= scores[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the insertion row for the given score, or -1 if it is not a
     * high score.
     */
    private int rankOf(int score) {
        // Returns the first row whose score the new one meets or beats, so ties go above the
        // existing entry; with the default table, 1000 lands in row 2.
        for (int i = 0; i < 5; i++) {
            if (score >= scores[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resets the state to display-only mode.
     */
    public final void onBack() {
        if (!(this.isLoaded())) {
            this.load();
        }
        mode = 1;
        softMenu.setText(getCanvas().getCurrentConfig().getProperty("GUI_SOFT_BACK_CAPTION"));
    }

    /**
     * Inserts a new score at the correct rank and enters name-edit mode.
     */
    public final void addScore(int score) {
        // Loading here makes sure softMenu exists before its text is changed below.
        if (!(this.isLoaded())) {
            this.load();
        }

        selectedRow = rankOf(score);
        if (selectedRow == -1) {
            return;
        }

        // Shift lower scores down
        for (int i = 4; i > selectedRow; i--) {
            // Walking up from the bottom moves each entry one row lower and overwrites the old
            // fifth entry; for a new row 2, rows 2 and 3 move to rows 3 and 4.
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }

        names[selectedRow] = "";
        scores[selectedRow] = score;
        cursorPos = 0;

        for (int i = 0; i < nameChars.length; i++) {
            nameChars[i] = ' ';
            letterIndexes[i] = 0;
        }
        // After the slots are blanked, syncLetter puts letters[0] into slot 0, so editing starts
        // as "A" followed by two spaces.
        syncLetter();
        // Cleared so that pressing Done without any key press saves defaultName, not that starting
        // "A".
        nameEdited = false;
        mode = 0;
        softMenu.setText(getCanvas().getCurrentConfig().getProperty("GUI_SOFT_DONE_CAPTION"));
    }

    /**
     * Commits the player-entered name to the stored scores.
     */
    private void saveHiScores() {
        names[selectedRow] = nameEdited ? typedName : defaultName;

        // Written in the same order the constructor reads; letters holds no ':', so a typed name
        // cannot break the split.
        getCanvas().setStoredString("sto_hi_name",
                names[0] + ":"
                + names[1] + ":"
                + names[2] + ":"
                + names[3] + ":"
                + names[4] + ":"
                + Integer.toString(scores[0]) + ":"
                + Integer.toString(scores[1]) + ":"
                + Integer.toString(scores[2]) + ":"
                + Integer.toString(scores[3]) + ":"
                + Integer.toString(scores[4]),
                5);
        // onBack switches to viewing mode and the Back caption; clearing selectedRow afterwards
        // stops the row being drawn as editable.
        onBack();
        selectedRow = -1;
    }

    /**
     * Renders the hi-score table.
     */
    public final void paintSelf(Graphics graphics) {
        super.paintSelf(graphics);
        graphics.drawImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0xFFFF00);
        graphics.drawString(getCanvas().getCurrentConfig().getProperty("HISCORE_CAPTION"),
                GameConfig.titleOrigin.x, GameConfig.titleOrigin.y, Graphics.HCENTER | Graphics.BOTTOM);

        for (int i = 0; i < 5; i++) {
            graphics.setColor(0xAADDFF);
            graphics.drawString(i + 1 + "", 30, i * 20 + 80, Graphics.LEFT | Graphics.BOTTOM);

            if (i == selectedRow && mode == 0) {
                // Show cycling letters
                for (int j = 0; j < nameChars.length; j++) {
                    char c = nameChars[j];
                    // The cursor slot turns red only on paints where cursorBlink is true;
                    // otherwise it keeps the colour set just before it, and a blank there is drawn
                    // as '_'.
                    if (j == cursorPos) {
                        if (cursorBlink) {
                            graphics.setColor(0xFF0000);
                        }
                        if (c == ' ') {
                            c = '_';
                        }
                    } else {
                        graphics.setColor(0xFFFF00);
                    }
                    graphics.drawString(c + "", j * 8 + 50, i * 20 + 80,
                            Graphics.LEFT | Graphics.BOTTOM);
                }
            } else {
                graphics.setColor(0xAADDFF);
                graphics.drawString(names[i], 50, i * 20 + 80, Graphics.LEFT | Graphics.BOTTOM);
            }

            graphics.setColor(0xAADDFF);
            graphics.drawString(scores[i] + "", 140, i * 20 + 80, Graphics.RIGHT | Graphics.BOTTOM);
        }

        // Toggled once per paint, so the blink follows the repaint rate.
        cursorBlink = cursorBlink ? false : true;
    }

    /**
     * Syncs the typed name string from the current character array.
     */
    private void syncLetter() {
        // Writes the letter chosen for the cursor slot into nameChars and rebuilds typedName from
        // all three slots.
        nameChars[cursorPos] = letters[letterIndexes[cursorPos]];
        typedName = new String(nameChars);
    }

    /**
     * Moves the cursor left or right within the three-character name.
     *
     * @return true when the cursor has moved past the last character
     */
    private boolean moveCursor(int direction) {
        boolean atEnd = false;
        // The first sync commits the current slot and the second fills the slot moved to, so
        // stepping right from a fresh entry turns "A  " into "AA ".
        syncLetter();

        if (direction == 2) {
            if (cursorPos > 0) {
                cursorPos--;
            }
        } else if (direction == 3) {
            if (cursorPos < nameChars.length - 1) {
                cursorPos++;
            } else if (cursorPos >= nameChars.length - 1) {
                atEnd = true;
            }
        }

        syncLetter();
        // Any move counts as an edit, even one blocked at an edge.
        nameEdited = true;
        return atEnd;
    }

    /**
     * Cycles the letter at the current cursor position up or down.
     */
    private void cycleLetter(int direction) {
        // Up (0) steps back and wraps from 'A' to the space at index 36; down (1) steps forward
        // and wraps from the space to 'A'.
        if (direction == 0) {
            letterIndexes[cursorPos]--;
            if (letterIndexes[cursorPos] < 0) {
                letterIndexes[cursorPos] = letters.length - 1;
            }
        } else if (direction == 1) {
            letterIndexes[cursorPos]++;
            if (letterIndexes[cursorPos] >= letters.length) {
                letterIndexes[cursorPos] = 0;
            }
        }
        syncLetter();
        nameEdited = true;
    }

    public final void updateChildren(int keyCode) {
        super.updateChildren(keyCode);

        // Keys edit the name only while a new entry is pending in editing mode.
        if (mode != 0 || selectedRow < 0 || selectedRow >= 5) {
            return;
        }

        if (keyCode == GameConfig.keyUp) {
            cycleLetter(0);
        } else if (keyCode == GameConfig.keyDown) {
            cycleLetter(1);
        } else if (keyCode == GameConfig.keyLeft) {
            moveCursor(2);
        } else if (keyCode == GameConfig.keyRight) {
            moveCursor(3);
        } else if (keyCode == GameConfig.keyFire) {
            // Fire advances like right and saves only when pressed on the last slot, so starting
            // from slot 0 the third Fire saves.
            if (moveCursor(3)) {
                saveHiScores();
            }
        }
    }

    public final void tick(int deltaTime) {
        super.tick(deltaTime);
    }

    public final void load() {
        super.load();

        softMenu = new SoftKey("gui_soft_done",
                getCanvas().getCurrentConfig().getProperty("GUI_SOFT_DONE_CAPTION"),
                1);
        softMenu.setLabelKey("GUI_SOFT_DONE_CAPTION");
        softMenu.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        softMenu.setOwner(this);
        addControl(softMenu.asWidget());
    }

    public final void enter() {
        super.enter();
    }

    public final void onMenuAction(Widget source) {
        if (source.getName().equals(softMenu.getName())) {
            // In editing mode the soft key saves; in viewing mode it leaves, popping the stack or
            // switching to state_main when this is the only state.
            if (mode == 0) {
                saveHiScores();
            } else if (mode == 1) {
                StateStack stack = GameCanvas.stateStack;
                if (stack.getDepth() > 1) {
                    stack.popState();
                } else {
                    GameCanvas.stateStack.setState(
                            getCanvas().getState("state_main"));
                }
            }
        }
    }

    public final void onMenuChange(Widget source) {
    }
}
