/*
 * Runs a full-screen game on a MIDP canvas. One integer, state, picks which screen is painted and
 * which screen receives keys and touches. A self-rescheduling tick loop advances the splash
 * timers, plays sounds, and moves the game board's effects and tiles. The constructor builds every
 * screen object with this canvas, and the screens share its fields such as state, screenWidth,
 * margin and pointerBlocked. Most keys act on release; on touch devices, presses, drags and
 * releases become the same key codes, with the bottom corners acting as select and back soft keys.
 * showNotify starts the loop thread once and hideNotify pauses it.
 */
package mivevan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Class used to create the canvas
public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    // Initialized Midlet class
    public NumberKaboom midlet;
    /**
     * Started at most once, by showNotify. Its single pass through run queues the canvas with
     * callSerially, and every later pass runs from the display's serial queue.
     */
    private Thread gameThread; // Thread of canvas
    /**
     * Set by showNotify and cleared by hideNotify. A due tick that finds this false updates
     * nothing and makes the running thread wait on this object until showNotify notifies it.
     */
    private boolean visible = false;//To check the visibility of the ganvas
    /**
     * Set when the canvas is hidden and cleared when it is shown. While true, run skips all timing
     * and update work but still queues itself again.
     */
    boolean paused; // To store the paused state
    /**
     * Time read at the start of each unpaused pass of run and compared with lastTickTime to decide
     * whether a tick is due.
     */
    private long lastFrameTime; // To store the frame time
    /**
     * Time of the last tick that did work. A new tick runs only once frameDelay milliseconds have
     * passed since it.
     */
    private long lastTickTime;  // To store the timer tick time
    /**
     * Minimum gap between ticks, set to 50 milliseconds in the constructor, so updates run at most
     * 20 times a second.
     */
    private long frameDelay; // To store the frame delay time
    /**
     * Cleared at the start of every touch. The drag handlers set it so that the following release
     * fires no soft key and runs no menu item.
     */
    boolean pointerBlocked = false; // To store pointer key
    /**
     * True only when the device reports both pointer press and pointer motion events. Every
     * pointer handler returns at once while it is false.
     */
    boolean pointerSupported = false;// To check pointer key is support or not
    /**
     * Created and added only on touch devices. commandAction turns it into a back-key release.
     */
    private Command backCommand;// Command for back
    /**
     * Drawn at the left soft key position while selectKeyHeld is false. The pressed variant below
     * replaces it while the flag is true.
     */
    private Image selectNormalImage; // Select key normal state
    private Image selectPressedImage;// Select key pressed state
    /**
     * Drawn by drawBackground in place of the background while state is 3.
     */
    Image nameImage;// Name Image placed on the front screen
    /**
     * Drawn at the right soft key position while backKeyHeld is false. The pressed variant below
     * replaces it while the flag is true.
     */
    private Image backNormalImage;// Back key normal state
    private Image backPressedImage;// Back key pressed state
    /**
     * While this is null, drawBackground draws nothing at all, even in state 3.
     */
    Image backgroundImage;// background image
    Image selectButtonImage; // selected Button image
    Image unselectButtonImage; // unselected button image
    /**
     * Fixed at 14 pixels. Soft key images are centered this far from the side edges. The touch
     * soft key areas are twice this wide and three times this tall.
     */
    int margin;// offseting margin
    /**
     * Fixed at 13 pixels. Soft key images are centered this far above the bottom of the play area.
     */
    private int bottomOffset; // Offset for bottom
    /**
     * Set on a select key press and cleared on any release. It picks the pressed image for the
     * left soft key.
     */
    private boolean selectKeyHeld = false;// Select Key pressed or not
    /**
     * Set on a back key press and cleared on any release. It picks the pressed image for the right
     * soft key.
     */
    private boolean backKeyHeld = false;// Back key pressed or not
    /**
     * Screen selector read by paint, the key and pointer handlers, and run. States 0 and 2 show
     * the splash images; 1, 4, 5 and 6 the message box; 3 the main menu; 7 the game board; 8 the
     * level select grid.
     */
    int state; // Game state variable
    /**
     * Device width capped at 176 in the constructor. Layout and hit tests use this value rather
     * than getWidth.
     */
    int screenWidth; // Screen width
    /**
     * Device height capped at 220 in the constructor. The soft key positions and touch areas are
     * measured up from this value.
     */
    int screenHeight;// Screen height
    /**
     * Capped height minus 208: for example 12 on a 220-pixel screen and 0 on a 208-pixel one. It
     * is negative on shorter screens.
     */
    int heightOffset; // Height Offset
    Controller random;
    /**
     * Holds the logo and splash images and the elapsed and duration tick counters that run
     * advances in states 0 and 2.
     */
    private SplashScreen splashScreen;// Splash Screen
    MainMenu mainMenu;// MainMenu Class
    /**
     * Painted and given key and touch input in states 1, 4, 5 and 6.
     */
    MessageBox messageBox;// Message Box screen
    LevelSelectScreen levelSelectScreen;// Level Select Screen class
    /**
     * Painted and updated in state 7. Its own state chooses between the tile grid and the two
     * end-of-level dialogs.
     */
    LevelBoard levelBoard;// Main gameplay screen
    /**
     * Read by the level complete dialog for bestScores, indexed by level number minus one.
     */
    GameSaveData scoreStore;

    // Called once every time the Canvas goes into the foreground
    public final void showNotify() {
        // Clearing paused lets the next pass of run resume its timed work.
        if (this.paused) {
            this.paused = false;
        }
        // Must be set before the notify below, so that a waiting loop wakes into a visible canvas
        // and paints again instead of waiting once more.
        this.visible = true;
        // The null check keeps repeated show events from starting a second loop thread.
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
        // Wakes the loop if it is waiting in run after a tick found the canvas hidden. notify
        // requires this monitor to be held, hence the synchronized block.
        synchronized (this) {
            notify();
        }
    }

    // Called every time the Canvas goes into the background
    public final void hideNotify() {
        // Both flags change together, so the next pass of run skips its work and a due tick waits
        // instead of repainting.
        this.paused = true;
        this.visible = false;
        // Sound stops while hidden. The ticks in states 3 to 8 call sound_play again once the
        // canvas is visible.
        this.midlet.sound_stop();
    }

    /**
     * The constructor clamps the size, sets the layout constants and TextRenderer's static line
     * height, detects touch support, creates each screen object with this canvas, and only then
     * loads the shared images. Any image that fails to load is left null.
     */
    public GameCanvas(NumberKaboom midlet) {
        // Full screen mode is requested before the size is read, so the width and height below are
        // taken in full-screen mode.
        setFullScreenMode(true);// Set full screen mode
        this.midlet = midlet;// Initialized NumberKaboom Midlet class
        this.screenWidth = getWidth();// Get complete device screen width
        this.screenHeight = getHeight();// Get complete device screen height
        // if screen width is greater 176
        if (this.screenWidth > 176) {
            // Larger displays keep a 176 by 220 play area in the top-left corner, and paint fills
            // the rest near-black. For example, a 240 by 320 display gives 176 by 220.
            this.screenWidth = 176;// set screen width to 176
        }
        // if screen height is greater 220
        if (this.screenHeight > 220) {
            this.screenHeight = 220;// set screen height to 220
        }
        // Find out extra height to create offset
        this.heightOffset = this.screenHeight - 208;
        // Set margin to 14 pixels
        this.margin = 14;
        // Set bottom offset to 13 pixels
        this.bottomOffset = 13;
        // Set text line height to 12 pixels
        TextRenderer.lineHeight = 12;
        // Set frame delay to 50 milliseconds
        this.frameDelay = 50;
        //Set Last tick time to current milliseconds
        this.lastTickTime = System.currentTimeMillis();
        // Set Last frame time to current milliseconds
        this.lastFrameTime = this.lastTickTime;
        // If pointer events are supported
        this.pointerSupported = hasPointerEvents() && hasPointerMotionEvents();
        // The game begins in state 0, which shows the splash logo.
        this.state = 0;

        // If pointers are supported by screen then
        if (this.pointerSupported) {
            this.backCommand = new Command("Back", Command.BACK, 1);// Initilize back command
            addCommand(this.backCommand);// Add back command to the canvas
            // commandAction handles only the back command added above.
            setCommandListener(this);// Set command listener
        }
        // Initialize Controller class with 'this' parameter
        this.random = new Controller(this);
        // Load the text renderer's font
        TextRenderer.load();// The device font; there is no bitmap font
        // Initialize Game SaveData Class
        this.scoreStore = new GameSaveData();
        // Initialize SplashScreen
        this.splashScreen = new SplashScreen(this);
        // Load Splash Screen images
        SplashScreen splash = this.splashScreen;
        // A failed load is swallowed and leaves the field null. paint checks each splash image for
        // null before drawing it.
        try {
            if (splash.logoImage == null) {
                splash.logoImage = Image.createImage("/logo.png");
            }
        } catch (Exception e) {
        }
        // Loaded separately so that a missing logo does not prevent the splash image from loading.
        try {
            if (splash.splashImage == null) {
                splash.splashImage = Image.createImage("/splash.jpg");
            }
        } catch (Exception e) {
        }
        // Initialize MainMenu
        this.mainMenu = new MainMenu(this);
        // Initialize Options Menu
        this.messageBox = new MessageBox(this);
        // Initialize Level Select Screen
        this.levelSelectScreen = new LevelSelectScreen(this);
        // Initialize Game Screen
        this.levelBoard = new LevelBoard(this);
        // Load Images
        loadImages();
    }

    public final void commandAction(Command c, Displayable d) {
        // The back command goes through keyReleased with the back code -7, so the current screen
        // receives it exactly as a released back key, with no pressed highlight first.
        if (c == this.backCommand) {
            keyReleased(-7);
        }
    }

    // Load images
    public final void loadImages() {
        // Each image loads only while its field is still null, so a second call retries just the
        // ones that failed. Each load has its own catch, so one missing resource leaves only its
        // own field null.
        try {
            if (this.selectNormalImage == null) {
                // Create select key normal state image
                this.selectNormalImage = Image.createImage("/btn_selction_nor.png");
            }
        } catch (Exception e) {
        }
        // A null pressed image makes drawImage throw inside drawSoftKeys, where the exception is
        // caught and that soft key is not drawn.
        try {
            if (this.selectPressedImage == null) {
                // Create select key pressed state image
                this.selectPressedImage = Image.createImage("/btn_selction_click.png");
            }
        } catch (Exception e2) {
        }
        try {
            if (this.backNormalImage == null) {
                // Create back key normal state image
                this.backNormalImage = Image.createImage("/btn_back_nor.png");
            }
        } catch (Exception e3) {
        }
        try {
            if (this.backPressedImage == null) {
                // Create back key pressed state image
                this.backPressedImage = Image.createImage("/btn_back_click.png");
            }
        } catch (Exception e4) {
        }
        try {
            if (this.selectButtonImage == null) {
                // Create selected Button image
                this.selectButtonImage = Image.createImage("/button_select.png");
            }
        } catch (Exception e5) {
        }
        try {
            if (this.unselectButtonImage == null) {
                // Create unselected button image
                this.unselectButtonImage = Image.createImage("/button_unselect.png");
            }
        } catch (Exception e6) {
        }
        // drawBackground tests only this field before drawing, so the name image is drawn in state
        // 3 only when the background also loaded.
        try {
            if (this.backgroundImage == null) {
                // Create background image
                this.backgroundImage = Image.createImage("/game_bg.jpg");
            }
        } catch (Exception e7) {
        }
        try {
            if (this.nameImage == null) {
                // Create Name image
                this.nameImage = Image.createImage("/name.jpg");
            }
        } catch (Exception e8) {
        }
    }

    //Method to draw the  background
    private void drawBackground(Graphics graphics) {
        // Both images are centered on the play area with anchor 3, which is horizontal and
        // vertical center. In state 3 the name image replaces the background.
        if (this.backgroundImage != null) {
            if (this.state == 3) {
                // Draw name image
                graphics.drawImage(this.nameImage, this.screenWidth / 2, this.screenHeight / 2, 3);
            } else {
                // Draw background image
                graphics.drawImage(this.backgroundImage, this.screenWidth / 2, this.screenHeight / 2, 3);
            }
        }
    }

    //Method to draw soft keys at the softkey posisiton
    private void drawSoftKeys(Graphics graphics, String left, String right) {
        // Labels are compared with ==, so the "Select" and "Back" literals passed by paint pick an
        // image and null leaves that side empty. Images are centered margin pixels in from each
        // side and bottomOffset above the bottom: (14, 207) and (162, 207) on a 176 by 220 area.
        // Each side has its own catch.
        try {
            if (left == "Select") {
                if (this.selectKeyHeld) {
                    //Draw Select key pressed state at left side
                    graphics.drawImage(this.selectPressedImage, this.margin, this.screenHeight - this.bottomOffset, 3);
                } else {
                    //Draw Select key normal state at left side
                    graphics.drawImage(this.selectNormalImage, this.margin, this.screenHeight - this.bottomOffset, 3);
                }
            }
        } catch (Exception e) {
        }
        try {
            if (right == "Back") {
                if (this.backKeyHeld) {
                    //Draw Back key pressed state at right side
                    graphics.drawImage(this.backPressedImage, this.screenWidth - this.margin, this.screenHeight - this.bottomOffset, 3);
                } else {
                    //Draw Back key normal state at right side
                    graphics.drawImage(this.backNormalImage, this.screenWidth - this.margin, this.screenHeight - this.bottomOffset, 3);
                }
            }
        } catch (Exception e2) {
        }
    }

    //Method to repaint canvas
    public final void paint(Graphics graphics) {
        //start drawing and clearing
        //Start clearing by black lines from top
        graphics.setColor(2, 2, 2);
        //Fill screen with fill rect method
        graphics.fillRect(0, 0, getWidth(), getHeight());
        //Set color to white for clearing screen
        graphics.setColor(255, 255, 255);
        // Fill screen with fill rect method with specfic screen width and heights
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Switch through thegame state variable
        switch (this.state) {
            // paint first fills the whole display near-black and then the clamped play area white,
            // so on large screens content appears only in the top-left area. States 0 and 2 draw
            // only the splash screen and return before any soft keys.
            case 0:
            case 2: {
                // Draw Splash Screens
                SplashScreen splash = this.splashScreen;
                // Dispatches on the splash screen's canvas state. State 0 paints white behind the
                // centered logo, state 2 shows the centered splash image, and any other value
                // leaves the play area plain white.
                switch (splash.canvas.state) {
                    case 0:
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, 0, splash.canvas.screenWidth, splash.canvas.screenHeight);
                        // A logo that failed to load leaves just the white area.
                        if (splash.logoImage != null) {
                            graphics.drawImage(splash.logoImage, splash.canvas.screenWidth / 2, splash.canvas.screenHeight / 2, 3);
                        }
                        break;
                    case 2:
                        if (splash.splashImage != null) {
                            graphics.drawImage(splash.splashImage, splash.canvas.screenWidth / 2, splash.canvas.screenHeight / 2, 3);
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            // Message box states with both soft keys: the background first, then the soft keys,
            // then the message box on top.
            case 1:
            case 4:
                // Draw game background
                drawBackground(graphics);
                // Draw softkeys
                drawSoftKeys(graphics, "Select", "Back");
                // Draw Options Menu
                this.messageBox.draw(graphics);
                break;
            // Main menu. On touch devices the select soft key is left out, and the menu items are
            // tapped instead.
            case 3:
                // Draw game background
                drawBackground(graphics);
                // If pinter is supported
                if (!this.pointerSupported) {
                    // Draw soft keys in normal mode
                    drawSoftKeys(graphics, "Select", "Back");
                } else {
                    // Draw only back key in the softkeys
                    drawSoftKeys(graphics, null, "Back");
                }
                // Draw main menu items
                this.mainMenu.scrollMenu.draw(graphics);
                return;
            // Message box states that offer only the back soft key.
            case 5:
            case 6:
                // Draw game background
                drawBackground(graphics);
                // Draw back soft key
                drawSoftKeys(graphics, null, "Back");
                // Draw Options menu
                this.messageBox.draw(graphics);
                return;
            // Board drawing. board.state selects the tile grid (7 and 13), the out-of-moves dialog
            // (9) or the level complete dialog (10). Everything sits in one try, so any exception
            // silently stops the rest of this frame's board drawing.
            case 7: {
                LevelBoard board = this.levelBoard;
                try {
                    if (board.backgroundImage != null) {
                        // The board background is centered by hand from the image and game sizes
                        // and drawn with anchor 0, which is the top-left corner.
                        graphics.drawImage(board.backgroundImage, (board.game.getWidth() - board.backgroundImage.getWidth()) / 2,
                                (board.game.getHeight() - board.backgroundImage.getHeight()) / 2, 0);
                        if (board.state == 7) {
                            // In state 7 the HUD image is drawn here and again after the tiles, so
                            // the score labels stay above the tiles and effects.
                            graphics.drawImage(board.hudImage, 0, 0, 0);
                        }
                    }
                    switch (board.state) {
                        case 7:
                        case 13: {
                            // Draw the tiles and the cursor
                            if (board.tiles != null) {
                                // Null cells are skipped, so cleared tiles leave gaps.
                                for (int row = 0; row < board.rowCount; row++) {
                                    for (int col = 0; col < board.colCount; col++) {
                                        if (board.tiles[row][col] != null) {
                                            board.tiles[row][col].draw(graphics);
                                        }
                                    }
                                }
                                try {
                                    // The cursor frame is drawn only on devices without touch
                                    // support, and only when no flying effect is in the list. Its
                                    // position is the grid origin plus the cursor cell times the
                                    // tile size.
                                    if (board.activeEffects.isEmpty() && !board.game.pointerSupported) {
                                        graphics.drawImage(board.cursorImage, board.gridX + board.cursorCol * board.tileWidth,
                                                board.gridY + board.cursorRow * board.tileHeight, 0);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Draw the effects
                            int index = board.activeEffects.size();
                            // Effects are drawn from the last index down, so earlier entries paint
                            // over later ones. Blast effects follow, on top of the flying ones.
                            while (index > 0) {
                                index--;
                                ((AnimatedSprite) board.activeEffects.elementAt(index)).draw(graphics);
                            }
                            index = board.blastEffects.size();
                            while (index > 0) {
                                index--;
                                ((AnimatedSprite) board.blastEffects.elementAt(index)).draw(graphics);
                            }
                            // Draw the score, moves and level
                            graphics.drawImage(board.hudImage, 0, 0, 0);
                            // The stored score is multiplied by 75 for display. Moves appear at
                            // the mirrored x on the right, and the level label is centered hudY
                            // above the bottom.
                            TextRenderer.drawText(graphics, "SCORE: " + board.score * 75,
                                    board.hudX, board.hudY, 3, TextRenderer.lineHeight, 3);
                            TextRenderer.drawText(graphics, "MOVES: " + board.remainingMoves,
                                    board.game.screenWidth - board.hudX, board.hudY, 3, TextRenderer.lineHeight, 3);
                            graphics.drawImage(board.levelLabelImage, board.game.screenWidth / 2, board.game.screenHeight - board.hudY, 3);
                            TextRenderer.drawText(graphics, "LEVEL: " + board.levelNumber,
                                    board.game.screenWidth / 2, board.game.screenHeight - board.hudY, 3, TextRenderer.lineHeight, 5);
                            break;
                        }
                        case 9: {
                            // Out of moves dialog with two buttons
                            board.maxSubState = 1;
                            // Painting sets maxSubState to 1 for this two-button dialog. The
                            // dialog image uses anchor 33, horizontal center with its bottom edge
                            // at dialogY.
                            try {
                                graphics.drawImage(board.dialogImage, board.game.screenWidth / 2, board.dialogY, 33);
                            } catch (Exception e) {
                            }
                            // Each dialog text is drawn twice, the second copy one pixel up and to
                            // the left with a different last argument. Anchor 17 is horizontal
                            // center with the text's top at the given y.
                            TextRenderer.drawText(graphics, "OUT OF MOVES", board.game.screenWidth / 2,
                                    board.dialogY + TextRenderer.lineHeight * 3 / 2, 17, TextRenderer.lineHeight, 5);
                            TextRenderer.drawText(graphics, "OUT OF MOVES", board.game.screenWidth / 2 - 1,
                                    board.dialogY - 1 + TextRenderer.lineHeight * 3 / 2, 17, TextRenderer.lineHeight, 3);
                            try {
                                // The two buttons are centered one buttonWidth left and right of
                                // the screen center. A set pressed flag swaps in the click image.
                                if (board.menuPressed) {
                                    graphics.drawImage(board.menuClickImage, board.game.screenWidth / 2 - board.buttonWidth, board.buttonY, 3);
                                } else {
                                    graphics.drawImage(board.menuNormalImage, board.game.screenWidth / 2 - board.buttonWidth, board.buttonY, 3);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (board.retryPressed) {
                                    graphics.drawImage(board.resetClickImage, board.game.screenWidth / 2 + board.buttonWidth, board.buttonY, 3);
                                } else {
                                    graphics.drawImage(board.resetNormalImage, board.game.screenWidth / 2 + board.buttonWidth, board.buttonY, 3);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // The selection frame appears only once selectionShown is set,
                                // over the button for subState 0 or 1. Other subState values draw
                                // no frame.
                                if (board.selectionShown) {
                                    if (board.subState == 0) {
                                        graphics.drawImage(board.selectionImage, board.game.screenWidth / 2 - board.buttonWidth, board.buttonY, 3);
                                    } else if (board.subState == 1) {
                                        graphics.drawImage(board.selectionImage, board.game.screenWidth / 2 + board.buttonWidth, board.buttonY, 3);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        }
                        case 10: {
                            // Level complete dialog
                            try {
                                graphics.drawImage(board.dialogImage, board.game.screenWidth / 2, board.dialogY, 33);
                            } catch (Exception e) {
                            }
                            // The best score is read at levelNumber minus 1, so levels count from
                            // 1. It is scaled by 75 like the live score.
                            TextRenderer.drawText(graphics,
                                    "BEST SCORE: " + board.game.scoreStore.bestScores[board.levelNumber - 1] * 75,
                                    board.game.screenWidth / 2, board.dialogY + TextRenderer.lineHeight, 17, TextRenderer.lineHeight, 5);
                            TextRenderer.drawText(graphics,
                                    "BEST SCORE: " + board.game.scoreStore.bestScores[board.levelNumber - 1] * 75,
                                    board.game.screenWidth / 2 - 1, board.dialogY - 1 + TextRenderer.lineHeight, 17, TextRenderer.lineHeight, 3);
                            TextRenderer.drawText(graphics, "SCORE: " + board.score * 75,
                                    board.game.screenWidth / 2, board.dialogY + TextRenderer.lineHeight * 5 / 2, 17, TextRenderer.lineHeight, 5);
                            TextRenderer.drawText(graphics, "SCORE: " + board.score * 75,
                                    board.game.screenWidth / 2 - 1, board.dialogY - 1 + TextRenderer.lineHeight * 5 / 2, 17, TextRenderer.lineHeight, 3);
                            // Below level 100 a third button is added and maxSubState becomes 2.
                            // The buttons sit at the center minus 1.5 buttonWidth, the center, and
                            // the center plus 1.5 buttonWidth: 28, 88 and 148 for a 40-pixel width
                            // on a 176-pixel screen.
                            if (board.levelNumber < 100) {
                                // Three buttons
                                board.maxSubState = 2;
                                try {
                                    if (board.menuPressed) {
                                        graphics.drawImage(board.menuClickImage, board.game.screenWidth / 2 - board.buttonWidth * 3 / 2, board.buttonY, 3);
                                    } else {
                                        graphics.drawImage(board.menuNormalImage, board.game.screenWidth / 2 - board.buttonWidth * 3 / 2, board.buttonY, 3);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (board.retryPressed) {
                                        graphics.drawImage(board.resetClickImage, board.game.screenWidth / 2, board.buttonY, 3);
                                    } else {
                                        graphics.drawImage(board.resetNormalImage, board.game.screenWidth / 2, board.buttonY, 3);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (board.nextPressed) {
                                        graphics.drawImage(board.nextClickImage, board.game.screenWidth / 2 + board.buttonWidth * 3 / 2, board.buttonY, 3);
                                    } else {
                                        graphics.drawImage(board.nextNormalImage, board.game.screenWidth / 2 + board.buttonWidth * 3 / 2, board.buttonY, 3);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    // With three buttons, subState 0, 1 and 2 put the frame on the
                                    // left, middle and right button.
                                    if (board.selectionShown) {
                                        if (board.subState == 0) {
                                            graphics.drawImage(board.selectionImage, board.game.screenWidth / 2 - board.buttonWidth * 3 / 2, board.buttonY, 3);
                                        } else if (board.subState == 1) {
                                            graphics.drawImage(board.selectionImage, board.game.screenWidth / 2, board.buttonY, 3);
                                        } else if (board.subState == 2) {
                                            graphics.drawImage(board.selectionImage, board.game.screenWidth / 2 + board.buttonWidth * 3 / 2, board.buttonY, 3);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // Two buttons on the last level
                                board.maxSubState = 1;
                                // From level 100 on, only the menu and retry buttons are drawn, in
                                // the two-button layout of state 9, and maxSubState is 1.
                                try {
                                    if (board.menuPressed) {
                                        graphics.drawImage(board.menuClickImage, board.game.screenWidth / 2 - board.buttonWidth, board.buttonY, 3);
                                    } else {
                                        graphics.drawImage(board.menuNormalImage, board.game.screenWidth / 2 - board.buttonWidth, board.buttonY, 3);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (board.retryPressed) {
                                        graphics.drawImage(board.resetClickImage, board.game.screenWidth / 2 + board.buttonWidth, board.buttonY, 3);
                                    } else {
                                        graphics.drawImage(board.resetNormalImage, board.game.screenWidth / 2 + board.buttonWidth, board.buttonY, 3);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    if (board.selectionShown) {
                                        if (board.subState == 0) {
                                            graphics.drawImage(board.selectionImage, board.game.screenWidth / 2 - board.buttonWidth, board.buttonY, 3);
                                        } else if (board.subState == 1) {
                                            graphics.drawImage(board.selectionImage, board.game.screenWidth / 2 + board.buttonWidth, board.buttonY, 3);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
                // The back soft key is drawn outside the try, and only while the board shows its
                // grid in state 7.
                if (this.levelBoard.state == 7) {
                    drawSoftKeys(graphics, null, "Back");
                    return;
                }
                return;
            }
            // Level select, with the same soft key choice as the main menu.
            case 8: {
                // Draw game background
                drawBackground(graphics);
                // If pinter is supported
                if (!this.pointerSupported) {
                    // Draw soft keys in normal mode
                    drawSoftKeys(graphics, "Select", "Back");
                } else {
                    // Draw only back key in the softkeys
                    drawSoftKeys(graphics, null, "Back");
                }
                //Draw level select screen
                LevelSelectScreen levels = this.levelSelectScreen;
                // The grid is drawn only once loadState reaches 12. Before that only the
                // background and soft keys show.
                if (levels.loadState == 12) {
                    try {
                        // Each page number is compared with currentPage. The current page is
                        // always drawn with 0. While dragging, the previous page is drawn with -1
                        // for a negative dragOffset and the next page with 1 for a positive one,
                        // but only if that page exists.
                        for (int page = 1; page <= levels.pageCount; page++) {
                            // Previous page while dragging
                            if (levels.dragOffset < 0 && levels.currentPage != 1 && page == levels.currentPage - 1) {
                                levels.drawPage(graphics, levels.baseIndex - levels.rows * levels.columns, levels.baseIndex, -1);
                            }
                            // Current page
                            if (page == levels.currentPage) {
                                levels.drawPage(graphics, levels.baseIndex, levels.totalLevels, 0);
                            }
                            // Next page while dragging
                            if (levels.dragOffset > 0 && levels.currentPage != levels.pageCount && page == levels.currentPage + 1) {
                                levels.drawPage(graphics, levels.baseIndex + levels.pageSize, levels.totalLevels + levels.pageSize, 1);
                            }
                            // Page indicator dots
                            int dotY;
                            // The dots sit at whichever point is lower on screen: bottomMargin
                            // plus dotSize above the bottom, or just under the last grid row.
                            if (levels.canvas.screenHeight - levels.bottomMargin - levels.dotSize > levels.baseY + (levels.cellHeight + levels.rowGap) * levels.rows) {
                                dotY = levels.canvas.screenHeight - levels.bottomMargin - levels.dotSize;
                            } else {
                                dotY = levels.baseY + (levels.cellHeight + levels.rowGap) * levels.rows;
                            }
                            // Dots appear only when there is more than one page, with the current
                            // page's dot white and the others red. The row is centered: a
                            // 176-pixel width, three pages, dotSize 8 and dotGap 4 give a 36-pixel
                            // row with dots starting at x 70, 82 and 94.
                            for (int dot = 0; dot < levels.pageCount && levels.pageCount != 1; dot++) {
                                if (dot + 1 == levels.currentPage) {
                                    graphics.setColor(255, 255, 255);
                                } else {
                                    graphics.setColor(255, 2, 25);
                                }
                                graphics.fillRoundRect(dot * (levels.dotGap + levels.dotSize)
                                        + (levels.canvas.screenWidth - levels.pageCount * (levels.dotGap + levels.dotSize)) / 2, dotY,
                                        levels.dotSize, levels.dotSize, levels.dotSize / 2, levels.dotSize / 2);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    //Method when key is pressed
    public final void keyPressed(int keyCode) {
        // Map the key code when a key mapper is available
        KeyMapper mapper = KeyMapper.forCanvas(this);
        // When a mapper exists it translates the device code first. -7 then counts as back and -5
        // or -6 as select, but here they only set the highlight flags that drawSoftKeys reads.
        if (mapper != null) {
            keyCode = mapper.mapKey(keyCode);
        }
        // Switch through keycode
        switch (keyCode) {
            case -7:
                //Back Key
                this.backKeyHeld = true;
                break;
            // -6 falls through into -5, so both codes set the select highlight.
            case -6:
                //Select Key
            case -5:
                //Select Key
                this.selectKeyHeld = true;
                break;
        }
        // Switch through the game state
        switch (this.state) {
            // Only the board in state 7 receives presses. Every other screen acts in keyReleased.
            // Here the fire key -5 clears the select highlight again, so only -6 keeps the left
            // soft key drawn pressed.
            case 7:
                //Send keycode to the keypressed method of game Screen
                if (keyCode == -5) {
                    // The fire key does not keep the select soft key highlighted
                    this.selectKeyHeld = false;
                }
                this.levelBoard.keyPressed(keyCode);
                break;
        }
    }

    //Method when Key is Released
    public final void keyReleased(int keyCode) {
        // Map the key code when a key mapper is available
        KeyMapper mapper = KeyMapper.forCanvas(this);
        // Mapping is repeated on release so the screens receive the same codes that keyPressed
        // used.
        if (mapper != null) {
            keyCode = mapper.mapKey(keyCode);
        }
        //Set Select key false
        this.selectKeyHeld = false;
        //Set Back key false
        this.backKeyHeld = false;
        // Both highlight flags are cleared before dispatch, so any release puts both soft keys
        // back to normal.
        switch (this.state) {
            // In the message box states the release is passed to the message box's keyPressed, so
            // its actions fire when the key goes up.
            case 1:
            case 4:
            case 5:
            case 6:
                // send key pressed to the options menu
                this.messageBox.keyPressed(keyCode);
                break;
            // The main menu, the board and the level select screen each take releases through
            // their own handlers.
            case 3:
                // Send key presed to the main menu
                this.mainMenu.handleKey(keyCode);
                return;
            case 7:
                // Send key to game screen
                this.levelBoard.keyReleased(keyCode);
                return;
            case 8:
                // Send key to level select screen
                this.levelSelectScreen.handleKey(keyCode);
                return;
            default:
                return;
        }
    }

    // Touch press handler
    public final void pointerPressed(int x, int y) {
        //IF device doses not support pointer screen
        if (!this.pointerSupported) {
            // On devices without pointer support, touches are ignored entirely.
            return;
        }
        //set touch pointer blocked false
        this.pointerBlocked = false;

        // Check the soft key areas at the bottom corners
        if (!this.pointerBlocked && x >= 0 && x <= this.margin << 1 && y >= this.screenHeight - (this.margin * 3) && y <= this.screenHeight) {
            // The left corner area is twice margin wide and three margins tall: x 0 to 28 and y
            // 178 to 220 on a 176 by 220 area. It counts as a select press only in states 1, 4 and
            // 7; the right area is a back press in any state. pointerBlocked was just cleared, so
            // this test always runs.
            if (this.state == 4 || this.state == 1 || this.state == 7) {
                // Left soft key area acts as the select key
                keyPressed(-5);
            }
        } else if (!this.pointerBlocked && x >= this.screenWidth - (this.margin << 1) && x <= this.screenWidth && y >= this.screenHeight - (this.margin * 3) && y <= this.screenHeight) {
            // Right soft key area acts as the back key
            keyPressed(-7);
        }
        // After the soft key check the touch is also passed to the current screen, so a corner tap
        // can reach both.
        switch (this.state) {
            case 0:
            case 2:
                return;
            case 1:
            case 4:
            case 5:
            case 6: {
                //Check pointer  coordinate with scrolling position
                if (y >= messageBox.textY - (2 * TextRenderer.lineHeight) && y <= messageBox.gameScreen.screenHeight - (2 * TextRenderer.lineHeight)) {
                    messageBox.lastTouchY = y;
                }
                break;
            }
            case 3: {
                // Set pointer hand enabled
                MainMenu menu = this.mainMenu;
                // Touching a menu item only selects and highlights it. The item runs on release.
                int index = menu.scrollMenu.indexAt(x, y);
                if (index != -1) {
                    menu.pointerHeld = true;
                    menu.scrollMenu.setSelected(index);
                }
                return;
            }
            case 7: {
                //Get pointer values in game screen
                LevelBoard board = this.levelBoard;
                // The press point is saved as the swipe origin. pendingAction starts as the tap
                // code -5 until a drag turns it into a direction.
                board.pixelX = x;
                board.pixelY = y;
                //Check touch events
                board.selectionShown = false;
                board.pendingAction = -5;
                // Handle the touch according to the board state
                switch (board.state) {
                    // In the grid state a press only records the point. The tile is chosen on
                    // release.
                    case 7:
                        break;
                    case 9:
                        // Out-of-moves dialog. The buttons are centered at the screen center plus
                        // or minus buttonWidth, so each hit box is one buttonWidth wide plus 4
                        // pixels of slack: x 24 to 72 and 104 to 152 for a 40-pixel width on 176.
                        // Vertically a box runs from 4 above buttonY to buttonWidth plus 4 below.
                        // A hit picks that button, shows the frame and presses fire on the board.
                        if (y >= board.buttonY - 4 && y <= board.buttonY + board.buttonWidth + 4) {
                            if (x >= (board.game.screenWidth / 2) - ((board.buttonWidth * 3) / 2) - 4 && x <= (board.game.screenWidth / 2) - (board.buttonWidth / 2) + 4) {
                                board.subState = 0;
                                board.selectionShown = true;
                                board.keyPressed(-5);
                            } else if (x >= (board.game.screenWidth / 2) + (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + ((board.buttonWidth * 3) / 2) + 4) {
                                board.subState = 1;
                                board.selectionShown = true;
                                board.keyPressed(-5);
                            }
                        }
                        break;
                    case 10:
                        if (y >= board.buttonY - 4 && y <= board.buttonY + board.buttonWidth + 4) {
                            // Below level 100 the three boxes are centered at the center minus 1.5
                            // widths, the center, and the center plus 1.5 widths: x 4 to 52, 64 to
                            // 112 and 124 to 172 for a 40-pixel width. Otherwise the two-button
                            // boxes of state 9 apply.
                            if (board.levelNumber < 100) {
                                if (x >= (board.game.screenWidth / 2) - (board.buttonWidth << 1) - 4 && x <= (board.game.screenWidth / 2) - board.buttonWidth + 4) {
                                    board.subState = 0;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                } else if (x >= (board.game.screenWidth / 2) - (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + (board.buttonWidth / 2) + 4) {
                                    board.subState = 1;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                } else if (x >= (board.game.screenWidth / 2) + board.buttonWidth - 4 && x <= (board.game.screenWidth / 2) + (board.buttonWidth << 1) + 4) {
                                    board.subState = 2;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                }
                            } else if (x >= (board.game.screenWidth / 2) - ((board.buttonWidth * 3) / 2) - 4 && x <= (board.game.screenWidth / 2) - (board.buttonWidth / 2) + 4) {
                                board.subState = 0;
                                board.selectionShown = true;
                                board.keyPressed(-5);
                            } else if (x >= (board.game.screenWidth / 2) + (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + ((board.buttonWidth * 3) / 2) + 4) {
                                board.subState = 1;
                                board.selectionShown = true;
                                board.keyPressed(-5);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 8: {
                //Set Levelselectscreen pressed
                LevelSelectScreen levels = this.levelSelectScreen;
                // Touches count only while dragState is outside 0 to 3. The hit area reaches a
                // third of a cell past the grid on the left, right and top, and down to
                // bottomMargin above the bottom.
                if (levels.dragState != 0 && levels.dragState != 1 && levels.dragState != 2 && levels.dragState != 3) {
                    int level = -1;
                    if (x >= levels.gridX - (levels.cellWidth / 3) && x <= levels.gridX + (levels.columns * levels.cellWidth) + (levels.cellGap * (levels.columns - 1)) + (levels.cellWidth / 3) && y >= levels.baseY - (levels.cellWidth / 3) && y <= levels.canvas.screenHeight - levels.bottomMargin) {
                        //Set position of pointer
                        levels.touchStartX = x;
                        levels.touchStartY = y;
                        levels.dragOffset = 0;
                        levels.touchDeltaY = 0;
                        // Integer division by the cell pitch gives the row and column. Java rounds
                        // toward zero, so a touch slightly left of gridX still lands in column 0:
                        // x 5 with gridX 10 and a 36-pixel pitch gives (5 - 10) / 36 = 0.
                        int row = (y - levels.baseY) / (levels.rowGap + levels.cellHeight);
                        int col = (x - levels.gridX) / (levels.cellGap + levels.cellWidth);
                        // Levels count row by row from baseIndex. An index at or past totalLevels
                        // is dropped, so blank cells on the last page select nothing.
                        level = levels.baseIndex + col + row * levels.columns;
                        if (level >= levels.totalLevels) {
                            level = -1;
                        }
                        if (level != -1) {
                            // The level is only recorded as pending. The level select screen acts
                            // on it at release.
                            levels.pendingLevel = level;
                            levels.pendingSelect = true;
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    // Touch drag handler
    public final void pointerDragged(int x, int y) {
        //If pointer doesnt support "method"
        if (!this.pointerSupported) {
            // On devices without pointer support, drags are ignored.
            return;
        }
        switch (this.state) {
            case 0:
            case 2:
                return;
            case 1:
            case 4:
            case 5:
            case 6: {
                // Check pointer position with move on position of scrolling
                if (y >= messageBox.textY - (2 * TextRenderer.lineHeight) && y <= messageBox.gameScreen.screenHeight - (2 * TextRenderer.lineHeight)) {
                    messageBox.touchY = y;
                    if (Math.abs(messageBox.touchY - messageBox.lastTouchY) > TextRenderer.lineHeight) {
                        if (messageBox.touchY > messageBox.lastTouchY) {
                            messageBox.lastTouchY = messageBox.touchY;
                            // Set touch pointer normal
                            messageBox.gameScreen.pointerBlocked = true;
                            // Scroll the message box
                            messageBox.keyPressed(-1);
                            return;
                        } else if (messageBox.touchY < messageBox.lastTouchY) {
                            // Scroll the message box the other way
                            messageBox.lastTouchY = messageBox.touchY;
                            // Set touch pointer normal
                            messageBox.gameScreen.pointerBlocked = true;
                            messageBox.keyPressed(-2);
                            return;
                        }
                    }
                }
                return;
            }
            case 3: {
                // Check pointer position on main games menu items
                MainMenu menu = this.mainMenu;
                // Sliding onto a different item moves the selection and sets pointerBlocked, so
                // lifting the finger there does not run the item.
                int index = menu.scrollMenu.indexAt(x, y);
                if (!(index == -1 || index == menu.scrollMenu.getSelected())) {
                    // Set pointer hand enables for the menu items
                    menu.canvas.pointerBlocked = true;
                    menu.pointerHeld = true;
                    menu.scrollMenu.setSelected(index);
                }
                return;
            }
            case 7: {
                // Check pointer position for Game screen
                LevelBoard board = this.levelBoard;
                // Any drag clears the button press and selection highlights, and the cases below
                // may set them again.
                board.retryPressed = false;
                board.nextPressed = false;
                board.menuPressed = false;
                board.selectionShown = false;
                // Drags count only while pendingAction is still the tap code -5 and the finger is
                // above the soft key band, three margins above the bottom. Once a swipe sets a
                // direction, the rest of that touch's drag is ignored.
                if (board.pendingAction == -5 && y < board.game.screenHeight - (board.game.margin * 3)) {
                    switch (board.state) {
                        case 7:
                            // Turn a swipe into a direction key
                            if (Math.abs(board.pixelX - x) > Math.abs(board.pixelY - y)) {
                                if (Math.abs(board.pixelX - x) > 25) {
                                    if (board.pixelX <= x) {
                                        board.pendingAction = -4;
                                    } else {
                                        board.pendingAction = -3;
                                    }
                                    // The origin moves to the current point, though the changed
                                    // pendingAction already ends swipe detection for this touch.
                                    board.pixelX = x;
                                }
                            } else if (Math.abs(board.pixelY - y) > 25) {
                                if (board.pixelY <= y) {
                                    board.pendingAction = -2;
                                } else {
                                    board.pendingAction = -1;
                                }
                                board.pixelY = y;
                            }
                            break;
                        // Dragging across a dialog button selects it and presses fire, using the
                        // same hit boxes as pointerPressed.
                        case 9:
                            if (y >= board.buttonY - 4 && y <= board.buttonY + board.buttonWidth + 4) {
                                if (x >= (board.game.screenWidth / 2) - ((board.buttonWidth * 3) / 2) - 4 && x <= (board.game.screenWidth / 2) - (board.buttonWidth / 2) + 4) {
                                    board.subState = 0;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                } else if (x >= (board.game.screenWidth / 2) + (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + ((board.buttonWidth * 3) / 2) + 4) {
                                    board.subState = 1;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                }
                            }
                            break;
                        case 10:
                            if (y >= board.buttonY - 4 && y <= board.buttonY + board.buttonWidth + 4) {
                                if (board.levelNumber < 100) {
                                    if (x >= (board.game.screenWidth / 2) - (board.buttonWidth << 1) - 4 && x <= (board.game.screenWidth / 2) - board.buttonWidth + 4) {
                                        board.subState = 0;
                                        board.selectionShown = true;
                                        board.keyPressed(-5);
                                    } else if (x >= (board.game.screenWidth / 2) - (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + (board.buttonWidth / 2) + 4) {
                                        board.subState = 1;
                                        board.selectionShown = true;
                                        board.keyPressed(-5);
                                    } else if (x >= (board.game.screenWidth / 2) + board.buttonWidth - 4 && x <= (board.game.screenWidth / 2) + (board.buttonWidth << 1) + 4) {
                                        board.subState = 2;
                                        board.selectionShown = true;
                                        board.keyPressed(-5);
                                    }
                                } else if (x >= (board.game.screenWidth / 2) - ((board.buttonWidth * 3) / 2) - 4 && x <= (board.game.screenWidth / 2) - (board.buttonWidth / 2) + 4) {
                                    board.subState = 0;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                } else if (x >= (board.game.screenWidth / 2) + (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + ((board.buttonWidth * 3) / 2) + 4) {
                                    board.subState = 1;
                                    board.selectionShown = true;
                                    board.keyPressed(-5);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 8: {
                //Checl pointer press coordinate for Level select screen
                LevelSelectScreen levels = this.levelSelectScreen;
                // Same dragState gate and touch area as the press.
                if (levels.dragState != 0 && levels.dragState != 1 && levels.dragState != 2 && levels.dragState != 3) {
                    int level = -1;
                    if (x >= levels.gridX - (levels.cellWidth / 3) && x <= levels.gridX + (levels.columns * levels.cellWidth) + (levels.cellGap * (levels.columns - 1)) + (levels.cellWidth / 3) && y >= levels.baseY - (levels.cellWidth / 3) && y <= levels.canvas.screenHeight - levels.bottomMargin) {
                        // With a single page, a drag only moves the pending level to the cell
                        // under the finger.
                        if (levels.pageCount == 1) {
                            int row = (y - levels.baseY) / (levels.rowGap + levels.cellHeight);
                            int col = (x - levels.gridX) / (levels.cellGap + levels.cellWidth);
                            level = levels.baseIndex + col + row * levels.columns;
                            if (level >= levels.totalLevels) {
                                level = -1;
                            }
                            if (level != -1) {
                                levels.pendingLevel = level;
                                levels.pendingSelect = true;
                            }
                        } else {
                            //Scroll selection menu
                            int row = (y - levels.baseY) / (levels.rowGap + levels.cellHeight);
                            // With several pages the column also adds dragOffset, so the cell is
                            // looked up in the shifted grid.
                            int col = (x - levels.gridX + levels.dragOffset) / (levels.cellGap + levels.cellWidth);
                            level = levels.baseIndex + col + row * levels.columns;
                            if (level >= levels.totalLevels) {
                                level = -1;
                            }
                            if (level != -1) {
                                levels.pendingLevel = level;
                                levels.pendingSelect = true;
                            }
                            // dragOffset is the press x minus the current x, so moving the finger
                            // right makes it negative (dragState 4) and moving left makes it
                            // positive (dragState 5).
                            levels.dragOffset = levels.touchStartX - x;
                            levels.touchDeltaY = levels.touchStartY - y;
                            // A vertical move of more than two thirds of a cell height sets
                            // pointerBlocked: over 20 pixels for a 30-pixel cell.
                            if (Math.abs(levels.touchDeltaY) > ((levels.cellHeight << 1) / 3)) {
                                levels.canvas.pointerBlocked = true;
                            }
                            if (levels.dragOffset < 0) {
                                levels.dragState = 4;
                                // On the first page a rightward pull stops at a third of the
                                // width, and on the last page a leftward pull does the same: -58
                                // or 58 on a 176-pixel width.
                                if (levels.currentPage == 1 && levels.dragOffset < (-levels.canvas.screenWidth) / 3) {
                                    levels.dragOffset = (-levels.canvas.screenWidth) / 3;
                                }
                            } else if (levels.dragOffset > 0) {
                                //Do draging on slection level box
                                levels.dragState = 5;
                                if (levels.currentPage == levels.pageCount && levels.dragOffset > levels.canvas.screenWidth / 3) {
                                    levels.dragOffset = levels.canvas.screenWidth / 3;
                                }
                            }
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    // Touch release handler
    public final void pointerReleased(int x, int y) {
        // Records whether the release landed on a soft key, so the main menu and level select do
        // not also treat it as a tap on their own items.
        boolean touchSoftKeyHandled;
        //If pointer are not supported
        if (!this.pointerSupported) {
            return;
        }
        // Check the soft key areas at the bottom corners
        if (!this.pointerBlocked && x >= 0 && x <= this.margin << 1 && y >= this.screenHeight - (this.margin * 3) && y <= this.screenHeight) {
            // Unlike the press, this test honours pointerBlocked, so a release after a scroll or
            // menu slide fires no soft key. A left-corner release outside states 1, 4 and 7 counts
            // as unhandled.
            if (this.state == 4 || this.state == 1 || this.state == 7) {
                keyReleased(-5);
                touchSoftKeyHandled = true;
            } else {
                touchSoftKeyHandled = false;
            }
        } else if (!this.pointerBlocked && x >= this.screenWidth - (this.margin << 1) && x <= this.screenWidth && y >= this.screenHeight - (this.margin * 3) && y <= this.screenHeight) {
            keyReleased(-7);
            touchSoftKeyHandled = true;
        } else {
            touchSoftKeyHandled = false;
        }
        // Clears the highlights a corner press set when the finger lifts elsewhere, where
        // keyReleased was not called.
        this.selectKeyHeld = false;
        this.backKeyHeld = false;
        switch (this.state) {
            case 0:
            case 2:
                return;
            case 3:
                if (!touchSoftKeyHandled) {
                    // Check pointer in mainmenu
                    MainMenu menu = this.mainMenu;
                    // The held state ends here. The item under the finger runs with the fire code
                    // only if no drag blocked this touch.
                    menu.pointerHeld = false;
                    int index = menu.scrollMenu.indexAt(x, y);
                    if (!(index == -1 || menu.canvas.pointerBlocked)) {
                        menu.scrollMenu.setSelected(index);
                        menu.handleKey(-5);
                    }
                }
                break;
            case 7: {
                // Check pointer event with game screen
                LevelBoard board = this.levelBoard;
                // The button highlights are cleared before the dialog cases below confirm a
                // button.
                board.retryPressed = false;
                board.nextPressed = false;
                board.menuPressed = false;
                board.selectionShown = false;
                switch (board.state) {
                    case 7:
                        // Move the cursor to the touched tile and apply the pending action
                        if (x >= board.gridX && x < board.gridX + board.colCount * board.tileWidth && y >= board.gridY
                                && y < board.gridY + board.rowCount * board.tileHeight) {
                            // The bounds test above keeps the row and column inside the grid. The
                            // lifted-on tile becomes the cursor and receives pendingAction as a
                            // release: -5 for a tap, or the swipe's direction code. Empty cells
                            // are ignored.
                            int row = (y - board.gridY) / board.tileHeight;
                            int col = (x - board.gridX) / board.tileWidth;
                            if (board.tiles[row][col] != null) {
                                board.cursorRow = row;
                                board.cursorCol = col;
                                board.keyReleased(board.pendingAction);
                            }
                        }
                        break;
                    // Releasing on a dialog button confirms it with a fire release, using the same
                    // hit boxes as the press.
                    case 9:
                        if (y >= board.buttonY - 4 && y <= board.buttonY + board.buttonWidth + 4) {
                            if (x >= (board.game.screenWidth / 2) - ((board.buttonWidth * 3) / 2) - 4 && x <= (board.game.screenWidth / 2) - (board.buttonWidth / 2) + 4) {
                                board.subState = 0;
                                board.keyReleased(-5);
                            } else if (x >= (board.game.screenWidth / 2) + (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + ((board.buttonWidth * 3) / 2) + 4) {
                                board.subState = 1;
                                board.keyReleased(-5);
                            }
                        }
                        break;
                    case 10:
                        if (y >= board.buttonY - 4 && y <= board.buttonY + board.buttonWidth + 4) {
                            if (board.levelNumber < 100) {
                                if (x >= (board.game.screenWidth / 2) - (board.buttonWidth << 1) - 4 && x <= (board.game.screenWidth / 2) - board.buttonWidth + 4) {
                                    board.subState = 0;
                                    board.keyReleased(-5);
                                } else if (x >= (board.game.screenWidth / 2) - (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + (board.buttonWidth / 2) + 4) {
                                    board.subState = 1;
                                    board.keyReleased(-5);
                                } else if (x >= (board.game.screenWidth / 2) + board.buttonWidth - 4 && x <= (board.game.screenWidth / 2) + (board.buttonWidth << 1) + 4) {
                                    board.subState = 2;
                                    board.keyReleased(-5);
                                }
                            } else if (x >= (board.game.screenWidth / 2) - ((board.buttonWidth * 3) / 2) - 4 && x <= (board.game.screenWidth / 2) - (board.buttonWidth / 2) + 4) {
                                board.subState = 0;
                                board.keyReleased(-5);
                            } else if (x >= (board.game.screenWidth / 2) + (board.buttonWidth / 2) - 4 && x <= (board.game.screenWidth / 2) + ((board.buttonWidth * 3) / 2) + 4) {
                                board.subState = 1;
                                board.keyReleased(-5);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // This code matches none of the key codes used here, so later drags are ignored
                // until the next press sets -5 again.
                board.pendingAction = -11111;
                return;
            }
            case 8:
                if (!touchSoftKeyHandled) {
                    // Level select handles its own release unless a soft key already took it.
                    this.levelSelectScreen.handlePointerRelease(x, y);
                    return;
                }
                break;
            default:
                break;
        }
    }

    //Thread run method
    public final void run() {
        // The loop queues itself first, so it continues on every pass, even paused or early ones.
        // callSerially runs it again after pending repaints are serviced.
        this.midlet.getDisplay().callSerially(this);
        if (!this.paused) {
            long delay = this.frameDelay;
            this.lastFrameTime = System.currentTimeMillis();
            // Work runs only when at least frameDelay has passed. With the last tick at 1000 ms, a
            // pass at 1030 does nothing and a pass at 1050 ticks.
            if (this.lastFrameTime - this.lastTickTime >= delay) {
                this.lastTickTime = this.lastFrameTime;
                // Updates and repaint happen only while visible. Otherwise control falls to the
                // wait below.
                if (this.visible) {
                    switch (this.state) {
                        case 0:
                        case 2: {
                            switch (splashScreen.canvas.state) {
                                // Splash timing counts ticks, not milliseconds: elapsed grows by
                                // one per tick, and the logo ends once it passes duration.
                                case 0:
                                    // Start timer stopper for the splash main logo
                                    splashScreen.elapsed++;
                                    if (splashScreen.elapsed > splashScreen.duration) {
                                        splashScreen.elapsed = 0;
                                        // State 1 shows the message box. Its image, title and
                                        // first help text are set right after the switch.
                                        splashScreen.canvas.state = 1;
                                        splashScreen.canvas.messageBox.loadImage();
                                        splashScreen.canvas.messageBox.text = "Enable Sound";
                                        // Load the first help text into the message box
                                        splashScreen.canvas.messageBox.setText(HelpTexts.helpTexts[0]);
                                    }
                                    break;
                                // The splash image keeps the sound playing. When its ticks run
                                // out, the main menu is built and state 3 begins.
                                case 2:
                                    // LOAD Splash Screen
                                    splashScreen.canvas.midlet.sound_play(2);
                                    splashScreen.elapsed++;
                                    if (splashScreen.elapsed > splashScreen.duration) {
                                        splashScreen.elapsed = 0;
                                        MainMenu mainMenu = splashScreen.canvas.mainMenu;
                                        mainMenu.itemCount = 4;
                                        mainMenu.items = new String[mainMenu.itemCount];
                                        mainMenu.items[0] = "Play";
                                        mainMenu.items[1] = "Help";
                                        mainMenu.items[2] = "About";
                                        // The fourth item names the opposite of the current
                                        // soundEnabled setting.
                                        if (mainMenu.canvas.midlet.soundEnabled) {
                                            mainMenu.items[3] = "Sound Off";
                                        } else {
                                            mainMenu.items[3] = "Sound On";
                                        }
                                        // A new ScrollMenu is built for the item count each time,
                                        // replacing any earlier one.
                                        mainMenu.scrollMenu = new ScrollMenu(mainMenu.canvas, mainMenu.itemCount);
                                        splashScreen.canvas.state = 3;

                                        // Release used images
                                        splashScreen.logoImage = null;
                                        // Both splash images are dropped and System.gc is called
                                        // so their memory can be reclaimed. States 0 and 2 then
                                        // draw no image unless something reloads them.
                                        splashScreen.splashImage = null;
                                        System.gc();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 3:
                            // Keep the menu sound playing
                            this.mainMenu.canvas.midlet.sound_play(2);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            // Sound plays only when the message box's canvas is in state 4, 5 or
                            // 6.
                            switch (this.messageBox.gameScreen.state) {
                                case 4:
                                case 5:
                                case 6:
                                    this.messageBox.gameScreen.midlet.sound_play(2);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 7: {
                            LevelBoard board = this.levelBoard;
                            // Move the flying effects and drop the dead ones
                            int index = board.activeEffects.size();
                            // Flying effects move along a parabola. Time grows by 0.4 per tick, x
                            // moves linearly, and y rises with velocityY and falls with gravity:
                            // startY 100, velocityY 10, gravity 1 and timeScale 1 give y 96.16
                            // after the first tick. A sprite off screen, measured with the grid
                            // origin added, becomes inactive.
                            while (index > 0) {
                                index--;
                                AnimatedSprite sprite = (AnimatedSprite) board.activeEffects.elementAt(index);
                                if (!sprite.active) {
                                    board.activeEffects.removeElementAt(index);
                                    // The loop stops after one removal, so at most one dead sprite
                                    // goes per tick, and sprites at lower indexes wait until the
                                    // next tick.
                                    break;
                                }
                                sprite.time += 0.4f;
                                sprite.posY = sprite.startY - sprite.velocityY * sprite.time * sprite.timeScale
                                        + sprite.gravity * sprite.time * sprite.timeScale * sprite.time * sprite.timeScale;
                                sprite.posX = sprite.startX + sprite.velocityX * sprite.time * sprite.timeScale;
                                if (sprite.posX + sprite.board.gridX < 0.0f || sprite.posX + sprite.board.gridX > sprite.gameScreen.screenWidth
                                        || sprite.posY + sprite.board.gridY < 0.0f || sprite.posY + sprite.board.gridY > sprite.gameScreen.screenHeight) {
                                    sprite.active = false;
                                }
                            }
                            index = board.blastEffects.size();
                            while (index > 0) {
                                index--;
                                AnimatedSprite sprite = (AnimatedSprite) board.blastEffects.elementAt(index);
                                if (!sprite.active) {
                                    board.blastEffects.removeElementAt(index);
                                    // Blast effects follow the same one-removal rule, and their
                                    // own update moves them.
                                    break;
                                }
                                sprite.update();
                            }
                            switch (board.state) {
                                case 7:
                                    if (board.tiles != null) {
                                        // Counts the tiles still present. A count of zero below
                                        // means the board is cleared.
                                        int tileCount = 0;
                                        for (int row = 0; row < board.rowCount; row++) {
                                            for (int col = 0; col < board.colCount; col++) {
                                                if (board.tiles[row][col] != null) {
                                                    board.tiles[row][col].update();
                                                    tileCount++;
                                                    // Check the tile against every flying effect
                                                    int effectIndex = board.activeEffects.size();
                                                    while (effectIndex > 0) {
                                                        effectIndex--;
                                                        AnimatedSprite effect = (AnimatedSprite) board.activeEffects.elementAt(effectIndex);
                                                        // The tile's hit box spans its posX and posY plus a
                                                        // quarter to a half of its size: a 20-pixel tile is
                                                        // hit only by effects overlapping its rows 5 to 10.
                                                        // A type 1 tile explodes; any other type drops by
                                                        // one.
                                                        if (((int) board.tiles[row][col].posY) + (board.tiles[row][col].frameHeight / 4) <= ((int) effect.posY) + effect.frameHeight && ((int) board.tiles[row][col].posY) + board.tiles[row][col].frameHeight - (board.tiles[row][col].frameHeight / 2) >= ((int) effect.posY) && ((int) board.tiles[row][col].posX) + (board.tiles[row][col].frameWidth / 4) <= ((int) effect.posX) + effect.frameWidth && ((int) board.tiles[row][col].posX) + board.tiles[row][col].frameWidth - (board.tiles[row][col].frameWidth / 2) >= ((int) effect.posX)) {
                                                            if (board.tiles[row][col].type == 1) {
                                                                board.explodeTile(row, col);
                                                            } else {
                                                                board.tiles[row][col].type--;
                                                            }
                                                            // The effect is removed and the inner loop stops, so
                                                            // each effect hits at most one tile and a tile takes
                                                            // at most one hit per tick.
                                                            board.activeEffects.removeElement(effect);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Completion is checked first, with every tile gone and no
                                        // effect in flight, so a level cleared on its last move
                                        // ends in state 10 rather than 9.
                                        if (tileCount == 0 && board.activeEffects.isEmpty()) {
                                            board.onLevelComplete();
                                            board.state = 10;
                                        }
                                        // Out of moves also requires the effects list to be empty,
                                        // so a shot still in flight may yet clear the board.
                                        if (board.remainingMoves == 0 && board.activeEffects.isEmpty() && board.state != 10) {
                                            board.onOutOfMoves();
                                            board.state = 9;
                                        }
                                    }
                                    // The board state, read after any change above, is passed as
                                    // the sound_play argument.
                                    board.game.midlet.sound_play(board.state);
                                    break;
                                case 9:
                                case 10:
                                    board.game.midlet.sound_play(board.state);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 8:
                            // Level select animates on each tick in state 8 and keeps the sound
                            // playing.
                            this.levelSelectScreen.animate();
                            this.levelSelectScreen.canvas.midlet.sound_play(2);
                            break;
                        default:
                            break;
                    }
                    // Every visible tick ends with a repaint. The return skips the wait below.
                    repaint();
                    return;
                }
                // Reached only on a due tick while hidden. wait(0) blocks until showNotify calls
                // notify, and any interruption is swallowed.
                try {
                    synchronized (this) {
                        wait(0);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // Draws a region of an image by clipping
    public final void drawImageRegion(Graphics graphics, Image sourceImage, int srcWidth, int srcHeight, int srcX, int srcY, int srcXOffset, int srcYOffset) {
        // The clip limits drawing to the srcWidth by srcHeight box at (srcX, srcY), and the image
        // is shifted by the offsets so that box shows the chosen region. A 16 by 16 frame at
        // offset (32, 0) drawn at (50, 60) places the image at (18, 60), showing its columns 32 to
        // 47.
        graphics.setClip(srcX, srcY, srcWidth, srcHeight);
        graphics.drawImage(sourceImage, srcX - srcXOffset, srcY - srcYOffset, 0);
        // The clip is reset to the whole canvas, not to any clip the caller had before.
        graphics.setClip(0, 0, getWidth(), getHeight());
    }
}
