/*
 * Builds the game canvas. Its constructor loads the game config and five language files, sets a
 * loading image, restores the stored music volume, registers two resource loaders with their
 * images and sets shared GUI styling. It then creates every game state, keeps each one in a static
 * field, registers it under its name and queues the splash state first. Static helpers manage a
 * single music player that the states share, and startMusic must run before stopMusic.
 */
package zenrovio;

import com.nokia.mid.ui.DeviceControl;

import gamegui.ItemList;
import gamegui.SoftKey;
import gameutil.GameCanvas;
import gameutil.ResourceLoader;
import gamesound.SoundPlayer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainApp extends GameCanvas
{
    /**
     * Each of these fields is assigned once in the constructor and paired with an addState call
     * under the same name.
     */
    public static SplashState splashState = null;          // singleton splash screen
    public static MainMenuState mainState = null;          // singleton main menu state
    public static OptionsState optionState = null;         // singleton options state
    public static InstructionsState instState = null;      // singleton instructions state
    public static ResultState resultState = null;          // singleton result state
    public static LanguageState langState = null;          // singleton language selection state
    public static AboutState aboutState = null;            // singleton about state
    public static StageIntroState introState = null;       // singleton stage intro state
    public static GameplayState gameState = null;          // singleton gameplay state
    public static HiScoreState hiscoreState = null;        // singleton high score state
    public static StageSelectState selectState = null;     // singleton stage select state

	/**
	 * Null until startMusic first runs.
	 */
	public static SoundPlayer musicPlayer = null;
	/**
	 * Stops startMusic from building a second player while one is active; stopMusic clears it.
	 */
	public static boolean musicStarted = false;
	/**
	 * Default volume, replaced in the constructor by the stored value.
	 */
	private static int musicVolume = 20;

	public static void startMusic() {
		if (musicStarted)
			return;
		musicPlayer = new SoundPlayer(GameConfig.midiMenuFile);
		musicPlayer.play(0);
		// The volume is applied after playback starts, using the value restored or set earlier.
		musicPlayer.setVolume(musicVolume);
		musicStarted = true;
	}

	public static int getMusicVolume() {
		return musicVolume;
	}

	/**
	 * Only takes effect once a player exists; before startMusic the call is ignored and
	 * musicVolume keeps its old value.
	 */
	public static void setMusicVolume(int vol) {
		if (musicPlayer != null) {
			musicVolume = vol;
			musicPlayer.setVolume(musicVolume);
		}
	}

	/**
	 * Needs a player created by startMusic. Clearing musicStarted lets startMusic build a new
	 * one.
	 */
	public static void stopMusic() {
		musicPlayer.pause();
		musicPlayer.release();
		musicStarted = false;
	}

    public MainApp(MIDlet midlet) {
    	
        super(midlet);

        setFullScreenMode(true);
        
        // load game config

        GameConfig.loadConfig(GameConfig.configPath);

        // load language files

        loadConfig("/lang0.cf");
        loadConfig("/lang1.cf");
        loadConfig("/lang2.cf");                
        loadConfig("/lang3.cf");                
        loadConfig("/lang4.cf");        
        
        // set canvas loading image

        try {
	        // If the image fails to load, the error is printed and construction goes on without a
	        // loading image.
	        Image splashImg = Image.createImage("/splash.png");
	        setLoadingImage(splashImg);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }

		// A stored value that is not a number makes parseInt throw out of the constructor;
		// otherwise the default is "20".
		musicVolume = Integer.parseInt(getStoredString("storage_music_volume", "20", 3));
	        
        // add loaders

        addLoader("main_loader");
        addLoader("game_loader");

        getLoader("main_loader").setVerbose(false);
        getLoader("game_loader").setVerbose(true);
        
        // load resources

        try {

            // main loader

            getLoader("main_loader").addResource("/splash.png", 0, "/splash.png");
            getLoader("main_loader").addResource("/bg_main.png", 0, "/bg_main.png");

            getLoader("main_loader").addResource("/gui_soft_l.png", 0, "/gui_soft_l.png");
            getLoader("main_loader").addResource("/gui_soft_r.png", 0, "/gui_soft_r.png");

            // game loader
            ResourceLoader loader = getLoader("game_loader");
            
            loader.addResource("/game_bg.png", 0, "/game_bg.png");
            loader.addResource("/game_fg.png", 0, "/game_fg.png");
            loader.addResource("/game_sea.png", 0, "/game_sea.png");
            
            // Null entries are skipped. A base image is added only for indexes whose arrow image
            // path is non-null, so arrowBasePaths is read with the same index.
            for (int q=0;q<GameConfig.charImagePaths.length;q++) {
            	if (GameConfig.charImagePaths[q]!=null) {
            		loader.addResource(GameConfig.charImagePaths[q], 0, GameConfig.charImagePaths[q]);
            	}
            }
            
            for (int q=0;q<GameConfig.arrowImagePaths.length;q++) {
            	if (GameConfig.arrowImagePaths[q]!=null) {
            		loader.addResource(GameConfig.arrowImagePaths[q], 0, GameConfig.arrowImagePaths[q]);
            		loader.addResource(GameConfig.arrowBasePaths[q], 0, GameConfig.arrowBasePaths[q]);
            	}
            }
            
            // Unlike the loops above, every extra image path is added with no null check.
            for (int q=0;q<GameConfig.extraImagePaths.length;q++) {
            	loader.addResource(GameConfig.extraImagePaths[q], 0, GameConfig.extraImagePaths[q]);
            }
            loader.addResource("/extra_efx.png", 0, "/extra_efx.png");
            loader.addResource("/game_ar_clicked.png", 0, "/game_ar_clicked.png");
            
            // Nokia UI call that sets light 0, the display backlight, to level 100. Because it
            // sits in the same try block, an earlier failing addResource skips it and every
            // registration after that failure.
            DeviceControl.setLights(0, 100);
            
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }

        // gui settings

        ItemList.setTitleColor(0xFFFF00);
        ItemList.setItemColor(0xaaddff);
        ItemList.setSelectedColor(0xffff00);
        ItemList.setArea(GameConfig.centerOrigin);
        ItemList.setRowGap(GameConfig.lineSpacing);

        SoftKey.setColor(0xFFFFFF);

        // add states

        MainApp.splashState = new SplashState("state_splash", this);
        // Only the splash and gameplay states are given a loader explicitly.
        MainApp.splashState.setLoader(getLoader("main_loader"));
        addState("state_splash", MainApp.splashState);

        MainApp.langState = new LanguageState("state_lang", this);
        addState("state_lang", MainApp.langState);

        MainApp.mainState = new MainMenuState("state_main", this);
        addState("state_main", MainApp.mainState);

        MainApp.optionState = new OptionsState("state_option", this);
        addState("state_option", MainApp.optionState);

        MainApp.selectState = new StageSelectState("state_select", this);
        addState("state_select", MainApp.selectState);

        MainApp.introState = new StageIntroState("state_game_intro", this);
        addState("state_game_intro", MainApp.introState);

        MainApp.hiscoreState = new HiScoreState("state_hiscore", this);
        addState("state_hiscore", MainApp.hiscoreState);

        MainApp.gameState = new GameplayState("state_game", this);
        MainApp.gameState.setLoader(getLoader("game_loader"));
        addState("state_game", MainApp.gameState);

        MainApp.resultState = new ResultState("state_result", this);
        addState("state_result", MainApp.resultState);

        MainApp.aboutState = new AboutState("state_about", this);
        addState("state_about", MainApp.aboutState);

        MainApp.instState = new InstructionsState("state_inst", this);
        addState("state_inst", MainApp.instState);

        // start at splash screen

        setPendingState(MainApp.splashState.self());
    }

    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
    }

    public final void stopStates() {
        super.stopStates();
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }
}
