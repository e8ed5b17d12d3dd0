/*
 * Checks single rules apart from the menu flow, on objects built directly inside the emulator
 * session that start opens. It covers list paging, config reading, stack popping, choice events,
 * the result tally, note scoring on the floor field, and the digit-to-character images.
 */
package zenrovio;

import static org.junit.Assert.*;
import static zenrovio.Phone.*;

import gamegui.ChoiceItem;
import gamegui.ItemList;
import gamegui.MenuListener;
import gamegui.Widget;
import gamestate.GameState;
import gamestate.StateStack;
import gameutil.ConfigReader;
import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    /**
     * Builds a list of the given size whose items are all named "i" and show their own index as
     * text.
     */
    static ItemList list(int items) {
        ItemList list = new ItemList("l", "t");
        for (int i = 0; i < items; i++) {
            list.addItem(new ChoiceItem("i", "" + i));
        }
        return list;
    }

    @Test
    public void listsPageFiveRowsAtATimeAndKeepTheSelectionInView() throws Exception {
        // Each pair gives an item count and its expected last page, at five rows a page: 5 items
        // fit on page 0, 10 end on page 1, and 11 spill one item onto page 2. Four DOWN presses on
        // a non-navigable list go past the end, so the value shows that paging stops at the last
        // page.
        int[][] itemsAndLastPage = {{5, 0}, {10, 1}, {11, 2}};
        for (int[] c : itemsAndLastPage) {
            ItemList list = list(c[0]);
            list.setNavigable(false);
            for (int i = 0; i < 4; i++) {
                list.onKey(DOWN);
            }
            assertEquals(c[0] + " items", c[1], field(list, "firstRow"));
        }
        ItemList list = list(11);
        // On a navigable list DOWN moves the selection, and one step stays on page 0. After ten
        // steps item 10 is selected and its page, 10 / 5 = 2, is shown.
        list.onKey(DOWN);
        assertEquals(0, field(list, "firstRow"));
        for (int i = 0; i < 9; i++) {
            list.onKey(DOWN);
        }
        assertEquals(10, field(list, "selected"));
        assertEquals(2, field(list, "firstRow"));
        // After clear and one new item, FIRE must leave page 0 of a single page, so no page count
        // from the 11 items remains.
        list.clear();
        list.addItem(new ChoiceItem("i", "0"));
        list.onKey(FIRE);
        assertEquals(0, field(list, "firstRow"));
        assertEquals(1, field(list, "pageCount"));
    }

    /**
     * The timeout makes a reader that never finishes its data fail instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void configEndsWithItsDataAndAMissingFileGivesNoKeys() {
        ConfigReader unended = new ConfigReader("/unended.cf");
        assertEquals("1", unended.getProperty("A"));
        assertEquals("2", unended.getProperty("B"));
        // A missing resource yields no keys, and getProperty then returns the text "null", not a
        // null reference.
        assertEquals("null", new ConfigReader("/missing.cf").getProperty("A"));
    }

    @Test
    public void poppingTheLastStateLeavesAnEmptyStack() {
        StateStack stack = new StateStack();
        stack.setState(new GameState("s", app));
        // Popping the only state returns null and leaves the depth at 0.
        assertNull(stack.popState());
        assertEquals(0, stack.getDepth());
    }

    @Test
    public void childChoiceReportsOnlyRealChangesAndFireAlsoSelects() {
        final StringBuffer heard = new StringBuffer();
        ItemList list = new ItemList("l", "t");
        list.setOwner(new MenuListener() {
            public void onMenuAction(Widget w) {
                heard.append("action:" + w.getName() + " ");
            }

            public void onMenuChange(Widget w) {
                heard.append("change:" + w.getIndex() + " ");
            }
        });
        ChoiceItem music = new ChoiceItem("music", "Music");
        music.addChild(new ChoiceItem("off", "Off", 0));
        music.addChild(new ChoiceItem("full", "100%", 100));
        list.addItem(music);
        // RIGHT moves the choice and reports one change whose source has index 0. FIRE reports the
        // item as an action, and LEFT adds nothing to the expected text.
        list.onKey(RIGHT);
        list.onKey(FIRE);
        list.onKey(LEFT);
        assertEquals("change:0 action:music ", heard.toString());
    }

    @Test
    public void resultTallyCountsPointsAndCombosAndPassesAtTheMinimum() throws Exception {
        GameplayState game = new GameplayState("g", app);
        java.lang.reflect.Field rolling = GameplayState.class.getDeclaredField("m_bRolling");
        rolling.setAccessible(true);
        // m_bRolling is private, so it is set through reflection.
        rolling.setBoolean(game, true);
        game.m_nScore = 100;
        game.m_nCombo = 7;
        // 100 points and 7 combos tally to 100 + 25 * 7 = 275, exactly the minimum, which counts
        // as a pass.
        game.m_nMinScore = 275;
        ResultState counted = new ResultState("r", app);
        counted.begin(game);
        // Forty ticks of 50 give 2000 in all, long enough for the count to finish.
        for (int i = 0; i < 40; i++) {
            counted.tick(50);
        }
        assertEquals(275, game.m_nTotalScore);
        assertEquals(Boolean.TRUE, field(counted, "passed"));
        assertTrue(game.isRunning());

        // The same game is counted again, so the total grows to 275 + 275 = 550. A key press skips
        // the count, and with a minimum of 276 the stage fails and the game stops.
        game.m_nMinScore = 276;
        ResultState skipped = new ResultState("r", app);
        skipped.begin(game);
        skipped.updateChildren('1');
        assertEquals(550, game.m_nTotalScore);
        assertEquals(Boolean.FALSE, field(skipped, "passed"));
        assertFalse(game.isRunning());
    }

    @Test
    public void hitNotesScoreWhenTheyLeaveAndTwoInOneStepMakeACombo() throws Exception {
        app.getLoader("game_loader").loadAll();
        GameplayState game = new GameplayState("g", app);
        game.load();
        FloorField field = (FloorField) field(game, "m_FloorField");
        field.reset();
        // Three notes, for digits 1, 3 and 8, all start at time 0.
        field.enqueue(new PendingItem(0, 1, 1));
        field.enqueue(new PendingItem(0, 1, 3));
        field.enqueue(new PendingItem(0, 1, 8));
        // After eight steps, '1' and '3' hit in the same step and make one combo. '2' has no note,
        // and 8 is never pressed.
        for (int step = 0; step < 8; step++) {
            field.tick(GameConfig.arrowStepRate);
        }
        field.handleKey('1');
        field.handleKey('3');
        field.handleKey('2');
        field.tick(GameConfig.arrowStepRate);
        assertEquals(1, game.m_nCombo);
        assertEquals(0, game.m_nScore);
        // Hits score only when their notes leave the field, three steps later: 20 for the two
        // hits.
        for (int step = 0; step < 3; step++) {
            field.tick(GameConfig.arrowStepRate);
        }
        assertEquals(20, game.m_nScore);

        field.enqueue(new PendingItem(0, 1, 4));
        for (int step = 0; step < 9; step++) {
            field.tick(GameConfig.arrowStepRate);
        }
        // A note hit just before newStage(0) must score nothing. It is also gone from the field,
        // so pressing 4 over the next ten steps still scores 0.
        field.handleKey('4');
        game.newStage(0);
        assertEquals("a note of the stage left scores nothing", 0, game.m_nScore);
        for (int step = 0; step < 10; step++) {
            field.handleKey('4');
            field.tick(GameConfig.arrowStepRate);
        }
        assertEquals("nor is it on the field any more", 0, game.m_nScore);
    }

    @Test
    public void eachDigitShowsItsOwnCharacter() throws Exception {
        app.getLoader("game_loader").loadAll();
        SpriteTrack track = new SpriteTrack(app, new obvozo.SpriteManager(), 5);
        // After each reset, a digit key must select the sprite whose image is the loader's image
        // named by that digit; for example, '3' gives /char_k3.png.
        for (int key = '1'; key <= '9'; key++) {
            track.reset();
            track.selectByKey(key);
            assertSame(app.getLoader("game_loader").getImage("/char_k" + (char) key + ".png"),
                    field(field(track, "current"), "image"));
        }
    }
}
