/*
 * Holds the game's shared constants and tables as public static fields that other classes read
 * directly. Plain layout and key-code values come from their initializers. The static block then
 * derives the points and fills the image and arrow tables. loadConfig fills the arrow-timing,
 * amplitude and stage fields from a config file, and those fields stay at zero or null until it
 * has run.
 */
package zenrovio;

import gameutil.ConfigReader;
import gameutil.Point;

/**
 * Static game constants: screen dimensions, key codes, positions and image
 * path tables.  Arrow timing, amplitude and stage settings are read from a
 * configuration file by loadConfig().
 */
public final class GameConfig {

    /**
     * Default config path; loadConfig reads the path passed to it, not this field.
     */
    public static String configPath = "/game.cf";

    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static int frameTimeMs = 50;
    public static int panelWidth = 84;
    public static int panelHeight = 168;
    public static int charPosX = 103;
    public static int charPosY = 93;
    public static int textPaddingX = 3;
    public static int textPaddingY = 10;
    public static int titleY = 48;
    public static int leftColumnX = 113;
    public static int rightColumnX = 166;
    public static int row1Y = 21;
    public static int row2Y = 37;
    public static int row3Y = 53;
    public static int bottomY = 115;
    public static int scoreX = 25;
    public static int comboX = 148;
    public static int lineSpacing = 2;
    /**
     * The negative codes are the values key handlers such as HiScoreState.updateChildren compare
     * against for up, down, left, right and Fire.
     */
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyFire = -5;
    public static int keySoftLeft = -6;
    public static int keySoftRight = -7;
    /**
     * key0 to key9 equal the character codes of '0' to '9' (48 to 57), so keyN is '0' + N.
     */
    public static int key0 = 48;
    public static int key1 = 49;
    public static int key2 = 50;
    public static int key3 = 51;
    public static int key4 = 52;
    public static int key5 = 53;
    public static int key6 = 54;
    public static int key7 = 55;
    public static int key8 = 56;
    public static int key9 = 57;

    /**
     * Derived in the static block: panelCenterX = 84 / 2 = 42 and panelCenterY = 168 / 2 = 84.
     */
    public static int panelCenterX;
    public static int panelCenterY;
    public static Point panelOrigin;
    public static Point titleOrigin;
    public static Point pressAnyKeyOrigin;

    public static Point leftTopOrigin;
    public static Point leftMidOrigin;
    /**
     * Declared final, so the static block must assign it exactly once and nothing can reassign it
     * later.
     */
    public static final Point leftBottomOrigin;
    public static Point rightTopOrigin;
    public static Point rightMidOrigin;
    public static Point rightBottomOrigin;
    public static Point centerOrigin;
    public static Point leftScoreOrigin;
    public static Point rightScoreOrigin;

    public static final String[] extraImagePaths;
    public static final String[] arrowImagePaths;
    public static final String[] arrowClickedPaths;
    public static final String[] arrowBasePaths;
    public static final String[] charImagePaths;
    /**
     * Has one entry per charImagePaths entry, 13 in each array.
     */
    public static final int[] charFrameCounts;
    public static final int[] arrowDirections;
    public static final int[] arrowKeys;

    /**
     * Zero until loadConfig runs; arrowTotalSteps is the product of the first two.
     */
    public static int arrowStepRate;
    public static int arrowStepAdvance;
    public static int arrowTotalSteps;

    public static int amplitudeMax;
    public static int stageCount;
    public static int[] stageMinScores;
    public static String[] stageSongNames;
    public static String midiMenuFile;
    public static String[] stageSongFiles;

    static {
        // The static initializers above run first in textual order, so screenWidth, panelWidth and
        // the rest already hold their values here; for example, titleOrigin becomes (176 / 2, 48)
        // = (88, 48) and pressAnyKeyOrigin becomes (166, 198).
        panelCenterX = panelWidth / 2;
        panelCenterY = panelHeight / 2;
        panelOrigin = new Point(textPaddingX, textPaddingY);
        titleOrigin = new Point(screenWidth / 2, titleY);
        pressAnyKeyOrigin = new Point(screenWidth - 10, screenHeight - 10);
        leftTopOrigin = new Point(leftColumnX, row1Y);
        leftMidOrigin = new Point(leftColumnX, row2Y);
        leftBottomOrigin = new Point(leftColumnX, row3Y);
        rightTopOrigin = new Point(rightColumnX, row1Y);
        rightMidOrigin = new Point(rightColumnX, row2Y);
        rightBottomOrigin = new Point(rightColumnX, row3Y);
        centerOrigin = new Point(screenWidth / 2, bottomY);
        // Both score origins reuse centerOrigin's y, so they sit on its line at (25, 115) and
        // (148, 115).
        leftScoreOrigin = new Point(scoreX, centerOrigin.y);
        rightScoreOrigin = new Point(comboX, centerOrigin.y);

        extraImagePaths = new String[]{"/extra_good.png", "/extra_sad.png", "/extra_quest.png"};
        // The arrow tables have ten slots indexed like the digit keys; slots 0 and 5 hold null
        // here, and 0 or -1 in the int tables, so only indices 1 to 4 and 6 to 9 name an image.
        arrowImagePaths = new String[]{null, "/ar_obj1.png", "/ar_obj2.png", "/ar_obj3.png", "/ar_obj4.png", null, "/ar_obj6.png", "/ar_obj7.png", "/ar_obj8.png", "/ar_obj9.png"};
        arrowClickedPaths = new String[]{null, "/game_ar_clicked.png", "/game_ar_clicked.png", "/game_ar_clicked.png", "/game_ar_clicked.png", null, "/game_ar_clicked.png", "/game_ar_clicked.png", "/game_ar_clicked.png", "/game_ar_clicked.png"};
        arrowBasePaths = new String[]{null, "/ar_base1.png", "/ar_base2.png", "/ar_base3.png", "/ar_base4.png", null, "/ar_base6.png", "/ar_base7.png", "/ar_base8.png", "/ar_base9.png"};
        charImagePaths = new String[]{"/char_k0.png", "/char_k1.png", "/char_k2.png", "/char_k3.png", "/char_k4.png", "/char_k5.png", "/char_k6.png", "/char_k7.png", "/char_k8.png", "/char_k9.png", "/char_c1.png", "/char_c2.png", "/char_c3.png"};
        charFrameCounts = new int[]{10, 11, 11, 11, 9, 8, 9, 11, 13, 11, 9, 11, 11};
        arrowDirections = new int[]{-1, 0, 1, 2, 0, -1, 2, 0, 1, 2};
        // arrowKeys[i] is the code of digit key i; for example, index 7 gives key7 = 55.
        arrowKeys = new int[]{0, key1, key2, key3, key4, 0, key6, key7, key8, key9};
    }

    /**
     * Loads the arrow timing, amplitude and stage settings from the given file path.
     */
    public static void loadConfig(String path) {
        ConfigReader reader = new ConfigReader(path);

        arrowStepRate = reader.getInt("ARROW_STEP_RATE");
        arrowStepAdvance = reader.getInt("ARROW_STEP_ADVANCE");
        // Example: a step rate of 4 and a step advance of 5 give arrowTotalSteps = 20.
        arrowTotalSteps = arrowStepRate * arrowStepAdvance;
        amplitudeMax = reader.getInt("AMPLITUDE_MAX");
        midiMenuFile = reader.getProperty("MIDI_MENU_FILE");
        stageCount = reader.getInt("STAGE_COUNT");
        // The arrays are reallocated at size stageCount on every call, so a second call replaces
        // the earlier stage data; a count of zero leaves them empty and skips the loop.
        stageSongNames = new String[stageCount];
        stageMinScores = new int[stageCount];
        stageSongFiles = new String[stageCount];

        for (int i = 0; i < stageCount; i++) {
            // Keys are 1-based, so loop index 0 reads STAGE1_SONG_NAME, STAGE1_MIN_SCORES and
            // STAGE1_SONG_FILE.
            stageSongNames[i] = reader.getProperty(new StringBuffer()
                    .append("STAGE").append(i + 1).append("_SONG_NAME").toString());
            stageMinScores[i] = reader.getInt(new StringBuffer()
                    .append("STAGE").append(i + 1).append("_MIN_SCORES").toString());
            stageSongFiles[i] = reader.getProperty(new StringBuffer()
                    .append("STAGE").append(i + 1).append("_SONG_FILE").toString());
        }

        // This only asks the VM to collect garbage, such as the reader that is no longer
        // referenced; it guarantees nothing.
        System.gc();
    }
}
