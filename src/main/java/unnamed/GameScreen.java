package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import project.pMIDlet;

/**
 * Serves as the canvas, the frame-loop Runnable and the listener for all three input paths. Almost
 * every field is static, so any second instance would read and write the same screen, score and
 * race state as the first.
 */
public final class GameScreen extends Canvas implements ActionListener, DataListener, SpriteListener, Runnable {
	/**
	 * Held only so the quit row of the main menu can shut the MIDlet down and destroy it.
	 */
	private final pMIDlet midlet;
    /**
     * The loop in run continues only while this still refers to the running thread, so clearing it
     * in stopGame ends the loop at its next check. It is volatile so the loop thread sees that
     * change without holding the lock.
     */
    private volatile Thread gameThread = null;
	/**
	 * Set by the constructor and never cleared. keyPressed ignores every key until it is true.
	 */
	private static boolean initialized = false;
    private static boolean fpsVisible = false;
    /**
     * Selected main-menu row, kept in 0..menuCount-1 by cursorUp and cursorDown. selectMenuItem
     * maps 0 to new game, 1 to help, 2 to about and 3 to quit, and renderScreen uses the same
     * value to place the highlight box.
     */
    private int menuCursor = 0;
    /**
     * Number of main-menu rows. cursorDown clamps to menuCount - 1, so with 4 rows the lowest
     * reachable row is 3.
     */
    private int menuCount = 4;
    /**
     * Shared tick counter for the timed steps in updateState: 30 ticks on the publisher logo, 60
     * ticks after qualifying and 120 ticks on the winners screen. At the 80 ms pace these come to
     * roughly 2.4 s, 4.8 s and 9.6 s. They take longer if frames overrun or the game is paused,
     * because paused frames skip updateState.
     */
    private static int frameCounter = 0;
    /**
     * Top-left of the main-menu block, recomputed on every title frame by the per-layout switch in
     * renderScreen.
     */
    private static int menuX;
    private static int menuY;
    // -1 = publisher logo, 0 = main menu, 1 = help, 2 = about, 3 = event menu, 4 = game, 5 = winners screen
    public static int screenState = -1;
    /**
     * Event restored by a new game and by startRound after the last event.
     */
    private static int defaultMode = 1;
    /**
     * Current event index from 1 to 6, kept in range by decrementMode and incrementMode. The event
     * menu shows a different line for each value, and 6 shows the EVENT_QUIT_TO_MENU line.
     * startRound treats 6 as a return to the title instead of a race.
     */
    public static int gameMode = 1;
    /**
     * Score of the current run. Every race frame clamps it to 9999999 and folds it into bestScore,
     * and several menu paths reset it to 0.
     */
    public static int currentScore = 0;
    /**
     * Highest score seen. It only rises, by comparison with currentScore during a race or at quit.
     * It is shown on the title and submitted on quit.
     */
    private static int bestScore = 0;
	/**
	 * Grey level of the title's best-score text. It steps by 16 each title frame and wraps to 160
	 * once it passes 255, so it cycles through 160, 176, 192, 208, 224 and 240 and then starts
	 * again: a six-frame flash.
	 */
	private static int flashColor = 160;

    /**
     * Starting value that startRound copies into countdown.
     */
    public static int countdownStart = 30;
    /**
     * Frame countdown for the start prompt. drawOutlinedCentred lowers it while unpaused, and
     * drawOutlinedRow lowers it on every call, so the About and event menu screens drain it too.
     * startRound resets it before every race, so those decrements never reach a race.
     */
    public static int countdown = 30;
    /**
     * Game-level pause. While it is set, run skips updateState, the race clock and hint scroll
     * stop, and the race input handlers force the volume to zero.
     */
    public static boolean paused = false;
    /**
     * Has two uses. On the logo and title screens, true means updateState still has to load the
     * background. During a race, true means an overlay is up: movement input is refused and the
     * continue and menu labels are drawn.
     */
    public static boolean transitioning = true;
	/**
	 * When set during a race, the right soft key or data event 8 leaves for the event menu through
	 * showGameOver instead of opening the pause overlay.
	 */
	public static boolean roundOver = false;

    private LevelScene level = null;
    /**
     * fpsStartTime marks the start of the current one-second window. fpsFrameCount counts painted
     * frames in that window, and fpsLastCount holds the previous window's total for display.
     */
    private static long fpsStartTime = 0L;
    private static long fpsLastCount = 0L;
    private static long fpsFrameCount = 0L;
    /**
     * Side expected next in the alternating run or swim input: false waits for left, true waits
     * for right. Each accepted step flips it, so pressing the same side twice counts only once.
     */
    public static boolean facingLeft = false;
	/**
	 * Fetched again before each block of text. stopGame clears it along with the scene images.
	 */
	private static Font font;
    /**
     * Gradient state for the About and event menu backgrounds. It persists between frames, so each
     * frame's colour bands start where the previous frame left off and appear to move.
     */
    private static boolean gradientDirection = false;
    private static int gradientRed = 0;
    private static int gradientBlue;
	/**
	 * Read by renderScreen to choose between the qualified message and the event-over message.
	 * This class only ever clears it.
	 */
	public static boolean eventActive = false;
    /**
     * When set during long or high jump, renderScreen shows the failure message and ends the race.
     * This class only ever clears it.
     */
    public static boolean eventFailed = false;
	/**
	 * True during the medal round that follows a successful qualifier. updateState sets it just
	 * before calling startRound, and it is cleared whenever play returns to the event menu or to a
	 * new game.
	 */
	public static boolean medalEvent = false;
	/**
	 * Race clock, shown as seconds followed by a single tick digit. timerTicks counts painted race
	 * frames from 0 to 9, and each rollover adds one to timerSeconds, so 90 seconds equals 900
	 * counted frames.
	 */
	public static int timerSeconds = 0;
	private static int timerTicks = 0;
	/**
	 * Set when the qualified message is drawn. updateState then counts 60 ticks before starting
	 * the medal round.
	 */
	public static boolean goodGoing = false;
	/**
	 * Read only when a medal round finishes, to decide whether to go to the winners screen. This
	 * class never sets it.
	 */
	public static boolean winFlag = false;
	/**
	 * How far the controls hint has scrolled to the left, in pixels.
	 */
	private static int scrollOffset = 0;
	/**
	 * True between onStop and onStart. While it is set, the controller message replaces the start
	 * and quit prompts.
	 */
	private static boolean controllerLost = false;

	/**
	 * Recomputed from the layout check at the top of every updateState, so a false value set by a
	 * failed playMusic lasts only until the next tick. All four music methods return early while
	 * it is false.
	 */
	private static boolean audioEnabled = true;
    /**
     * User mute state, toggled by the star key. Muting sets the volume level to 0 and leaves the
     * player running.
     */
    public static boolean musicOn = true;
	/**
	 * Read only by updateState, to keep the music playing while a stopped scene is still paused.
	 * This class never sets it.
	 */
	public static boolean musicPending = false;
	/**
	 * The single MIDI player. playMusic replaces it, and releasePlayer closes it and sets it to
	 * null.
	 */
	private Player player;
    /**
     * Volume control of the current player. It is null until playMusic succeeds and may stay null
     * if the player offers no such control.
     */
    public static VolumeControl volumeControl;
	/**
	 * Level passed to VolumeControl.setLevel, whose scale runs from 0 to 100. It is set to 33
	 * before each track starts.
	 */
	private static int volumeLevel = 50;

    /**
     * Only stores the MIDlet and enables key handling. No thread or scene exists until startGame
     * runs.
     */
    public GameScreen(pMIDlet midlet) {
		this.midlet = midlet;
        initialized = true;
    }

    // ---------- Lifecycle ----------
    public final synchronized void startGame() {
        // Full-screen mode is skipped on layouts 8 and 10. startGame holds this instance's lock
        // while it starts the thread and creates the scene. The thread's first update or paint
        // needs the same lock, so the scene is assigned before either runs.
        if (Metrics.layout != 8 && Metrics.layout != 10) {
            setFullScreenMode(true);
        }
        gameThread = new Thread(this);
        gameThread.start();
        level = new LevelScene();
    }

    /**
     * Clearing gameThread is enough to end the frame loop. The loop notices at its next check,
     * which can be up to one frame later. The LevelScene images and the font are dropped so their
     * memory can be reclaimed.
     */
    public final synchronized void stopGame() {
        level = null;
        gameThread = null;
        LevelScene.backgroundImage = null;
        LevelScene.crowdImage   = null;
        LevelScene.advertStripImage  = null;
        LevelScene.tileImage   = null;
        LevelScene.smallSpriteImage     = null;
        LevelScene.largeSpriteImage     = null;
        LevelScene.statusPanelImage     = null;
        font = null;
    }

    /**
     * Each pass updates, paints and then waits out the rest of an 80 ms frame. serviceRepaints
     * blocks until the paint has run, so the measured time includes drawing. A pass that took 30
     * ms waits 50 ms; one that took 95 ms only yields. The wait sits inside a synchronized block
     * because Object.wait needs the monitor, and it releases the monitor while waiting. An
     * InterruptedException ends the loop and the thread.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        try {
            while (thread == gameThread) {
                long startMillis = System.currentTimeMillis();
                // Paused frames skip state changes but are still painted, so overlays and prompts
                // stay visible.
                if (!paused) {
                    updateState();
                }
                // A hidden canvas is not painted, but updateState still runs, so the logo and
                // winners timers keep counting.
                if (isShown()) {
                    // The repaint area uses screenWidthBase as its width and Metrics.screenHeight
                    // as its height. The same pair is used by every full-screen clip in this
                    // class.
                    repaint( 0, 0, Metrics.screenWidthBase, Metrics.screenHeight );
                    serviceRepaints();
                }
                long deltaMillis;
                // frame every 80 ms
                if ((deltaMillis = System.currentTimeMillis() - startMillis) < 80L) {
                    synchronized (this)
					{wait(80L - deltaMillis);
                }} else { Thread.yield(); }
            }
        } catch (InterruptedException ie) { /* ignore */ }
    }

    /**
     * Runs once per unpaused tick. The first chain handles screen entry and the logo timer. The
     * second handles the delayed move to the medal round and the exit from the winners screen.
     * Each entry branch loads its image only while transitioning is true and then clears it, so
     * the image loads once per entry rather than on every tick.
     */
    private synchronized void updateState() {
		if (Metrics.layoutDefault == LevelScene.kindPlayer) {
			audioEnabled = true;
		} else {
			audioEnabled = false;
		}
        // Entry to the logo screen. If the image is missing, the background stays null and
        // renderScreen draws none.
        if (screenState == -1 && transitioning) {
            LevelScene.backgroundImage = null;
            try { LevelScene.backgroundImage = Image.createImage("/PublisherLogo.png"); }
            catch (IOException ioe)   {  }
            transitioning = false;
        } else if (screenState == -1 && !transitioning) {
            // After thirty logo ticks, play moves to the title with transitioning set, so the next
            // tick takes the title branch below and loads the title image and music.
            if (++frameCounter >= 30) { transitioning = true; frameCounter = 0; screenState = 0; }
        } else if (screenState == 0 && transitioning) {
			// Title entry: loads the background and starts the music with loop count -1, which
			// makes the player loop without end. medalEvent is cleared here so that a later new
			// game starts with a qualifier.
			LevelScene.backgroundImage = null;
            try { LevelScene.backgroundImage = Image.createImage("/TitleScreen.png"); }
            catch (IOException ioe)   {  }
			volumeLevel = 33;
			playMusic("/Music.mid", (byte) 0);
			startMusicLoop(-1);
			medalEvent = false;
            transitioning = false;
        } else if (screenState == 4 && LevelScene.stopped && !(LevelScene.paused && musicPending)) {
			// Once a race stops, the music stops unless the scene is still paused with music
			// pending. The player stays open, and the next playMusic call releases it.
			stopMusic();
		}
		// After the qualified message sets goodGoing, this counts 60 ticks and then starts the
		// medal round of the same event. The return skips the winners-screen check for this tick.
		if (screenState == 4 && goodGoing && !medalEvent) {// qualified: move on to the medal event
        if (++frameCounter >= 60) {
            transitioning =  true;
			frameCounter = 0;
			medalEvent = true;
			startRound();
			return;
        }
		} else if (screenState == 5){
		// After 120 ticks on the winners screen, play moves to the event menu with the next event
		// selected. When gameMode reaches 6, the menu shows its quit line, and a select returns to
		// the title through startRound.
		if (++frameCounter >= 120) {
			stopMusic();
			screenState = 3; LevelScene.backgroundImage = null;
			eventActive = false;
			gameMode++; eventFailed = false; goodGoing = false; medalEvent = false; transitioning =  false; fpsVisible = false;
		}
		}
    }

    /**
     * Drawing is delegated to renderScreen, which is synchronized, so a paint never overlaps
     * updateState.
     */
    public final void paint(final Graphics graphics) {
        renderScreen(graphics);
    }

    /**
     * Draws one frame for the current screenState. Several drawing steps also change state: the
     * title flash, the gradients, the race clock, the hint scroll, the countdown and the
     * end-of-race flags all advance here. Painting more or fewer frames therefore changes their
     * pace.
     */
    private synchronized void renderScreen(final Graphics graphics) {
        // Layouts 1 to 6 call DeviceControl.setLights for light 0 at level 100 on every frame.
        switch (Metrics.layout) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            DeviceControl.setLights(0, 100);  break;
            default: break;
        }
        // Layout 9 only: fills a fixed black band, 176 wide and 16 high at y 204, before the rest
        // of the frame.
        if (Metrics.layout == 9) { graphics.setColor(0x000000);
        graphics.fillRect(0, 204, 176, 16); }

		// During a race the clip covers the full width but only screenWidthBase / 2 + cellHeight
		// rows: with a width of 176 and a cellHeight of 16 that is 88 + 16 = 104 rows. Drawing
		// that follows is clipped there until the HUD code widens the clip again. No background
		// image is drawn in this state.
		if ( screenState == 4) { graphics.setClip(0, 0, Metrics.screenWidthBase, (Metrics.screenWidthBase >> 1) + Metrics.cellHeight); }
		else {
		graphics.setClip(0, 0, Metrics.screenWidthBase, Metrics.screenHeight);
        // The event menu clears the shared background and fills a green square as wide as it is
        // high. Its gradient is drawn over it later in the frame.
        if ( screenState == 3) { // event menu draws its own background
			LevelScene.backgroundImage = null;
			graphics.setColor(0x007F00);
			graphics.fillRect(0, 0, Metrics.screenWidthBase, Metrics.screenWidthBase);
		} else {
        // Every other screen draws the loaded background first, if there is one, and the scene or
        // text goes on top of it.
        if (LevelScene.backgroundImage != null) {
				graphics.drawImage(LevelScene.backgroundImage, 0, 0,
                        Graphics.TOP
                        | Graphics.LEFT);
			}
		}
		}

        // The logo caption appears only once the logo entry step has run, and only when the same
        // layout check that gates audio holds. It is drawn in grey, centred at the top.
        if ( screenState == -1 && transitioning == false && Metrics.layoutDefault == LevelScene.kindPlayer) {
            font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
			graphics.setFont(font);
            drawColoredText(graphics,
                    GameConstants.MESSAGES[0],
                    Metrics.screenWidthBase >> 1, 2, 0x888888);
        }
        // Title screen. The best score is drawn eight times in black at the one-pixel offsets
        // around (xPos, yPos + 1) to form an outline, then once at that centre in the flashing
        // grey.
        if ( screenState == 0 && transitioning == false) {
            font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_BOLD,
                    Font.SIZE_SMALL);
			graphics.setFont(font);
            graphics.setClip(0, 0, Metrics.screenWidthBase, Metrics.screenHeight);
            // xPos is a quarter of cellWidth; for a cellWidth of 16 that is 4.
            int xPos = (Metrics.cellWidth >> 2);
            int yPos = 0;
            graphics.setColor(0x000000);
            graphics.drawString("Best Score: " + bestScore, xPos-1, yPos,
                    Graphics.TOP
                    | Graphics.LEFT);
            graphics.drawString("Best Score: " + bestScore, xPos, yPos,
                    Graphics.TOP
                    | Graphics.LEFT);
            graphics.drawString("Best Score: " + bestScore, xPos+1, yPos,
                    Graphics.TOP
                    | Graphics.LEFT);

            graphics.drawString("Best Score: " + bestScore, xPos-1, yPos+1,
                    Graphics.TOP
                    | Graphics.LEFT);
            graphics.drawString("Best Score: " + bestScore, xPos+1, yPos+1,
                    Graphics.TOP
                    | Graphics.LEFT);

            graphics.drawString("Best Score: " + bestScore, xPos-1, yPos+2,
                    Graphics.TOP
                    | Graphics.LEFT);
            graphics.drawString("Best Score: " + bestScore, xPos, yPos+2,
                    Graphics.TOP
                    | Graphics.LEFT);
            graphics.drawString("Best Score: " + bestScore, xPos+1, yPos+2,
                    Graphics.TOP
                    | Graphics.LEFT);

            graphics.setColor(flashColor, flashColor, flashColor);
            graphics.drawString("Best Score: " + bestScore, xPos, yPos+1,
                    Graphics.TOP
                    | Graphics.LEFT);
            // One step of the six-frame grey flash described at flashColor.
            flashColor += 16;
            if (flashColor > 255) {
				flashColor = 160;
			}
			font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_MEDIUM);
			graphics.setFont(font);
            // main menu layout per device
            switch (Metrics.layout) {
                // Each layout draws the highlight box at the cursor's row, then draws every label
                // twice: a black copy one pixel left and one pixel down, then the white text on
                // top. The box pitch matches the label pitch, so the box follows the cursor. In
                // layout 1 the pitch is 13, so cursor 2 puts the box at menuY + 26, level with the
                // white label at menuY + 26.
                case 1:
                    menuX = 1;
                    menuY = Metrics.screenHeight - 59;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 13, 108, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 2, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 2, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 2, menuY + 27, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 2, menuY + 40, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 3, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 3, menuY + 13, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 3, menuY + 26, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 3, menuY + 39, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    menuX = 1;
                    menuY = Metrics.screenHeight - 62;
                    drawBox(graphics, menuX - 1, menuY - 1 + menuCursor * 14, 98, 14);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 29, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 28, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    menuX = 1;
                    menuY = 152;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 14 + 2, 98, 14);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 29, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 28, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    break;
                case 4:
                    menuX = 1;
                    menuY = 242;
                    // Here the pitch is 16, set by the shift. Cursor 3 gives a box y of 242 + 3 +
                    // 48 = 293, three pixels below the white label at 290.
                    drawBox(graphics, menuX - 1, menuY + 3 + (menuCursor << 4), 124, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 17, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 33, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 49, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 16, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 32, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 48, Graphics.TOP | Graphics.LEFT);
                    break;
                case 5:
                    menuX = 1;
                    menuY = 144;
                    drawBox(graphics, menuX - 1, menuY - 1 + menuCursor * 14, 98, 14);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 29, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 28, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    break;
                case 6:
                    menuX = 1;
                    menuY = 310;
                    drawBox(graphics, menuX - 1, menuY - 1 + menuCursor * 23, 212, 24);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 23, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 45, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 67, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 22, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 44, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 66, Graphics.TOP | Graphics.LEFT);
                    break;
                case 7:
                    menuX = 1;
                    menuY = 128;
                    drawBox(graphics, menuX - 1, menuY - 1 + (menuCursor << 4) + 2, 98, 17);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 17, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 33, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 49, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 16, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 32, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 48, Graphics.TOP | Graphics.LEFT);
                    break;
                case 8:
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    menuX = 1;
                    menuY = 168;
                    drawBox(graphics, menuX - 1, menuY - 1 + menuCursor * 21 + 2, 150, 22);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 22, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 64, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 21, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 63, Graphics.TOP | Graphics.LEFT);
                    break;
                case 9:
                    menuX = 1;
                    menuY = 128;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 15 + 2, 98, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 16, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 31, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 46, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 30, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 45, Graphics.TOP | Graphics.LEFT);
                    break;
                case 10:
                    menuX = 1;
                    menuY = Metrics.screenHeight - 59;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 13, 108, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 2, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 2, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 2, menuY + 27, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 2, menuY + 40, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 3, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 3, menuY + 13, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 3, menuY + 26, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 3, menuY + 39, Graphics.TOP | Graphics.LEFT);
                    break;
                case 11:
                    menuX = 1;
                    menuY = 152;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 14 + 2, 98, 14);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 29, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 28, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    break;
                case 12:
                    menuX = 1;
                    menuY = 220;
                    drawBox(graphics, menuX - 1, menuY + 3 + (menuCursor << 4), 124, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 17, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 33, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 49, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 16, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 32, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 48, Graphics.TOP | Graphics.LEFT);
                    break;
                case 13:
                    menuX = 1;
                    menuY = Metrics.screenHeight - 59;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 13, 108, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 2, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 2, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 2, menuY + 27, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 2, menuY + 40, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 3, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 3, menuY + 13, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 3, menuY + 26, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 3, menuY + 39, Graphics.TOP | Graphics.LEFT);
                    break;
                case 14:
                    menuX = 1;
                    menuY = Metrics.screenHeight - 62;
                    drawBox(graphics, menuX - 1, menuY - 1 + menuCursor * 14, 98, 14);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 29, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 28, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    break;
                case 15:
                    menuX = 1;
                    menuY = 152;
                    drawBox(graphics, menuX - 1, menuY + menuCursor * 14 + 2, 98, 14);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 15, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 29, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 43, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 14, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 28, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 42, Graphics.TOP | Graphics.LEFT);
                    break;
                case 16:
                    menuX = 1;
                    menuY = 242;
                    drawBox(graphics, menuX - 1, menuY + 3 + (menuCursor << 4), 124, 15);
                    graphics.setColor(0x000000);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 9, menuY + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 9, menuY + 17, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 9, menuY + 33, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 9, menuY + 49, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_NEW_GAME], menuX + 10, menuY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_HELP], menuX + 10, menuY + 16, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_ABOUT], menuX + 10, menuY + 32, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(GameConstants.MESSAGES[GameConstants.MSG_QUIT], menuX + 10, menuY + 48, Graphics.TOP | Graphics.LEFT);
                    break;
                default: break;
            }
            // Help screen: the scene is painted over the help image that selectMenuItem loaded.
            return; } else if ( screenState == 1) { // HELP SCREEN
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
		graphics.setFont(font);
			level.paintScene(graphics);
            // About screen. A one-pixel-high band is drawn for each row from 0 to screenWidthBase
            // - 1, so the gradient covers a square rather than the full height.
            return; } else if ( screenState == 2) { // ABOUT
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
		graphics.setFont(font);
		for (int y = 0; y < Metrics.screenWidthBase; y++) {
                int g = y;
                // setColor throws IllegalArgumentException for components above 255, so the green
                // ramp is capped on rows past 255.
                if (y > 255) { g = 255; }
                graphics.setColor(gradientRed, g, gradientBlue);
                graphics.fillRect(0, y, Metrics.screenWidthBase, 1);
                // Red steps through 0, 15, ..., 240. The next step reaches 255 and wraps to 0,
                // giving a 17-row cycle. Each wrap moves gradientBlue one step, rising to 255 and
                // then falling back to 0 as gradientDirection flips.
                gradientRed += 15;
                if (gradientRed >= 255) {
                    gradientRed = 0;
                    if (gradientDirection == false) {
						gradientBlue++;
					if (gradientBlue >= 255) {
						gradientBlue = 255;
                    gradientDirection  = true;}
					} else {
                    gradientBlue--;
					if (gradientBlue <= 0) {
						gradientBlue = 0;
                    gradientDirection  = false;}
					}
            }}
			level.paintScene(graphics);

			// The rows are centred horizontally and stacked from y = doubleCellWidth / 4, with a
			// pitch of five eighths of doubleCellWidth. With a doubleCellWidth of 32 they start at
			// 8 and sit 20 apart, so the eighth row is at 148. Each drawOutlinedRow call also
			// lowers countdown by one.
			int textX = (Metrics.doubleCellWidth >> 2);
			int rowSpacing = (Metrics.doubleCellWidth >> 1) + (Metrics.doubleCellWidth >> 3);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[0], textX + rowSpacing * 0);
            drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_BUILD], textX + rowSpacing * 1);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_COPYRIGHT], textX + rowSpacing * 2);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_PUBLISHER], textX + rowSpacing * 3);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_RIGHTS], textX + rowSpacing * 4);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_INFO], textX + rowSpacing * 5);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_WEBSITE], textX + rowSpacing * 6);
			drawOutlinedRow(graphics, GameConstants.ABOUT_TEXT[GameConstants.ABOUT_FOOTER], textX + rowSpacing * 7);
            return; } else if (screenState == 3) { // EVENT MENU
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
		graphics.setFont(font);
		// Event menu: the same row sweep as the About screen, but red is half of green and blue is
		// taken from the cycling gradientRed, so the pattern differs.
		for (int y = 0; y < Metrics.screenWidthBase; y++) {
                int g = y;
                if (y > 255) { g = 255; }
                graphics.setColor(g >> 1, g, gradientRed);
                graphics.fillRect(0, y, Metrics.screenWidthBase, 1);
                gradientRed += 15;
                if (gradientRed >= 255) {
                    gradientRed = 0;
                    if (gradientDirection == false) {
                    gradientBlue++;
			if (gradientBlue >= 255) {
				gradientBlue = 255;
            gradientDirection = true;}
			} else {
            gradientBlue--;
			if (gradientBlue <= 0) {
				gradientBlue = 0;
            gradientDirection = false;}
			}
            }}
			level.paintScene(graphics);

			int textX = (Metrics.doubleCellWidth >> 2);
			int rowSpacing = (Metrics.doubleCellWidth >> 1) + (Metrics.doubleCellWidth >> 3);
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[0], textX + rowSpacing * 0);
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_USE_UP_DOWN_HINT], textX + rowSpacing * 1);
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_EMPTY_LINE_2], textX + rowSpacing * 2);
            // Row 3 names the event selected by gameMode. A value outside 1 to 6 leaves the row
            // empty.
            switch (gameMode) {
                case 1:
				drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_DASHING], textX + rowSpacing * 3); break;
                case 2:
				drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_HURDLING], textX + rowSpacing * 3); break;
				case 3:
				drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_POOL_RACING], textX + rowSpacing * 3); break;
                case 4:
				drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_LONG_JUMP], textX + rowSpacing * 3); break;
				case 5:
				drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_HIGH_JUMP], textX + rowSpacing * 3); break;
				case 6:
				drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_QUIT_TO_MENU], textX + rowSpacing * 3); break;
				default: break;}
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_EMPTY_LINE_4], textX + rowSpacing * 4);
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_PRESS_SELECT], textX + rowSpacing * 5);
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_IN_SELECTED], textX + rowSpacing * 6);
			drawOutlinedRow(graphics, GameConstants.EVENT_MENU_TEXT[GameConstants.EVENT_WHEN_READY], textX + rowSpacing * 7);

            // Race screen: the scene is drawn inside the clip set earlier, then the HUD, messages,
            // soft-key labels and prompts are layered on top in that order.
            return; } else if ( screenState == 4 ) { // GAMESCREEN
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
		graphics.setFont(font);
			level.paintScene(graphics);

			Graphics gr = graphics;
			// SCORING
			int x = 0;
            int y = 0;
			// Both scores are capped at seven digits before the comparison, so bestScore never
			// exceeds 9999999 and the score text stays bounded in width.
			if (currentScore > 9999999) { currentScore = 9999999; }
			if (bestScore > 9999999) { bestScore = 9999999; }
            if (currentScore > bestScore) { bestScore = currentScore; }

			// DISPLAY SCORE
			font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_BOLD,
                    Font.SIZE_SMALL);
			gr.setFont(font);
            // The clip is widened back to the full screen, because the race clip set at the top of
            // the frame would cut off the lower HUD rows and the soft-key labels.
            gr.setClip(0, 0, Metrics.screenWidthBase, Metrics.screenHeight);
            // The score sits one cell in from the left and top, the clock one row lower, and the
            // qualifying line a third row down.
            x = Metrics.cellWidth;
            y = Metrics.cellHeight;
            gr.setColor(0x000000);
            gr.drawString("SCORE: " + currentScore, x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("SCORE: " + currentScore, x, y,
                    Graphics.TOP
                    | Graphics.LEFT);

			x = Metrics.cellWidth;
            y = Metrics.cellHeight<<1;

			// DISPLAY TIME
			if (!paused && LevelScene.raceStarted && LevelScene.finishReached == false) {
				// The clock runs only in unpaused frames of a started, unfinished race. It counts
				// painted frames, not updateState ticks.
				timerTicks++;
			}

			// timerTicks stays within 0 to 9 when displayed, which is why a literal 0 precedes it:
			// 12 seconds and 7 ticks read as TIME: 12:07.
			if (timerTicks > 9) {
				timerTicks = 0;
				timerSeconds++;}
			// Outside a failed event, the clock either counts or shows TIME OUT. In a failed long
			// or high jump, the failure message replaces the clock.
			if (eventFailed == false) {
				// At 90 seconds the race ends here. Setting finishReached, stopped and
				// transitioning brings up the menu label and lets updateState stop the music on
				// its next tick.
				if (timerSeconds >= 90 ) {
            gr.setColor(0xFFFF00);
            gr.drawString("TIME OUT!", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFF0000);
            gr.drawString("TIME OUT!", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					LevelScene.finishReached = true;
					transitioning =  true;
					LevelScene.stopped = true;
				} else {
            gr.setColor(0x000000);
            gr.drawString("TIME: " + timerSeconds + ":0" + timerTicks, x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("TIME: " + timerSeconds + ":0" + timerTicks, x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
				}
            } else if (gameMode == 4 || gameMode == 5) {
				// A failed long or high jump ends the race. Outside the medal round it also stops
				// the scene and raises transitioning; inside the medal round, the poor-effort
				// handling below applies instead.
				if (eventFailed) {
					gr.setColor(0xFFFF00);
					gr.drawString("FAILED EVENT!", x-1, y+1,
							Graphics.TOP
							| Graphics.LEFT);

					gr.setColor(0xFF0000);
					gr.drawString("FAILED EVENT!", x, y,
							Graphics.TOP
							| Graphics.LEFT);
					LevelScene.finishReached = true;
					if (medalEvent == false) { transitioning =  true; LevelScene.stopped = true; }
				}
			}

			// QUALIFYING TARGET FOR THE CURRENT EVENT
			x = Metrics.cellWidth;
			y = Metrics.cellHeight * 3;
			// Before qualifying, this row shows the event's target. Once eventActive is set in a
			// qualifier it shows GOOD GOING, and in the medal round it shows MEDAL EVENT.
			if (medalEvent == false && eventActive == false) {
			switch (gameMode) {
					case 1:
            gr.setColor(0x000000);
            gr.drawString("QUALIFY=2ND", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("QUALIFY=2ND", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
					case 2:
            gr.setColor(0x000000);
            gr.drawString("QUALIFY=<4FAULTS", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("QUALIFY=<4FAULTS", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
					case 3:
            gr.setColor(0x000000);
            gr.drawString("QUALIFY=2ND", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("QUALIFY=2ND", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
					case 4:
            gr.setColor(0x000000);
            gr.drawString("QUALIFY=7M", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("QUALIFY=7M", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
					case 5:
            gr.setColor(0x000000);
            gr.drawString("QUALIFY=CLEAR", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("QUALIFY=CLEAR", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
					default: break;
			}
		} else if (medalEvent == false) {

            gr.setColor(0x000000);
            gr.drawString("GOOD GOING!", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("GOOD GOING!", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
		} else if (medalEvent) {

            gr.setColor(0x000000);
            gr.drawString("MEDAL EVENT!", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("MEDAL EVENT!", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
		}

			// Advance scroll offset of the controls hint
			if (!paused) { scrollOffset += (Metrics.iconSize >> 1); }

			// The hint starts about one cell past the right edge and moves left by iconSize / 2
			// per unpaused frame. It restarts once it is more than two screen widths off the left.
			// With a width of 176, cellWidth 16 and iconSize 16, x drops below -352 when
			// scrollOffset passes 544, so it restarts at 552, after 69 frames. x is computed
			// before the reset, so that frame still draws at the far-left position.
			x = Metrics.cellWidth + (Metrics.screenWidthBase - scrollOffset);
            if (x < -(Metrics.screenWidthBase << 1)) { scrollOffset = 0; }
            y = (Metrics.cellHeight * 9) + (Metrics.cellHeight >> 1);
            // The hint is shown only while the player is within the first five cells of the track
            // and the swimmers have not turned. Otherwise the scroll restarts from the right.
            if (LevelScene.finishReached == false && LevelScene.turnReached == false && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosX] / Metrics.cellWidth <= 5) {
				// Hurdles, long jump and high jump share the run-and-jump text; swimming has its
				// own.
				switch (gameMode) {
				case 1:
// EVENT CONTROL MESSAGE
            gr.setColor(0x000000);
            gr.drawString("Alternate L & R or 4 & 6 to Run", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("Alternate L & R or 4 & 6 to Run", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
				case 2: case 4: case 5:
// EVENT CONTROL MESSAGE
            gr.setColor(0x000000);
            gr.drawString("Alternate L & R or 4 & 6 to Run and press SELECT or 5 to Jump", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("Alternate L & R or 4 & 6 to Run and press SELECT or 5 to Jump", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
				break;
				case 3:
// EVENT CONTROL MESSAGE
            gr.setColor(0x000000);
            gr.drawString("Alternate L & R or 4 & 6 to Swim", x-1, y+1,
                    Graphics.TOP
                    | Graphics.LEFT);

			gr.setColor(0xFFFFFF);
            gr.drawString("Alternate L & R or 4 & 6 to Swim", x, y,
                    Graphics.TOP
                    | Graphics.LEFT);
					break;
				default: break;
				}
			} else { scrollOffset = 0; }
			// A stopped scene raises transitioning so the menu label appears, and clears paused so
			// frames keep updating.
			if (LevelScene.stopped) { transitioning =  true; paused = false; }
            font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_LARGE);
            graphics.setFont(font);
            // End-of-race and event messages
            if (LevelScene.stopped && eventActive == true) {
				// In the event round, a stop shows the event-over message and sets roundOver,
				// which lets the player leave for the event menu.
				drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_EVENT_OVER]);
				roundOver = true;
            } else if (medalEvent == false && LevelScene.finishReached
                    && eventActive == false && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
				// A qualifier that finishes without qualifying shows the failure only once the
				// player's vertical speed is 0, so a jump in progress completes first.
				drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_FAILED_QUALIFY]);
				roundOver = true;
				paused = false;
            } else if (medalEvent && LevelScene.finishReached
                    && eventActive == false && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
				drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_POOR_EFFORT]);
				paused = false;
				eventActive = false;
				goodGoing = false;
		// In the medal round of long or high jump, finishing at or before cell 28 ends the round
		// with a zero score. Past it the round is not marked over: position 464 with cellWidth 16
		// gives cell 29. The other events never mark the round over on this path.
		if ((gameMode != 4 && gameMode != 5) || LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosX] / Metrics.cellWidth > 28) {
				roundOver = false;
        } else { roundOver = true; currentScore = 0; }
		}
			// While no overlay is up, a qualifier that finishes with eventActive set and the level
			// not ended shows the qualified message. It also sets goodGoing, which starts the
			// 60-tick wait in updateState.
			if (transitioning == false && medalEvent == false && LevelScene.finishReached && eventActive && LevelScene.levelEnded == false)   {
				drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_QUALIFIED]);
                goodGoing = true;
            } else if (transitioning == false && medalEvent && LevelScene.finishReached && winFlag)   {
				// A won medal round loads the winners image, plays the track once with loop count
				// 1 and switches to the winners screen, where updateState counts 120 ticks before
				// returning to the event menu. frameCounter is reset here so that count starts
				// from zero.
				LevelScene.backgroundImage = null;
				try { LevelScene.backgroundImage = Image.createImage("/WinnersScreen.png"); }
				catch (IOException ioe)   {  }
				LevelScene.paused = false;
				frameCounter = 0;
				volumeLevel = 33;
				playMusic ("/Music.mid", (byte) 0);
				startMusicLoop (1);
				screenState = 5;
			}
			// PAUSED, CONTINUE/MENU soft key labels per device
			switch (Metrics.layout) {
                // Each layout sets its own font and draws the soft-key labels at fixed positions.
                // The pause label goes on the left while paused with no overlay. With an overlay
                // up, continue goes on the left unless the scene has stopped, and menu goes on the
                // right. When only roundOver is set, the menu label appears alone.
                case 1:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 4, Metrics.screenHeight - 8 - 3);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 4, Metrics.screenHeight - 8 - 3); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 30 - 3, Metrics.screenHeight - 8 - 3);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 30 - 3, Metrics.screenHeight - 8 - 3);
				}
			break;
                case 2:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 6, 137);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 6, 137); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 36 + 1, 137);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 36 + 1, 137);
				}
			break;
                case 3:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 189);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 189); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 189);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 189);
				}
			break;
                case 4:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 267);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 267); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 - 8, 267);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 - 8, 267);
				}
			break;
                case 5:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 185);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 185); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 185);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 185);
				}
			break;
                case 6:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 370);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 370); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 84 + 1, 370);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 84 + 1, 370);
				}
			break;
                case 7:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 181);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 181); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 40 + 1, 181);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 40 + 1, 181);
				}
			break;
                case 8:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 239);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 239); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 54 + 1, 239);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 54 + 1, 239);
				}
			break;
                case 9:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 183);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 183); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 183);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 183);
				}
			break;
                case 10:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 4, Metrics.screenHeight - 8 - 3);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 4, Metrics.screenHeight - 8 - 3); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 30 - 3, Metrics.screenHeight - 8 - 3);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 30 - 3, Metrics.screenHeight - 8 - 3);
				}
			break;
                case 11:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 189);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 189); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 189);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 189);
				}
			break;
                case 12:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 261);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 261); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 - 8, 261);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 - 8, 261);
				}
			break;
                case 13:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 4, Metrics.screenHeight - 8 - 3);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 4, Metrics.screenHeight - 8 - 3); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 30 - 3, Metrics.screenHeight - 8 - 3);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 30 - 3, Metrics.screenHeight - 8 - 3);
				}
			break;
                case 14:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 6, 137);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 6, 137); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 36 + 1, 137);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 36 + 1, 137);
				}
			break;
                case 15:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 189);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 189); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 189);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 + 1, 189);
				}
			break;
                case 16:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			graphics.setFont(font);
            if (transitioning == false && paused) {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_PAUSE], 8, 267);
            }
            if (transitioning) {
				if (LevelScene.stopped == false) { drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTINUE], 8, 267); }
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 - 8, 267);
                 } else if (roundOver)       {
				drawOutlined( graphics, GameConstants.MESSAGES[GameConstants.MSG_MENU], Metrics.screenWidthBase - 50 - 8, 267);
				}
			break;
                default:
            break;
				}
            // BEGINNING PROMPT
            font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_LARGE);
			graphics.setFont(font);
			// controllerLost is set by onStop and cleared by onStart. While it is set, the
			// controller message replaces the start prompt.
			if (controllerLost != true) {
				// With an overlay up and the race not yet stopped, the centred prompt offers
				// quitting to the menu.
				if (transitioning && LevelScene.stopped == false)  {
					drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_PRESS_MENU_QUIT]);
				} else if (LevelScene.stopped == false) {
					// The countdown steps down once per centred message while unpaused. It starts
					// at countdownStart, 30, in startRound. GET SET shows while it is above 10,
					// about 20 frames. GO shows while it is above 0, about 10 more frames.
					if (LevelScene.paused == true && countdown > 10) {
						drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_GET_SET]);
					} else {
						// Leaving GET SET unpauses the scene and sets raceStarted, which starts the
						// race clock.
						LevelScene.paused = false;
						// Once countdown reaches 0, GO is no longer drawn, so countdown stops
						// moving on this path. raceStarted is still set on every frame of this
						// branch.
						if (countdown > 0) { drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_GO]); }
						LevelScene.raceStarted = true;
					}
				}
			} else {
				// Drawing this message would lower countdown while unpaused, but onStop sets
				// paused, so the countdown holds until play is resumed.
				drawOutlinedCentred(graphics, GameConstants.MESSAGES[GameConstants.MSG_CONTROLLER_DISCONNECTED]);
			}

            // FPS
            font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
			graphics.setFont(font);
            // Frames are counted only while the display is on, so the first second after switching
            // it on shows the previous window's count, or 0.
            if (fpsVisible) {
				// Compute frames per second
				if (System.currentTimeMillis() - fpsStartTime > 1000L) {
					// A window closes at the first frame more than 1000 ms after it began. That
					// frame starts the new count at 0 without counting itself.
					fpsStartTime = System.currentTimeMillis();
					fpsLastCount = fpsFrameCount;
					fpsFrameCount = 0L;
				} else { fpsFrameCount++; }
			graphics.setClip(0, 0, Metrics.screenWidthBase, Metrics.screenHeight);
            // Rates under 10 frames per second are drawn in red over a black shadow, others in
            // green. The loop's own repaints top out at about 12 per second at the 80 ms pace.
            if (fpsLastCount < 10L) {
                graphics.setColor(0x000000);
                graphics.drawString("" + fpsLastCount + " FPS",
                        1, 3,
                        Graphics.TOP
                        | Graphics.LEFT);
				graphics.setColor(0xFF0000);
                graphics.drawString("" + fpsLastCount + " FPS",
                        2, 2,
                        Graphics.TOP
                        | Graphics.LEFT);
                return;
            }
                graphics.setColor(0x000000);
                graphics.drawString("" + fpsLastCount + " FPS",
                        1, 3,
                        Graphics.TOP
                        | Graphics.LEFT);
				graphics.setColor(0x00FF00);
                graphics.drawString("" + fpsLastCount + " FPS",
                        2, 2,
                        Graphics.TOP
                        | Graphics.LEFT);
			}
            return;
		} else if (screenState == 5) { // WINNERS SCREEN
        // Winners screen: the scene is painted over the winners image loaded when the medal round
        // was won.
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
		graphics.setFont(font);
			level.paintScene(graphics);
		}
    }

	// Draw a button-like box with shading
	private static void drawBox(Graphics gr, int x,
            int y, int width, int height) {
            // Fills a dark green rectangle, then a lighter one inset by one pixel on each side,
            // leaving a one-pixel border. A 108 by 15 box gets a 106 by 13 fill.
            gr.setColor(0x006600);
            gr.fillRect(x, y, width, height);
			gr.setColor(0x00CC00);
            gr.fillRect(x + 1, y + 1, width - 2, height - 2);
	}

	// Centred message with black outline and white text; steps the countdown while running
	private static void drawOutlinedCentred(Graphics gr, String text) {
		// Centres a message horizontally, with its top at half of the height left after the
		// margins: with screenHeight 208 and margins of 16 each, y is 88. Eight black copies at
		// one-pixel offsets form the outline before the white copy is drawn.
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)-1,
                ((Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1) - 1, 0x000000);
		drawColoredText(gr, text, Metrics.screenWidthBase >> 1,
                ((Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1) - 1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)+1,
                ((Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1) - 1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)-1,
                (Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)+1,
                (Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)-1,
                ((Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1) + 1, 0x000000);
		drawColoredText(gr, text, Metrics.screenWidthBase >> 1,
                ((Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1) + 1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)+1,
                ((Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1) + 1, 0x000000);

		drawColoredText(gr, text, Metrics.screenWidthBase >> 1,
                (Metrics.screenHeight - Metrics.bottomMargin - Metrics.topMargin) >> 1, 0xFFFFFF);
		// Each unpaused call steps the countdown down. The GET SET and GO timing depends on this
		// being called exactly once per frame.
		if (paused == false) { countdown--; }
	}

	/**
	 * Draws the same outline-then-white text as drawOutlinedCentred, centred horizontally at a y
	 * chosen by the caller. Unlike that method, it lowers countdown on every call, whether or not
	 * the game is paused.
	 */
	private static void drawOutlinedRow(Graphics gr, String text, int y) {
		// Top shadow
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)-1, y-1, 0x000000);
		drawColoredText(gr, text, Metrics.screenWidthBase >> 1, y-1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)+1, y-1, 0x000000);
		// Side shadow
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)-1, y, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)+1, y, 0x000000);
		// Bottom shadow
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)-1, y+1, 0x000000);
		drawColoredText(gr, text, Metrics.screenWidthBase >> 1, y+1, 0x000000);
		drawColoredText(gr, text, (Metrics.screenWidthBase >> 1)+1, y+1, 0x000000);

		drawColoredText(gr, text, Metrics.screenWidthBase >> 1, y, 0xFFFFFF);
		countdown--;
	}

	/**
	 * Left-anchored version of the outlined text, used for the soft-key labels. It resets the clip
	 * first because a race frame narrows it.
	 */
	private static void drawOutlined(Graphics gr, String text, int x, int y) {
		gr.setClip( 0, 0, Metrics.screenWidthBase, Metrics.screenHeight );

		// Outline
		gr.setColor(0x000000);
		gr.drawString(text, x-1, y-1, Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x  , y-1, Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x+1, y-1, Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x-1, y  , Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x+1, y  , Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x-1, y+1, Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x  , y+1, Graphics.TOP |
							 Graphics.LEFT);
		gr.drawString(text, x+1, y+1, Graphics.TOP |
							 Graphics.LEFT);
		// Main text
		gr.setColor(0xFFFFFF);
		gr.drawString(text, x  ,  y, Graphics.TOP |
							 Graphics.LEFT);
	}

	/**
	 * All centred text passes through here. The clip is reset to the full screen on each call, and
	 * HCENTER anchoring makes x the text's horizontal centre, so callers pass the screen midpoint.
	 */
	private static void drawColoredText(Graphics g2,
                String text, int x, int y, int color) {
		g2.setClip(0, 0, Metrics.screenWidthBase, Metrics.screenHeight);
		g2.setColor(color);
        g2.drawString(text, x, y,
                Graphics.TOP
                | Graphics.HCENTER);
    }

    // KEY PRESS
    public final void keyPressed(int keyCode) {
        // Keys that arrive before the constructor has run are dropped.
        if (!initialized) {
            return;
        }
		// The star key toggles music only while unpaused, on the layout that enables audio, and
		// once a volume control exists. It changes the level and never stops the player.
		if (paused == false && Metrics.layoutDefault == LevelScene.kindPlayer) {
			if (volumeControl != null && keyCode == KEY_STAR) {
				musicOn = !musicOn;
				if (musicOn) {
					volumeControl.setLevel(volumeLevel);
				} else {
					volumeControl.setLevel(0);
				}
			}
		}
        // Keys are read per screen. Number keys and the layout's own key codes from Metrics are
        // accepted side by side.
        switch (screenState) {
            case 0:  // MAINMENU
                if (keyCode == KEY_NUM2 || keyCode == Metrics.keyUp) {
                    cursorUp();
                } else if (keyCode == KEY_NUM8 || keyCode == Metrics.keyDown) {
                    cursorDown();
                }
                if (keyCode == KEY_NUM5 || keyCode == Metrics.keyFire) {
                    selectMenuItem();
                }
                break;
            case 1:  // HELP
                // Help and About both return to the title through methods that leave transitioning
                // false, so the title music is not restarted.
                if (keyCode == KEY_NUM5 || keyCode == Metrics.keySoftLeft || keyCode == Metrics.keySoftRight || keyCode == Metrics.keyFire) {
                    openTitleScreen();
                }
                break;
            case 2:  // ABOUT
                if (keyCode == KEY_NUM5 || keyCode == Metrics.keySoftLeft || keyCode == Metrics.keySoftRight || keyCode == Metrics.keyFire) {
                    resetToTitle();
                }
                break;
            case 3:  // EVENT MENU
                // Up and down change the selected event, and any of the select-type keys starts
                // it.
                if (keyCode == KEY_NUM2 || keyCode == Metrics.keyUp) {
                    decrementMode();
                } else if (keyCode == KEY_NUM8 || keyCode == Metrics.keyDown) {
                    incrementMode();
                }
				if (keyCode == KEY_NUM5 || keyCode == Metrics.keySoftLeft || keyCode == Metrics.keySoftRight || keyCode == Metrics.keyFire) {
                    startRound();
                }
				break;
            case 4:  // GAMESCREEN
				// The pound key toggles the frames-per-second display at any time during a race.
				if (keyCode == KEY_POUND) {
					if (fpsVisible) { fpsVisible = false; } else { fpsVisible = true; }
				}
				// Movement counts only while the race is live: unfinished, paused at neither
				// level, no overlay up and not stopped. This keeps input out of the GET SET phase,
				// during which LevelScene.paused is set.
				if (LevelScene.finishReached == false && paused == false && transitioning == false && LevelScene.stopped == false && LevelScene.paused == false) {
				if (gameMode == 1 || gameMode == 2 || gameMode == 4 || gameMode == 5) {
					// Only the key for the expected side counts. With facingLeft false only left
					// makes a step, and after that only right does, so alternating left and right
					// produces a step on every press.
					if (facingLeft == false && (keyCode == KEY_NUM4 || keyCode == Metrics.keyLeft)) {
						toggleSide();
					} else if (facingLeft && (keyCode == KEY_NUM6 || keyCode == Metrics.keyRight)) {
						toggleSide();
					}
					// A jump needs the player on its ground row (cellHeight * 6 for hurdles,
					// cellHeight * 5 for long and high jump) and a vertical speed of zero.
					// Subtracting maxSpeed gives a negative vertical speed, which points up on a
					// screen whose y grows downward. The speed check refuses a jump while the
					// vertical speed is nonzero.
					if (gameMode == 2 && (keyCode == KEY_NUM5 || keyCode == Metrics.keyFire) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosY] == (Metrics.cellHeight * 6) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
						LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] -= LevelScene.maxSpeed;
					}
					if (gameMode == 4 && (keyCode == KEY_NUM5 || keyCode == Metrics.keyFire) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosY] == (Metrics.cellHeight * 5) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
						LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] -= LevelScene.maxSpeed;
					}
					if (gameMode == 5 && (keyCode == KEY_NUM5 || keyCode == Metrics.keyFire) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosY] == (Metrics.cellHeight * 5) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
						LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] -= LevelScene.maxSpeed;
					}
                } else if (gameMode == 3) {
					// Swimming uses toggleSideRaw, which steps without waiting for the vertical
					// speed to be zero.
					if (facingLeft == false && (keyCode == KEY_NUM4 || keyCode == Metrics.keyLeft)) {
						toggleSideRaw();
					} else if (facingLeft && (keyCode == KEY_NUM6 || keyCode == Metrics.keyRight)) {
						toggleSideRaw();
					} }
				}
                // The left soft key toggles pause until the scene stops.
                if ((keyCode == Metrics.keySoftLeft) && LevelScene.stopped == false) {
					togglePause();
				}
				// Once roundOver is set, the right soft key leaves for the event menu. Otherwise
				// it opens the pause overlay, which itself sets roundOver, so a second press
				// leaves.
				if ((keyCode == Metrics.keySoftRight) && roundOver) {
					showGameOver();
				}
				else if (screenState == 4 && (keyCode == Metrics.keySoftRight)) {
					showPauseOverlay();
				}
				// Any key pressed while paused forces the volume to 0, including the key that just
				// paused the game.
				if (paused && volumeControl != null) {
					volumeControl.setLevel(0);
				}
				break;
			default:
                break;
        }
    }

    /**
     * Release events are ignored; every step and jump acts on the press.
     */
    public final void keyReleased(int keyCode) {
    }

	/**
	 * Called by the Dispatcher when the controller link opens.
	 */
	public final void onStart() {
		// Clearing the flag lets the start prompts show again. The game stays paused until the
		// player resumes it.
		controllerLost = false;
	}

	/**
	 * Called by the Dispatcher when the controller link is lost. It mutes and pauses the game and
	 * hides the prompts behind the controller message. volumeControl is used without a null check.
	 */
	public final void onStop() {
		musicOn = false;
		volumeControl.setLevel(0);
		// Pausing here also makes run skip updateState until play resumes through togglePause or
		// data event 5 or 6.
		paused = true;
		controllerLost = true;
	}

	public final void onSprite(SpriteEvent event) {
        // Only the extreme values -100 and 100 act; any value between them is ignored.
        int xClick = event.interpolateX(-100, 100);
        int yClick = event.interpolateY(-100, 100);
        switch (screenState) {
            // On the title, a y of -100 moves the cursor up and 100 moves it down. This path has
            // no way to select an item.
            case 0:  // menu cursor up/down
                if (yClick == -100) { cursorUp(); return; }
				else if (yClick == 100) { cursorDown(); return; }
				break;
            case 3:  // previous/next event
                if (yClick == -100) { decrementMode(); return; }
				else if (yClick == 100) { incrementMode(); return; }
				break;
            // Steering follows the same alternation rule as the left and right keys, with an x of
            // -100 as left and 100 as right.
            case 4:  // GAMESCREEN POINTER STEERING
				if (LevelScene.finishReached == false && paused == false && transitioning == false && LevelScene.stopped == false && LevelScene.paused == false) {
				if (gameMode == 1 || gameMode == 2 || gameMode == 4 || gameMode == 5) {
					if (!facingLeft && xClick == -100) { toggleSide(); return; } else if (facingLeft && xClick == 100) { toggleSide(); return; }
                } else if (gameMode == 3) {
					if (!facingLeft && xClick == -100) { toggleSideRaw(); return; } else if (facingLeft && xClick == 100) { toggleSideRaw(); }
				}
				}
				break;
			default:
            break;
        }
    }

    // Event codes: 1 up, 2 down, 3 left, 4 right, 5/6 select, 7 pause, 8 menu
    public final void onData(ActionEvent event) {
        // Data events mirror the per-screen key handling, using codes in place of key codes. On
        // the event menu only code 5 acts, so the selected event cannot be changed from this path.
        switch (screenState) {
            case 0:  // MAINMENU
                if (event.eventCode == 1) {
                    cursorUp();
                } else if (event.eventCode == 2) {
                    cursorDown();
                }
                if (event.eventCode == 5) {
                    selectMenuItem();
                }
                break;
            case 1:  // HELP
                if (event.eventCode == 5) {
                    openTitleScreen();
                }
                break;
            case 2:  // ABOUT
                if (event.eventCode == 5) {
                    resetToTitle();
                }
                break;
            case 3:  // EVENT MENU
                if (event.eventCode == 5) {
                    startRound();
                }
                break;
            case 4:  // GAMESCREEN BUTTONS
				if (LevelScene.finishReached == false && paused == false && transitioning == false && LevelScene.stopped == false && LevelScene.paused == false) {
				if (gameMode == 1 || gameMode == 3) {
					// Dashing and swimming alternate left and right as the 4 and 6 keys do.
					if ((facingLeft == false && event.eventCode == 3) || (facingLeft && event.eventCode == 4)) {
						// Dashing steps through toggleSide and swimming through toggleSideRaw,
						// under the same alternation rule as the keys.
						if (gameMode == 1) { toggleSide(); } else { toggleSideRaw(); }
					}
                } if (gameMode == 2) {
					// Hurdles: alternate with codes 3 and 4, and jump with 5 or 6 from the ground
					// row at cellHeight * 6.
					if (facingLeft == false && event.eventCode == 3) {
						toggleSide();
					} else if (facingLeft && event.eventCode == 4) {
						toggleSide();
					}
                    if ((event.eventCode == 5 || event.eventCode == 6) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosY] == (Metrics.cellHeight * 6) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
						LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] -= LevelScene.maxSpeed;
                    }
                } if (gameMode == 4) {
					// Long jump input from this path steps through toggleSideRaw, which adds
					// swimStep without the vertical-speed check. The jump rule matches the key
					// path, with the ground row at cellHeight * 5.
					if (facingLeft == false && event.eventCode == 3) {
						toggleSideRaw();
					} else if (facingLeft && event.eventCode == 4) {
						toggleSideRaw();
					}
                    if ((event.eventCode == 5 || event.eventCode == 6) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosY] == (Metrics.cellHeight * 5) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
						LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] -= LevelScene.maxSpeed;
                    }
                } if (gameMode == 5) {
					// High jump: the same as hurdles, but the ground row is at cellHeight * 5.
					if (facingLeft == false && event.eventCode == 3) {
						toggleSide();
					} else if (facingLeft && event.eventCode == 4) {
						toggleSide();
					}
                    if ((event.eventCode == 5 || event.eventCode == 6) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldPosY] == (Metrics.cellHeight * 5) && LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
						LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] -= LevelScene.maxSpeed;
                    }
                } }
                // Code 7 toggles pause until the scene stops. Code 8 leaves or opens the overlay
                // exactly as the right soft key does.
                if (event.eventCode == 7 && LevelScene.stopped == false) {
					togglePause();
				}
				if (event.eventCode == 8 && roundOver) {
					showGameOver();
				}
				else if (screenState == 4 && event.eventCode == 8) {
					showPauseOverlay();
				}
				// While paused, code 5 or 6 resumes directly and restores the volume if music is
				// on. A code 7 that has just paused the game is neither 5 nor 6, so the game stays
				// paused.
				if (paused) {
					if (volumeControl != null) { volumeControl.setLevel(0); }
					if(event.eventCode == 5 ||
                       event.eventCode == 6) {
						paused = false;
						transitioning = false;
						roundOver = false;
						if (musicOn && volumeControl != null) { volumeControl.setLevel(volumeLevel); }
					}
				}
				break;
			default:
                break;
        }
    }

    /**
     * Moves the cursor up one row, stopping at 0.
     */
    private void cursorUp() {
        menuCursor -= 1;
        if (menuCursor <= 0) { menuCursor = 0; }
    }

    /**
     * Moves the cursor down one row, stopping at menuCount - 1; at row 3 of 4 it stays at 3.
     */
    private void cursorDown() {
        menuCursor += 1;
        if (menuCursor >= menuCount - 1) { menuCursor = menuCount - 1; }
    }

    private void selectMenuItem() {
        switch (menuCursor) {
            case 0:
				// New game: stops the title music and opens the event menu on the default event
				// with a zero score.
				stopMusic();
                screenState  = 3;
                LevelScene.backgroundImage = null;
				gameMode = defaultMode;
                eventActive = false;
                transitioning =  false;
				fpsVisible = false;
				currentScore = 0;
                break;
            case 1:
                // Help loads its own image; the title music keeps running.
                screenState = 1;
                LevelScene.backgroundImage = null;
                try { LevelScene.backgroundImage = Image.createImage("/HelpScreen.png"); }
                catch (IOException ioe)   { }
                transitioning =  false;
                break;
            case 2:
				LevelScene.backgroundImage = null;
				// About resets the scene for its display: it unstops the scene, restarts the
				// gradient from its starting colours, clears every sprite and puts the camera and
				// tile offsets back to 0.
				LevelScene.stopped = false;
				// A race left during GET SET keeps the scene paused, which would freeze the
				// About screen's indicators.
				LevelScene.paused = false;
				paused = false;
				gradientDirection = false;
				gradientRed = 0;
				gradientBlue = 0;
				LevelScene.clearSpriteTable();
				LevelScene.cameraX = 0; LevelScene.tileOffsetX = 0; LevelScene.pixelOffsetX = 0; LevelScene.pixelOffsetY = 0;
                screenState  = 2;
                break;
            case 3:{
				stopMusic();
				try
                {   // submit the best score before quitting
                // Quit: clamps the scores as a race frame does, then submits bestScore. Any
                // exception from the submission is caught so the shutdown steps after it still
                // run. The response code, body and error text are only printed.
                if (currentScore > 9999999) { currentScore = 9999999; }
                if (bestScore > 9999999) { bestScore = 9999999; }
                if (currentScore > bestScore) { bestScore = currentScore; }
                ScoreSubmitter submitter = new ScoreSubmitter();
                submitter.submit("http://www.games.example/site/Scores/", "YOUR_GAME_ID", bestScore);
                System.out.println(submitter.responseCode);
                System.out.println(submitter.responseBody);
                System.out.println(submitter.errorText);
				} catch (Exception he) {}
				// The player is closed before the MIDlet is shut down and destroyed.
				releasePlayer();
                this.midlet.shutdown();
                this.midlet.destroyApp(false);
                WRAPPER.notifyExit(this.midlet);
                } break;
            default: break;
        }
    }

    /**
     * Returns to the title with transitioning false, so updateState skips its title-entry branch
     * and the music already playing is not restarted.
     */
    private static void openTitleScreen() {
        screenState = 0; LevelScene.backgroundImage = null;
            try { LevelScene.backgroundImage = Image.createImage("/TitleScreen.png"); }
            catch (IOException ioe)   { }
        transitioning = false;
    }

    /**
     * Takes the same steps as openTitleScreen; the About screen uses this one.
     */
    private static void resetToTitle() {
        screenState = 0; LevelScene.backgroundImage = null;
            try { LevelScene.backgroundImage = Image.createImage("/TitleScreen.png"); }
            catch (IOException ioe)   { }
        transitioning = false;
    }

    /**
     * Selects the previous event, stopping at 1, and zeroes the score.
     */
    private static void decrementMode() {
        gameMode--;
        if (gameMode <= 1) { gameMode = 1; }
        currentScore = 0;
    }

    /**
     * Selects the next event, stopping at 6, the quit-to-menu line.
     */
    private static void incrementMode() {
        gameMode++;
        if (gameMode >= 6) { gameMode = 6; }
    }

    // Starts the selected event, or returns to the main menu after the last one
    private static void startRound() {
	// Events 1 to 5 start a race. The scene is rebuilt and left paused for GET SET, and the
	// countdown, clock, hint scroll and round flags are reset. medalEvent is left as it is, which
	// is how updateState's call starts the medal round of the same event.
	if (gameMode < 6) {
        screenState = 4; LevelScene.backgroundImage = null;
        LevelScene.initLevelSprites();
        LevelScene.paused = true;
        LevelScene.stopped = false;
        paused = false;
        transitioning = false;
        countdown = countdownStart;
        LevelScene.cameraX = 0; LevelScene.tileOffsetX = 0; LevelScene.pixelOffsetX = 0; LevelScene.pixelOffsetY = 0;
	timerSeconds = 0; timerTicks = 0; eventFailed = false; goodGoing = false; eventActive = false;
	scrollOffset = 0;
		frameCounter = 0;
} else {
	// Event 6 returns to the title with transitioning set, so the next updateState reloads the
	// title image and restarts the music.
	screenState = 0;
	transitioning = true; roundOver  = false; paused = false;
        gameMode = defaultMode; currentScore = 0;
}
    }

    /**
     * A running step happens only while the player has no vertical speed, so steps pressed
     * mid-jump are ignored. facingLeft then stays as it was, leaving the same key valid after
     * landing. Each accepted step adds runStep to the horizontal speed.
     */
    private static void toggleSide() {
		if (LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedY] == 0) {
			LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedX] += LevelScene.runStep;
			facingLeft = !facingLeft;
		}
    }

    /**
     * A swimming step always flips the side and adds swimStep, with no check on vertical speed.
     */
    private static void toggleSideRaw() {
        facingLeft = !facingLeft;
		LevelScene.spriteTable[LevelScene.playerSlot][LevelScene.fieldSpeedX] += LevelScene.swimStep;
    }

	/**
	 * Resuming clears the overlay flags and restores the volume if music is on. Pausing mutes only
	 * if music is on, so a user mute stays as it was.
	 */
	private static void togglePause() {
		if (paused) {
			paused = false;
			transitioning = false;
			roundOver = false;
			if (musicOn && volumeControl != null) { volumeControl.setLevel(volumeLevel); }
		} else {
			if (musicOn && volumeControl != null) { volumeControl.setLevel(0); }
			paused = true;
		}
	}

	/**
	 * Leaves a race for the event menu without advancing gameMode, so the same event can be
	 * retried. The medal state and the score are cleared.
	 */
	private static void showGameOver() {
		screenState = 3; LevelScene.backgroundImage = null;
		eventActive = false;
		goodGoing = false; medalEvent = false; currentScore = 0;
		transitioning =  false; roundOver = false; paused = false; fpsVisible = false;
	}

	/**
	 * Raising all three flags brings up the continue and menu labels and the quit prompt and
	 * blocks movement. The next right soft key or code 8 then leaves through showGameOver.
	 */
	private static void showPauseOverlay() {
		transitioning =  true; roundOver  = true; paused = true;
	}

	/**
	 * Replaces the current player with a new one for the given MIDI resource and takes it to the
	 * prefetched state. Any failure prints the exception and disables audio until updateState
	 * recomputes audioEnabled.
	 */
	private void playMusic(String resName, byte idx) {
		if (audioEnabled == false) { return; }
		if (player != null) {
			releasePlayer();
		}
		try {
			player = Manager.createPlayer(this.getClass().
            getResourceAsStream(resName), "audio/midi");
			player.realize();
			player.prefetch();
			// This may be null if the player offers no volume control. The star-key and pause paths
			// check for null, but onStop calls setLevel on it directly.
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
		} catch (Exception e) {
			System.out.println(e);
			audioEnabled = false;
		}
	}

	/**
	 * Waits until the player reports PREFETCHED, sets the volume according to musicOn, and starts
	 * playback. A loop count of -1 repeats without end and 1 plays once. If playMusic failed
	 * earlier in the same updateState call, audioEnabled is already false and this returns before
	 * waiting. A muted start still plays at level 0, so unmuting later is heard mid-track.
	 */
	private void startMusicLoop(int loops) {
		if (audioEnabled == false || player == null) { return; }
		while (player.getState() != Player.PREFETCHED) { }
		try {
		if (volumeControl != null && musicOn) {
			volumeControl.setLevel(volumeLevel);
		} else if (volumeControl != null && (musicOn == false)) {
			volumeControl.setLevel(0);
		}
			player.setLoopCount(loops);
			player.start();
		} catch (Exception e) { System.out.println(e); }
	}

	/**
	 * Stops only a player that has started. A stopped player returns to the prefetched state and
	 * stays open for later release or replacement.
	 */
	private void stopMusic() {
		if (audioEnabled == false || player == null) { return; }
		if (player.getState() == Player.STARTED) {
			try { player.stop(); }
			catch (Exception e) { System.out.println(e); }
		}
	}

	/**
	 * Stops the player, waits until it leaves STARTED, then closes it and clears the field, so the
	 * next playMusic call creates a fresh one.
	 */
	private void releasePlayer() {
		if (audioEnabled == false || player == null) { return; }
		if (player != null) {
			stopMusic();
			while (player.getState() == Player.STARTED) { }
			player.close();
			player = null;
		}
	}

}
