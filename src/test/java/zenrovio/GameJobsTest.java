/*
 * Drives one running emulator session through a chain of user jobs, run in the order of the job
 * number in each method name. Each job starts on the screen the previous one left and checks
 * screens, stored records and music position through static fields. Because the session is shared,
 * a job that fails can leave the jobs after it on the wrong screen.
 */
package zenrovio;

import static org.junit.Assert.*;
import static zenrovio.Phone.*;

import gamegui.ItemList;
import gamestate.GameState;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs played in order through the MIDlet in MicroEmulator's Headless host, as a user does:
 * first run, French, stage 1 passed, stage 2 failed, a new high score, options, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    /**
     * Runs once for the class; start does nothing more when the MIDlet is already running.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    /**
     * Presses every given key each 60 ms until the result state is active; the loop itself has no
     * time limit.
     */
    static void playSong(int... keys) throws Exception {
        while (!active(MainApp.resultState)) {
            for (int k : keys) {
                app.keyPressed(k);
            }
            Thread.sleep(60);
        }
    }

    @Test
    public void job01SplashPlaysMenuMusicAndOpensLanguageListOnFirstRun() throws Exception {
        assertTrue(active(MainApp.splashState));
        // The position must grow over 300 ms, which shows the menu music is actually playing.
        long t = MainApp.musicPlayer.getPosition();
        Thread.sleep(300);
        assertTrue(MainApp.musicPlayer.getPosition() > t);
        press('7');
        assertTrue(active(MainApp.langState));
    }

    @Test
    public void job02ChosenLanguageRelabelsScreensAndIsStored() throws Exception {
        ItemList list = (ItemList) widget(MainApp.langState, "gui_lang");
        assertEquals(5, ((java.util.Vector) field(list, "items")).size());
        // DOWN then FIRE picks the second language. It is stored as "1" in record 1, and the main
        // menu is relabelled in French.
        press(DOWN, FIRE);
        assertTrue(active(MainApp.mainState));
        assertEquals("1", stored("storage_lang", 1));
        assertEquals("Menu principal", widget(MainApp.mainState, "gui_main").getText());
        assertEquals("Quitter", widget(MainApp.mainState, "gui_soft_exit").getText());
        // A pause and resume through the emulator must keep the same canvas and the same active
        // screen.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(app, MainApp.mainState.getCanvas());
        assertTrue("a resume keeps the screen", active(MainApp.mainState));
    }

    @Test
    public void job04LockedStageCannotStartAndBackReturnsToMainMenu() throws Exception {
        // FIRE on the main menu opens stage selection, where stage 2 is listed as locked.
        press(FIRE);
        assertTrue(active(MainApp.selectState));
        ItemList list = (ItemList) widget(MainApp.selectState, "gui_select");
        assertEquals("Niveau 2 (ferm\u00e9)",
                ((gamegui.Widget) ((java.util.Vector) field(list, "items")).elementAt(1)).getText());
        press(DOWN);
        // DOWN leaves the selection on the first item, so the locked row cannot be chosen.
        assertEquals(0, field(list, "selected"));
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.mainState));
    }

    @Test
    public void job05IntroBackReturnsAndOkStartsTheStage() throws Exception {
        // The first FIRE opens stage selection and the second picks the first stage, showing its
        // intro. SOFT_RIGHT on the intro goes back to selection, and SOFT_LEFT on the intro starts
        // the stage.
        press(FIRE, FIRE);
        assertTrue(active(MainApp.introState));
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.selectState));
        press(FIRE, SOFT_LEFT);
        waitUntil(5000, () -> active(MainApp.gameState) && MainApp.musicStarted == false);
    }

    @Test
    public void job06GameplayScoresHitsCombosAndPausesInOptions() throws Exception {
        // Waits until the song position passes 2500000 before opening options in mid-song.
        waitUntil(5000, () -> MainApp.musicPlayer.getPosition() > 2500000);
        press(SOFT_LEFT);
        assertTrue(active(MainApp.optionState));
        // The position read while options are shown must not move over 400 ms, so options pause
        // the song; SOFT_RIGHT resumes it.
        long paused = MainApp.musicPlayer.getPosition();
        Thread.sleep(400);
        assertEquals(paused, MainApp.musicPlayer.getPosition());
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.gameState));
        // All nine digit keys are pressed each 60 ms to hit notes and build combos until the
        // result screen opens.
        playSong('1', '2', '3', '4', '5', '6', '7', '8', '9');
        assertTrue("" + MainApp.gameState.m_nScore, MainApp.gameState.m_nScore >= 250);
        assertTrue(MainApp.gameState.m_nCombo > 0);
        obvozo.SpriteManager sprites = MainApp.gameState.getSpriteManager();
        // Ten updates of 1000 each let the animations run out. Afterwards exactly one sprite may
        // remain on layer 2.
        for (int i = 0; i < 10; i++) {
            sprites.updateAll(1000);
        }
        int layer2 = 0;
        for (Object s : (java.util.Vector) field(sprites, "sprites")) {
            layer2 += ((obvozo.AnimatedSprite) s).getLayer() == 2 ? 1 : 0;
        }
        assertEquals("the cursor alone: every hit's flare has ended", 1, layer2);
    }

    @Test
    public void job07ResultPassUnlocksNextStageAndFailLeadsToHighScores() throws Exception {
        press(FIRE);
        // FIRE on the result screen finishes the tally, which adds 25 per combo to the score; for
        // example, 300 points and 4 combos make 400.
        int total = MainApp.gameState.m_nScore + 25 * MainApp.gameState.m_nCombo;
        assertEquals(total, MainApp.gameState.m_nTotalScore);
        press(SOFT_RIGHT);
        // Passing the first stage stores "2" in record 2 of the unlock store and shows the next
        // stage's intro, which SOFT_LEFT then starts.
        assertEquals("2", stored("storage_stage_unlocked", 2));
        assertTrue(active(MainApp.introState));
        press(SOFT_LEFT);
        waitUntil(5000, () -> MainApp.gameState.m_nStage == 1);
        // Pressing only '5' leaves the score at 0 while extras still appear, so this stage is
        // failed.
        playSong('5');
        assertTrue(MainApp.gameState.m_nExtraNum > 0);
        assertEquals(0, MainApp.gameState.m_nScore);
        // FIRE and SOFT_RIGHT on the failed result stop the game and open high scores, with the
        // total still at the first stage's value.
        press(FIRE, SOFT_RIGHT);
        assertFalse(MainApp.gameState.isRunning());
        assertTrue(active(MainApp.hiscoreState));
        assertEquals(total, MainApp.gameState.m_nTotalScore);
    }

    @Test
    public void job08NewHighScoreTakesANameAndIsStored() throws Exception {
        // This key sequence enters the name BCA and confirms it. The stored table, record 5, holds
        // the name and the total separated by colons.
        press(DOWN, RIGHT, DOWN, DOWN, FIRE, FIRE);
        int total = MainApp.gameState.m_nTotalScore;
        String table = stored("sto_hi_name", 5);
        assertTrue(table, table.contains("BCA:") && table.contains(":" + total + ":"));
        // A second HiScoreState, built from scratch, must also list BCA among its names.
        HiScoreState restarted = new HiScoreState("state_hiscore", app);
        assertTrue(java.util.Arrays.asList((String[]) field(restarted, "names")).contains("BCA"));
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.mainState));
    }

    @Test
    public void job09OptionsVolumeAndLanguageAreAppliedAndStoredAndDoneReturns() throws Exception {
        press(DOWN, FIRE);
        assertTrue(active(MainApp.optionState));
        // RIGHT on the music item sets the volume to 40 at once and stores "40" in record 3.
        press(RIGHT);
        assertEquals(40, MainApp.getMusicVolume());
        assertEquals("40", stored("storage_music_volume", 3));
        // Opening the language list and backing out with SOFT_RIGHT changes nothing. Then FIRE,
        // DOWN, FIRE reopens the list and picks the language stored as "2", returning to options
        // with German captions.
        press(DOWN, FIRE);
        assertTrue(active(MainApp.langState));
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.optionState));
        press(FIRE, DOWN, FIRE);
        assertTrue(active(MainApp.optionState));
        assertEquals("2", stored("storage_lang", 1));
        assertEquals("Optionen", widget(MainApp.optionState, "gui_option").getText());
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.mainState));
        assertEquals("Hauptmen\u00fc", widget(MainApp.mainState, "gui_main").getText());
    }

    @Test
    public void job10InstructionsPageWithUpAndDown() throws Exception {
        // DOWN, FIRE on the main menu opens options, and DOWN, FIRE there opens the instructions.
        press(DOWN, FIRE, DOWN, FIRE);
        assertTrue(active(MainApp.instState));
        ItemList list = (ItemList) widget(MainApp.instState, "gui_inst");
        press(DOWN, DOWN);
        // Two DOWN presses move firstRow to 2 and one UP moves it back to 1. SOFT_RIGHT then
        // returns to options, where the instructions were opened.
        assertEquals(2, field(list, "firstRow"));
        press(UP);
        assertEquals(1, field(list, "firstRow"));
        press(SOFT_RIGHT);
        assertTrue(active(MainApp.optionState));
    }

    @Test
    public void job11AboutShowsTheAboutCaption() throws Exception {
        // DOWN, FIRE in options opens About, whose caption is in the German chosen earlier.
        press(DOWN, FIRE);
        assertTrue(active(MainApp.aboutState));
        assertEquals("\u00dcber", widget(MainApp.aboutState, "gui_about").getText());
        // The first SOFT_RIGHT returns to options, the second to the main menu.
        press(SOFT_RIGHT, SOFT_RIGHT);
        assertTrue(active(MainApp.mainState));
    }

    @Test
    public void job12MainMenuExitStopsTheMusicAndQuits() throws Exception {
        // SOFT_RIGHT on the main menu quits. The emulator no longer runs the game MIDlet, the main
        // state is stopped, and the music position stays fixed over 300 ms.
        press(SOFT_RIGHT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ZenroVio);
        assertEquals(GameState.STOPPED_STATE, MainApp.mainState.getStatus());
        long t = MainApp.musicPlayer.getPosition();
        Thread.sleep(300);
        assertEquals(t, MainApp.musicPlayer.getPosition());
    }
}
