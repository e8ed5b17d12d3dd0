package zenrovio;

import javax.microedition.lcdui.Graphics;
import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamestate.GameState;
import gameutil.GameCanvas;

/**
 * Displays the end-of-stage result with a tally animation of points and combos.
 * After the setup phase, the state animates counting up points, then combos,
 * building the level score, and finally shows a pass or fail message.
 * The "Next" button moves to the next stage or to the hi-score screen.
 */
public final class ResultState extends GameState implements MenuListener {

    /**
     * There are five rows, parallel to scoreValues. paintSelf draws the first rowsShown of them.
     */
    private static final String[] labels = {
        "Points", "Combos", "Minimum score", "Level score", "Total score"
    };
    private int[] scoreValues = {0, 0, 0, 0, 0};
    private int rowsShown;
    private int tickCounter;
    private GameplayState currentGame;
    private int phase;
    private boolean passed;
    private int pointsLeft;
    private int comboLeft;
    private int levelScore;

    public ResultState(String name, MainApp gameApp) {
        super(name, gameApp);
    }

    /**
     * Initializes this result screen with data from the completed gameplay state.
     */
    public final void begin(GameplayState game) {
        currentGame = game;
        levelScore = 0;
        // These count down toward zero while levelScore builds up during the tally.
        pointsLeft = currentGame.m_nScore;
        comboLeft = currentGame.m_nCombo;
        rowsShown = 0;
        tickCounter = 0;
        phase = 0;
        // This is cleared here and set again in finishLevel once the tally is complete.
        setPropagate(false);
    }

    /**
     * Copies the current tally values into the display array.
     */
    private void refreshScores() {
        if (currentGame != null) {
            scoreValues[0] = pointsLeft;
            scoreValues[1] = comboLeft;
            scoreValues[2] = currentGame.m_nMinScore;
            scoreValues[3] = levelScore;
            scoreValues[4] = currentGame.m_nTotalScore;
        }
    }

    public final void tick(int deltaTime) {
        super.tick(deltaTime);

        if (phase == 0) {
            // Because of the post-increment, a new row appears every 7th tick. Four rows take 28
            // ticks.
            if (tickCounter++ > 5) {
                rowsShown++;
                tickCounter = 0;
            }
            if (rowsShown >= 4) {
                phase = 1;
            }
        } else if (phase == 1) {
            // This moves up to 30 points per tick, and the last step adds only the remainder. For
            // example, 100 points add 30, 30, 30, 10.
            pointsLeft -= 30;
            if (pointsLeft >= 0) {
                levelScore += 30;
            } else {
                levelScore += 30 + pointsLeft;
                pointsLeft = 0;
            }
            if (pointsLeft <= 0) {
                phase = 2;
            }
        } else if (phase == 2) {
            // This moves 3 combos per tick at 25 each, with a partial last step. For example, 7
            // combos add 75, 75, then (3 − 2) × 25 = 25, which is 175 in total.
            comboLeft -= 3;
            if (comboLeft >= 0) {
                levelScore += 75;
            } else {
                levelScore += (3 + comboLeft) * 25;
                comboLeft = 0;
            }
            if (comboLeft <= 0) {
                finishLevel();
                // A fifth row is revealed, showing the total score.
                rowsShown++;
            }
        }

        refreshScores();
    }

    /**
     * Marks the level result as complete and checks whether the player passed.
     */
    private void finishLevel() {
        // Phase 4 ends the tally. tick does nothing further and updateChildren stops calling
        // skipTally, so m_nTotalScore is added to only once.
        phase = 4;
        if (levelScore >= currentGame.m_nMinScore) {
            passed = true;
        } else {
            passed = false;
            currentGame.endGame();
        }
        // The level score is added to the total whether or not the stage passed.
        currentGame.m_nTotalScore += levelScore;
        setPropagate(true);
    }

    public final void paintSelf(Graphics graphics) {
        super.paintSelf(graphics);
        int lineHeight = graphics.getFont().getHeight();
        // This centers six lines, five rows plus the result text, on centerOrigin.y. With a 12 px
        // font and 2 px spacing: 115 − 41 + 6 = 80.
        int startY = GameConfig.centerOrigin.y
                - (6 * (lineHeight + GameConfig.lineSpacing) - GameConfig.lineSpacing) / 2
                + lineHeight / 2;

        graphics.drawImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0xFFFF00);
        graphics.drawString("Result", GameConfig.titleOrigin.x, GameConfig.titleOrigin.y, Graphics.HCENTER | Graphics.BOTTOM);

        int labelIndex = 0;
        for (int i = 0; i < rowsShown; i++) {
            graphics.setColor(0xAADDFF);
            graphics.drawString(labels[labelIndex], 30, startY, Graphics.LEFT | Graphics.BOTTOM);
            graphics.drawString(scoreValues[labelIndex] + "", 140, startY, Graphics.RIGHT | Graphics.BOTTOM);
            startY += lineHeight + GameConfig.lineSpacing;
            labelIndex++;
        }

        graphics.setColor(0xFFFF00);
        if (phase == 4) {
            String resultText;
            if (passed) {
                resultText = "You Passed...";
            } else {
                resultText = "You Failed...";
            }
            graphics.drawString(resultText, GameConfig.centerOrigin.x + GameCanvas.getSwing(),
                    startY, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /**
     * Any key press skips directly to the final tally and commits the level score.
     */
    public final void updateChildren(int keyCode) {
        super.updateChildren(keyCode);
        if (phase >= 0 && phase < 4) {
            skipTally();
        }
    }

    /**
     * Jumps to the final tally, bypassing the incremental animation steps.
     */
    private void skipTally() {
        pointsLeft = 0;
        comboLeft = 0;
        // This gives the same result as the animation: points plus 25 per combo.
        levelScore = currentGame.m_nScore + currentGame.m_nCombo * 25;
        finishLevel();
        // All five rows appear at once.
        rowsShown = labels.length;
    }

    public final void load() {
        super.load();

        SoftKey nextKey = new SoftKey("gui_soft_next",
                getCanvas().getCurrentConfig().getProperty("GUI_SOFT_NEXT_CAPTION"),
                1);
        nextKey.setLabelKey("GUI_SOFT_NEXT_CAPTION");
        nextKey.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        nextKey.setOwner(this);
        addOverlay(nextKey.asWidget());

        SoftKey exitKey = new SoftKey("gui_soft_exit",
                getCanvas().getCurrentConfig().getProperty("GUI_SOFT_EXIT_CAPTION"),
                0);
        exitKey.setLabelKey("GUI_SOFT_EXIT_CAPTION");
        exitKey.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_l.png"));
        exitKey.setOwner(this);
        addOverlay(exitKey.asWidget());
    }

    public final void enter() {
        super.enter();
    }

    public final void end() {
        super.end();
        MainApp.startMusic();
    }

    /**
     * Handles "Next" and "Exit" soft key actions.  On pass, returns to stage
     * selection, unlocks the next stage and opens its intro if one exists.
     * On fail or game complete, transitions to the hi-score state.
     */
    public final void onMenuAction(Widget source) {
        if (source.getName().equals("gui_soft_next")) {
            // The selection screen becomes current with the next stage unlocked, and that stage's
            // intro is pushed on top.
            if (passed && !currentGame.isLastStage()) {
                StageSelectState selectState =
                        (StageSelectState) getCanvas().getState("state_select");
                GameCanvas.stateStack.setState(selectState.self());
                selectState.unlockAndSelect(currentGame.m_nStage + 1);
                StageIntroState introState =
                        (StageIntroState) getCanvas().getState("state_game_intro");
                StageIntroState.setSelectedStage(currentGame.m_nStage + 1);
                GameCanvas.stateStack.pushState(introState.self());
            } else {
                HiScoreState hiScoreState =
                        (HiScoreState) getCanvas().getState("state_hiscore");
                // The hi-score mode is set before the state becomes current.
                if (hiScoreState.isHiScore(currentGame.m_nTotalScore)) {
                    hiScoreState.addScore(currentGame.m_nTotalScore);
                } else {
                    hiScoreState.onBack();
                }
                GameCanvas.stateStack.setState(hiScoreState.self());
            }
        } else if (source.getName().equals("gui_soft_exit")) {
            // Exit returns to the main menu without visiting the hi-score table.
            GameCanvas.stateStack.setState(getCanvas().getState("state_main"));
        }
    }

    public final void onMenuChange(Widget source) {
    }
}
