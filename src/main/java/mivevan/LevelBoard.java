/*
 * Runs one level of a grid puzzle. startLevel builds a 6-by-5 grid of AnimatedSprite tiles from a
 * byte layout, sets the move budget, puts the cursor on the first tile and then switches state to
 * 7 for play. Key events come in pairs: keyPressed only records pressed buttons or a held
 * direction, and keyReleased does the work, moving the cursor through moveCursor or removing the
 * tile under it through explodeTile. explodeTile fills the shared activeEffects and blastEffects
 * vectors, and while activeEffects is non-empty keyReleased ignores cursor moves and explosions.
 * onOutOfMoves and onLevelComplete prepare the end dialogs by setting subState and maxSubState. In
 * states 9 and 10 the keys cycle those buttons and lead back to startLevel, or out to the level
 * select screen through releaseLevel.
 */
package mivevan;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Board state is held in package-private fields with no accessors, so it is read and written
 * directly rather than through methods.
 */
public final class LevelBoard {
    /**
     * Owning canvas. startLevel reads its pointerSupported and heightOffset, and keyReleased hands
     * control back to it by setting game.state to 8.
     */
    GameCanvas game;
    /**
     * Grid and effect images such as this one survive level restarts and are dropped only by
     * releaseLevel. Dialog, button and background images are dropped by releaseImages at every
     * level start.
     */
    Image ballsImage;
    Image backgroundImage;
    Image loadingImage;
    Image dialogImage;
    Image particleImage;
    Image menuClickImage;
    Image menuNormalImage;
    Image nextClickImage;
    Image nextNormalImage;
    Image resetClickImage;
    Image resetNormalImage;
    Image selectionImage;
    /**
     * Loaded by both dialog setups and released by releaseImages, like the button images.
     */
    private Image pixelImage;
    Image hintImage;
    Image bufferImage;
    Image blastImage;
    Image hudImage;
    Image cursorImage;
    Image levelLabelImage;
    /**
     * Tile size in pixels, reset to 26 by startLevel. explodeTile derives particle positions and
     * speed from it.
     */
    int tileWidth;
    int tileHeight;
    /**
     * Pixel origin of the grid. gridY moves with the canvas's heightOffset, gridX stays at 25.
     */
    int gridX;
    int gridY;
    /**
     * Fixed at 6 rows and 5 columns by startLevel. They match every inline layout and bound every
     * loop over tiles.
     */
    int rowCount;
    int colCount;
    /**
     * Set from the per-level table in startLevel and lowered by one for each explosion in
     * keyReleased. Nothing in this class compares it with zero.
     */
    int remainingMoves;
    int levelNumber;
    /**
     * Vertical pixel position of the end dialog. buttonY sits 55 pixels below it.
     */
    int dialogY;
    int buttonY;
    int buttonWidth;
    int hudX;
    int hudY;
    int cursorCol;
    int cursorRow;
    /**
     * Set to 11 while startLevel runs and to 7 for play. The key handlers also treat 9 and 10 as
     * dialog states, but this class never sets those values.
     */
    int state;
    /**
     * Index of the focused dialog button as keyReleased acts on it: 0 is menu, 1 is retry, 2 is
     * next. maxSubState is the highest index reachable, and left and right wrap at it.
     */
    int subState;
    int maxSubState;
    /**
     * Only raised to 3 when it is not positive. It is not read anywhere in this class.
     */
    int minMoves;
    /**
     * Number of tiles removed by explodeTile in the current level. onLevelComplete compares it
     * with the stored best.
     */
    int score;
    /**
     * -11111 means no direction is held. During play keyPressed stores -4 or -3 while right or
     * left is down, and every keyReleased resets it.
     */
    int pendingAction;
    int pixelX;
    int pixelY;
    /**
     * Set by keyPressed for the focused dialog button and cleared by every keyReleased, so each
     * flag lasts exactly as long as the key is held.
     */
    boolean menuPressed;
    boolean nextPressed;
    boolean retryPressed;
    /**
     * True when the canvas reports no pointer support.
     */
    boolean selectionShown;
    /**
     * Rows by columns of cell codes. It exists only while startLevel builds the tiles and is
     * nulled afterwards, and clearEffects also nulls it.
     */
    private byte[][] levelLayout = null;
    /**
     * Group objects for blocks of twenty levels. startLevel creates the one for the current level
     * on demand.
     */
    LevelSet1 levelSet1;
    LevelSet2 levelSet2;
    LevelSet3 levelSet3;
    LevelSet4 levelSet4;
    LevelSet5 levelSet5;
    /**
     * Particles queued by explodeTile. While this vector is non-empty, keyReleased blocks cursor
     * moves and explosions.
     */
    Vector activeEffects;
    /**
     * Blast sprites queued by explodeTile. This vector does not gate input.
     */
    Vector blastEffects;
    /**
     * Indexed [row][col]. A null cell is empty, and explodeTile nulls a cell when its tile is
     * removed.
     */
    AnimatedSprite[][] tiles;
    int tickCount;
    int lastTick;

    /**
     * Stores only the canvas. Images, effect vectors and the grid are filled in later by
     * startLevel and by whatever sets the vectors.
     */
    public LevelBoard(GameCanvas gameCanvas)
    {
        game = gameCanvas;
    }

    /**
     * Resets the board for levelNum and leaves it in play state 7. The order matters: effects and
     * old images are dropped before the background reloads, then the layout is fetched by level
     * group, the move budget is taken from a table, and the tiles are rebuilt. clearEffects runs
     * first, so activeEffects and blastEffects must already be non-null vectors.
     */
    public final void startLevel(int levelNum)
    {
        System.out.println("init Start");
        state = 11;

        if (minMoves <= 0) {
            minMoves = 3;
        }

        score = 0;
        levelNumber = levelNum;
        // The -11111 sentinel clears any direction held over from a previous level. subState 0
        // with maxSubState 2 is the full three-button range until a dialog narrows it.
        pendingAction = -11111;
        subState = 0;
        maxSubState = 2;

        // -1,-1 means no tile has been chosen yet, and the build loop below takes the first tile
        // it meets. With a null or all-empty layout the cursor stays at -1,-1.
        cursorCol = -1;
        cursorRow = -1;

        tileWidth = 26;
        tileHeight = 26;

        menuPressed = false;
        nextPressed = false;
        retryPressed = false;
        // Without pointer input the selection marker is shown from the start.
        selectionShown = !game.pointerSupported;

        clearEffects();
        releaseImages();

        // releaseImages has just nulled backgroundImage, so this load always runs. A failed load
        // is swallowed and leaves the field null.
        try {
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/game_bg.jpg");
            }
        }
        catch (Exception ex) {
        }

        // Vertical positions shift down by half the canvas's spare height while x positions stay
        // fixed. With heightOffset 40, dialogY is 116, buttonY is 171 and gridY is 45.
        dialogY = 96 + game.heightOffset / 2;
        buttonY = dialogY + 55;
        hudX = 43;
        hudY = 10;
        gridX = 25;
        gridY = 25 + game.heightOffset / 2;

        // Maps each level to a group of twenty: 1 to 20 give group 1, 21 to 40 group 2, and so on
        // up to 81 and above in group 5. For example, 20 gives 1, 21 gives 2 and 61 gives 4. Zero
        // or negative numbers also land in group 1, and numbers above 100 reach the default
        // branch, where no case matches.
        switch (levelNum > 80 ? 5 : levelNum > 60 ? 4 : levelNum > 40 ? 3 : levelNum > 20 ? 2 : 1) {
            case 1:
                // A group object is created on first use. The other groups' references are dropped
                // only when this group's object already existed.
                if (levelSet1 == null) {
                    levelSet1 = new LevelSet1();
                }
                else {
                    levelSet2 = null;
                    levelSet3 = null;
                    levelSet4 = null;
                    levelSet5 = null;
                }
                // Groups 1 to 3 take their layout from the group class, while groups 4 and 5 below
                // keep theirs inline.
                levelLayout = LevelSet1.layoutFor(levelNum);
                break;
            case 2:
                if (levelSet2 == null) {
                    levelSet2 = new LevelSet2();
                }
                else {
                    levelSet1 = null;
                    levelSet3 = null;
                    levelSet4 = null;
                    levelSet5 = null;
                }
                levelLayout = LevelSet2.layoutFor(levelNum);
                break;
            case 3:
                if (levelSet3 == null) {
                    levelSet3 = new LevelSet3();
                }
                else {
                    levelSet1 = null;
                    levelSet2 = null;
                    levelSet4 = null;
                    levelSet5 = null;
                }
                levelLayout = LevelSet3.layoutFor(levelNum);
                break;
            case 4:
                if (levelSet4 == null) {
                    levelSet4 = new LevelSet4();
                }
                else {
                    levelSet1 = null;
                    levelSet2 = null;
                    levelSet3 = null;
                    levelSet5 = null;
                }
                // Each inline layout is six rows of five cell codes. A code from 1 to 4 becomes a
                // tile of that type, and any other code leaves the cell empty.
                switch (levelNum) {
                    case 61:
                        levelLayout = new byte[][]{{0, 0, 3, 1, 2}, {1, 2, 0, 2, 1}, {2, 0, 0, 0, 0}, {4, 0, 0, 2, 1},
                                {4, 1, 1, 1, 3}, {3, 2, 4, 2, 4}};
                        break;
                    case 62:
                        levelLayout = new byte[][]{{1, 2, 4, 0, 4}, {4, 4, 2, 4, 3}, {2, 2, 1, 1, 0}, {1, 4, 2, 1, 2},
                                {3, 0, 1, 0, 1}, {3, 0, 3, 4, 4}};
                        break;
                    case 63:
                        levelLayout = new byte[][]{{3, 3, 3, 0, 4}, {3, 1, 0, 0, 2}, {3, 0, 1, 4, 4}, {3, 4, 1, 0, 2},
                                {2, 1, 2, 4, 2}, {2, 0, 0, 1, 3}};
                        break;
                    case 64:
                        levelLayout = new byte[][]{{2, 3, 1, 1, 3}, {3, 2, 4, 3, 1}, {3, 1, 1, 2, 1}, {4, 3, 4, 1, 4},
                                {0, 1, 2, 3, 0}, {3, 4, 2, 2, 4}};
                        break;
                    case 65:
                        levelLayout = new byte[][]{{2, 4, 3, 2, 0}, {4, 0, 0, 2, 1}, {2, 3, 1, 2, 3}, {0, 3, 3, 2, 2},
                                {0, 1, 1, 3, 1}, {2, 0, 2, 3, 1}};
                        break;
                    case 66:
                        levelLayout = new byte[][]{{0, 4, 2, 1, 0}, {1, 2, 3, 0, 2}, {1, 2, 3, 4, 3}, {3, 1, 1, 2, 0},
                                {3, 0, 3, 4, 3}, {1, 4, 1, 3, 0}};
                        break;
                    case 67:
                        levelLayout = new byte[][]{{4, 0, 0, 0, 1}, {1, 0, 0, 0, 0}, {0, 2, 2, 1, 1}, {1, 2, 1, 1, 0},
                                {1, 4, 0, 1, 4}, {0, 2, 4, 4, 0}};
                        break;
                    case 68:
                        levelLayout = new byte[][]{{0, 3, 1, 2, 2}, {3, 3, 1, 4, 0}, {2, 1, 2, 2, 0}, {0, 1, 0, 1, 3},
                                {4, 4, 4, 2, 1}, {2, 4, 4, 2, 2}};
                        break;
                    case 69:
                        levelLayout = new byte[][]{{3, 2, 2, 0, 2}, {2, 1, 0, 3, 2}, {4, 2, 1, 4, 1}, {1, 1, 0, 0, 1},
                                {1, 2, 3, 0, 3}, {1, 2, 2, 2, 2}};
                        break;
                    case 70:
                        levelLayout = new byte[][]{{3, 3, 3, 0, 1}, {0, 2, 0, 3, 0}, {4, 1, 2, 1, 2}, {1, 2, 0, 0, 4},
                                {3, 4, 1, 1, 0}, {0, 2, 1, 2, 4}};
                        break;
                    case 71:
                        levelLayout = new byte[][]{{0, 4, 1, 3, 1}, {3, 0, 3, 0, 1}, {0, 2, 4, 1, 2}, {3, 2, 1, 3, 2},
                                {2, 3, 2, 3, 3}, {2, 2, 4, 1, 0}};
                        break;
                    case 72:
                        levelLayout = new byte[][]{{1, 2, 4, 3, 0}, {4, 1, 2, 4, 4}, {0, 0, 2, 1, 0}, {3, 0, 1, 2, 0},
                                {1, 1, 3, 0, 2}, {1, 0, 4, 4, 2}};
                        break;
                    case 73:
                        levelLayout = new byte[][]{{2, 3, 1, 3, 4}, {2, 2, 4, 0, 0}, {4, 4, 1, 2, 1}, {4, 1, 1, 0, 3},
                                {0, 1, 2, 0, 4}, {2, 0, 0, 2, 1}};
                        break;
                    case 74:
                        levelLayout = new byte[][]{{4, 0, 2, 0, 1}, {0, 1, 2, 4, 3}, {4, 2, 0, 1, 4}, {1, 0, 1, 0, 0},
                                {0, 0, 1, 4, 1}, {0, 2, 3, 3, 1}};
                        break;
                    case 75:
                        levelLayout = new byte[][]{{2, 0, 1, 0, 0}, {0, 4, 2, 1, 4}, {3, 1, 4, 3, 2}, {4, 1, 4, 1, 1},
                                {3, 3, 1, 4, 1}, {1, 2, 1, 4, 0}};
                        break;
                    case 76:
                        levelLayout = new byte[][]{{4, 2, 3, 1, 3}, {0, 2, 0, 0, 1}, {4, 2, 2, 1, 1}, {1, 4, 1, 1, 3},
                                {0, 3, 3, 0, 3}, {4, 1, 0, 1, 2}};
                        break;
                    case 77:
                        levelLayout = new byte[][]{{2, 0, 0, 4, 0}, {4, 1, 4, 2, 2}, {2, 1, 1, 3, 2}, {4, 2, 1, 1, 0},
                                {0, 4, 2, 1, 0}, {1, 2, 0, 2, 1}};
                        break;
                    case 78:
                        levelLayout = new byte[][]{{1, 1, 0, 4, 0}, {2, 2, 1, 1, 1}, {1, 0, 2, 4, 0}, {2, 1, 4, 1, 0},
                                {0, 2, 1, 1, 1}, {0, 4, 2, 3, 0}};
                        break;
                    case 79:
                        levelLayout = new byte[][]{{2, 4, 4, 4, 4}, {3, 3, 1, 3, 0}, {4, 2, 1, 2, 1}, {1, 1, 1, 4, 3},
                                {0, 4, 4, 1, 2}, {4, 0, 2, 3, 0}};
                        break;
                    case 80:
                        levelLayout = new byte[][]{{4, 1, 0, 1, 2}, {3, 1, 4, 0, 1}, {3, 2, 3, 1, 2}, {1, 1, 3, 2, 3},
                                {1, 3, 1, 1, 0}, {0, 0, 0, 1, 3}};
                        break;
                    default:
                        // An unlisted level gives a null layout, so the tile loop below is skipped
                        // and the grid stays empty.
                        levelLayout = null;
                        break;
                }
                break;
            default:
                if (levelSet5 == null) {
                    levelSet5 = new LevelSet5();
                }
                else {
                    levelSet4 = null;
                    levelSet1 = null;
                    levelSet2 = null;
                    levelSet3 = null;
                }
                switch (levelNum) {
                    case 81:
                        levelLayout = new byte[][]{{3, 3, 3, 1, 4}, {2, 2, 3, 2, 4}, {2, 2, 3, 1, 1}, {0, 1, 2, 1, 1},
                                {3, 3, 2, 4, 1}, {0, 3, 1, 4, 1}};
                        break;
                    case 82:
                        levelLayout = new byte[][]{{3, 0, 3, 2, 0}, {2, 0, 1, 4, 4}, {2, 2, 3, 1, 1}, {1, 3, 0, 1, 4},
                                {2, 0, 4, 2, 0}, {4, 0, 2, 2, 3}};
                        break;
                    case 83:
                        levelLayout = new byte[][]{{2, 4, 2, 4, 3}, {0, 4, 1, 0, 3}, {0, 3, 0, 1, 1}, {1, 4, 1, 1, 0},
                                {3, 4, 2, 4, 2}, {1, 1, 3, 2, 3}};
                        break;
                    case 84:
                        levelLayout = new byte[][]{{0, 3, 3, 2, 1}, {1, 2, 2, 1, 4}, {3, 1, 4, 2, 4}, {1, 1, 1, 1, 1},
                                {4, 3, 1, 3, 1}, {0, 2, 0, 3, 3}};
                        break;
                    case 85:
                        levelLayout = new byte[][]{{4, 4, 3, 0, 3}, {1, 1, 2, 3, 1}, {3, 1, 4, 0, 0}, {3, 2, 2, 0, 3},
                                {2, 3, 0, 0, 1}, {2, 1, 0, 2, 4}};
                        break;
                    case 86:
                        levelLayout = new byte[][]{{0, 0, 0, 0, 3}, {2, 3, 0, 2, 1}, {0, 0, 2, 1, 1}, {4, 1, 3, 4, 2},
                                {1, 0, 1, 2, 2}, {4, 3, 0, 2, 1}};
                        break;
                    case 87:
                        levelLayout = new byte[][]{{1, 4, 1, 0, 4}, {3, 2, 0, 4, 2}, {0, 2, 0, 2, 2}, {3, 2, 3, 1, 1},
                                {2, 1, 1, 1, 3}, {2, 4, 1, 2, 1}};
                        break;
                    case 88:
                        levelLayout = new byte[][]{{4, 4, 2, 2, 3}, {3, 1, 1, 4, 4}, {3, 0, 1, 0, 1}, {4, 3, 3, 1, 4},
                                {3, 1, 0, 1, 4}, {2, 2, 2, 3, 1}};
                        break;
                    case 89:
                        levelLayout = new byte[][]{{3, 3, 1, 3, 3}, {3, 1, 1, 2, 0}, {3, 1, 2, 4, 1}, {4, 0, 1, 0, 3},
                                {2, 2, 3, 4, 3}, {4, 0, 3, 2, 2}};
                        break;
                    case 90:
                        levelLayout = new byte[][]{{1, 2, 0, 1, 0}, {2, 3, 1, 2, 4}, {1, 0, 1, 0, 3}, {2, 0, 0, 1, 0},
                                {0, 3, 1, 1, 2}, {4, 2, 2, 2, 4}};
                        break;
                    case 91:
                        levelLayout = new byte[][]{{2, 0, 1, 1, 3}, {1, 1, 4, 2, 0}, {2, 3, 2, 2, 3}, {0, 1, 3, 4, 3},
                                {0, 1, 2, 1, 0}, {2, 1, 3, 2, 2}};
                        break;
                    case 92:
                        levelLayout = new byte[][]{{1, 1, 2, 4, 0}, {3, 1, 2, 1, 2}, {4, 1, 3, 0, 4}, {0, 2, 2, 3, 0},
                                {1, 3, 0, 1, 1}, {0, 4, 1, 1, 2}};
                        break;
                    case 93:
                        levelLayout = new byte[][]{{4, 3, 3, 3, 1}, {1, 2, 4, 1, 0}, {1, 2, 0, 1, 0}, {1, 4, 0, 0, 0},
                                {3, 1, 0, 1, 2}, {4, 1, 0, 4, 4}};
                        break;
                    case 94:
                        levelLayout = new byte[][]{{3, 1, 2, 0, 4}, {1, 2, 0, 3, 4}, {3, 1, 2, 4, 2}, {0, 0, 4, 1, 4},
                                {2, 1, 3, 1, 4}, {4, 1, 0, 3, 3}};
                        break;
                    case 95:
                        levelLayout = new byte[][]{{3, 4, 0, 0, 4}, {3, 4, 1, 0, 2}, {1, 2, 0, 4, 0}, {3, 3, 1, 0, 1},
                                {0, 3, 1, 1, 0}, {2, 4, 3, 3, 0}};
                        break;
                    case 96:
                        levelLayout = new byte[][]{{1, 4, 2, 3, 0}, {1, 1, 1, 0, 0}, {2, 3, 0, 4, 1}, {1, 3, 2, 1, 4},
                                {4, 1, 1, 3, 2}, {0, 4, 4, 0, 1}};
                        break;
                    case 97:
                        levelLayout = new byte[][]{{1, 2, 2, 1, 2}, {1, 3, 1, 3, 3}, {4, 0, 2, 1, 3}, {3, 4, 2, 3, 4},
                                {2, 2, 2, 1, 1}, {0, 0, 3, 4, 2}};
                        break;
                    case 98:
                        levelLayout = new byte[][]{{2, 4, 1, 2, 4}, {0, 3, 1, 3, 3}, {3, 0, 3, 1, 1}, {2, 0, 2, 0, 2},
                                {4, 3, 3, 2, 3}, {1, 0, 1, 3, 2}};
                        break;
                    case 99:
                        levelLayout = new byte[][]{{1, 0, 1, 3, 2}, {4, 3, 3, 2, 3}, {2, 0, 2, 0, 2}, {3, 0, 3, 1, 1},
                                {0, 3, 1, 3, 3}, {2, 4, 1, 2, 4}};
                        break;
                    case 100:
                        levelLayout = new byte[][]{{4, 2, 0, 1, 0}, {0, 3, 3, 2, 3}, {2, 3, 1, 0, 2}, {4, 0, 3, 2, 2},
                                {2, 0, 2, 3, 1}, {0, 2, 1, 3, 4}};
                        break;
                    default:
                        levelLayout = null;
                        break;
                }
        }

        // Per-level move budget, grouped by count from 1 to 7. The order of cases inside a group
        // has no effect; for example, level 61 gets 2 and level 100 gets 7. A level that matches
        // no case keeps whatever remainingMoves held before.
        switch (levelNum) {
            case 7:
            case 11:
            case 13:
            case 14:
            case 15:
            case 29:
            case 31:
            case 33:
            case 35:
            case 37:
            case 40:
            case 44:
            case 49:
            case 51:
            case 54:
            case 55:
            case 58:
            case 75:
            case 76:
            case 79:
            case 83:
            case 87:
            case 92:
            case 98:
            case 99:
                remainingMoves = 3;
                break;
            case 69:
            case 1:
            case 90:
            case 80:
            case 41:
            case 2:
            case 5:
            case 4:
            case 84:
            case 78:
            case 43:
                remainingMoves = 1;
                break;
            case 21:
            case 22:
            case 32:
            case 38:
                remainingMoves = 6;
                break;
            case 96:
            case 12:
            case 3:
            case 30:
            case 81:
            case 57:
            case 88:
            case 6:
            case 61:
            case 50:
            case 34:
            case 77:
            case 45:
            case 9:
            case 48:
            case 8:
                remainingMoves = 2;
                break;
            case 95:
            case 100:
                remainingMoves = 7;
                break;
            case 89:
            case 46:
            case 91:
            case 17:
            case 93:
            case 72:
            case 67:
            case 39:
            case 25:
            case 19:
            case 85:
            case 24:
            case 23:
            case 82:
            case 97:
            case 63:
            case 86:
            case 10:
            case 64:
            case 59:
            case 71:
            case 68:
            case 36:
            case 73:
            case 70:
                remainingMoves = 4;
                break;
            case 60:
            case 74:
            case 20:
            case 94:
            case 16:
            case 66:
            case 56:
            case 62:
            case 27:
            case 47:
            case 65:
            case 26:
            case 42:
            case 52:
            case 18:
            case 28:
            case 53:
                remainingMoves = 5;
                break;
        }

        // Fixed grid size, matching the six-row by five-column shape of every inline layout.
        rowCount = 6;
        colCount = 5;

        // The previous level's grid is discarded and a fresh array allocated, so no sprite carries
        // over into the new level.
        if (tiles != null)
        {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    if (tiles[row][col] != null) {
                        tiles[row][col] = null;
                    }
                }
            }

            tiles = null;
        }

        if (tiles == null) {
            tiles = new AnimatedSprite[rowCount][colCount];
        }

        // Cells are visited column by column and top to bottom within a column, so the cursor
        // lands on the topmost tile of the leftmost non-empty column. For level 61, column 0 reads
        // 0 and then 1, so the cursor starts at row 1, column 0.
        if (levelLayout != null)
        {
            for (int col = 0; col < colCount; col++) {
                for (int row = 0; row < rowCount; row++) {
                    switch (levelLayout[row][col]) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // setup receives the cell code as the tile type, followed by column
                            // and row. Type 1 is the only type keyReleased lets the player
                            // explode.
                            tiles[row][col] = new AnimatedSprite(game);
                            tiles[row][col].setup(levelLayout[row][col], col, row);

                            if (cursorCol == -1 && cursorRow == -1) {
                                cursorCol = col;
                                cursorRow = row;
                            }
                            break;
                    }
                }
            }
        }

        // The layout is only needed to build the tiles, so it is dropped before the collection
        // hint.
        levelLayout = null;

        System.gc();	

        // Play state: keyReleased now accepts cursor moves and explosions.
        state = 7;
        System.out.println("init End");

    }
    
    /**
     * Prepares the two-button dialog of menu and retry, loading each image only if it is not
     * already held and ignoring load failures. buttonWidth follows the last menu image that loads,
     * first the click image and then the normal one. It falls back to 40 only if loading the
     * normal image throws. Focus starts on retry at index 1, and maxSubState 1 makes left and
     * right wrap between the two buttons. state is not changed here.
     */
    public final void onOutOfMoves() 
    {
        try {
            if (dialogImage == null) {
                dialogImage = Image.createImage("/gameover.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (menuClickImage == null) {
                menuClickImage = Image.createImage("/btn_menu_click.png");
                buttonWidth = menuClickImage.getWidth();
            }
        }
        catch (Exception ex) {
        }

        try {
            if (menuNormalImage == null) {
                menuNormalImage = Image.createImage("/btn_menu_nor.png");
                buttonWidth = menuNormalImage.getWidth();
            }
        }
        catch (Exception ex) {
            buttonWidth = 40;
        }

        try {
            if (resetClickImage == null) {
                resetClickImage = Image.createImage("/btn_reset_click.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (resetNormalImage == null) {
                resetNormalImage = Image.createImage("/btn_reset_nor.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (selectionImage == null) {
                selectionImage = Image.createImage("/selction.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (pixelImage == null) {
                pixelImage = Image.createImage("/pixel.png");
            }
        }
        catch (Exception ex) {
        }

        subState = 1;
        maxSubState = 1;
    }

    /**
     * Prepares the level-complete dialog and records progress. Images load only when missing.
     * buttonWidth comes from the menu normal image, or is 40 when that load throws, and is left
     * unchanged if the image is already held. The highest level reached and the level's best score
     * are then saved.
     */
    public final void onLevelComplete()
    {
        try {
            if (menuClickImage == null) {
                menuClickImage = Image.createImage("/btn_menu_click.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (menuNormalImage == null) {
                menuNormalImage = Image.createImage("/btn_menu_nor.png");
                buttonWidth = menuNormalImage.getWidth();
            }
        }
        catch (Exception ex) {
            buttonWidth = 40;
        }

        try {
            if (resetClickImage == null) {
                resetClickImage = Image.createImage("/btn_reset_click.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (resetNormalImage == null) {
                resetNormalImage = Image.createImage("/btn_reset_nor.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (selectionImage == null) {
                selectionImage = Image.createImage("/selction.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (pixelImage == null) {
                pixelImage = Image.createImage("/pixel.png");
            }
        }
        catch (Exception ex) {
        }

        try {
            if (dialogImage == null) {
                dialogImage = Image.createImage("/lvl_comp.png");
            }
        }
        catch (Exception ex) {
        }
        try {
            if (nextClickImage == null) {
                nextClickImage = Image.createImage("/btn_next_click.png");
            }
        }
        catch (Exception ex) {
        }
        try {
            if (nextNormalImage == null) {
                nextNormalImage = Image.createImage("/btn_next_nor.png");
            }
        }
        catch (Exception ex) {
        }
        // scoreStore.level only rises, so finishing an older level leaves it unchanged. Each
        // change is saved immediately, so a single call can save twice.
        if (game.scoreStore.level < levelNumber) {
            game.scoreStore.level = levelNumber;
            game.scoreStore.saveRecord(true);
        }

        // bestScores is zero-based, hence levelNumber - 1. For example, level 5 with score 12
        // against a stored 9 writes 12 into bestScores[4]. A tie keeps the old value and skips the
        // save.
        if (game.scoreStore.bestScores[levelNumber - 1] < score) {
            game.scoreStore.bestScores[levelNumber - 1] = score;
            game.scoreStore.saveRecord(true);
        }

        if (levelNumber < 100) {
            subState = 2;
        }
        else
            subState = 1;
        // Next is the last button below level 100, Retry on level 100
        maxSubState = subState;
    }

    /**
     * Drops the background and all dialog and button images so the next level or dialog reloads
     * them. Grid and effect images are kept. Called from startLevel and releaseLevel.
     */
    private void releaseImages() {
        backgroundImage = null;
        dialogImage = null;
        menuClickImage = null;
        menuNormalImage = null;
        resetClickImage = null;
        resetNormalImage = null;
        selectionImage = null;
        pixelImage = null;
        nextClickImage = null;
        nextNormalImage = null;
        System.gc();
    }

    /**
     * Tears down everything the level holds before control returns to the level select screen:
     * effects, every image, the level-group objects and both effect vectors. The vectors are
     * nulled only after clearEffects has emptied them, because it calls isEmpty on each.
     */
    private void releaseLevel() 
    {
        clearEffects();
        bufferImage = null;
        ballsImage = null;
        backgroundImage = null;
        particleImage = null;
        blastImage = null;
        hudImage = null;
        cursorImage = null;
        levelLabelImage = null;

        releaseImages();

        levelSet1 = null;
        levelSet2 = null;
        levelSet3 = null;
        levelSet4 = null;
        levelSet5 = null;
        activeEffects = null;
        blastEffects = null;

        System.gc();
    }

    /**
     * Empties both effect vectors by removing the last element until none remain. Each vector must
     * be non-null here.
     */
    private void clearEffects() {
        levelLayout = null;
        while (!activeEffects.isEmpty()) {
            AnimatedSprite element = (AnimatedSprite) activeEffects.lastElement();
            activeEffects.removeElement(element);
        }
        while (!blastEffects.isEmpty()) {
            AnimatedSprite element = (AnimatedSprite) blastEffects.lastElement();
            blastEffects.removeElement(element);
        }

        System.gc();
    }

    /**
     * Only records presses; every action happens in keyReleased. Codes -1 to -4 are the up, down,
     * left and right directions that moveCursor uses, and digits 2, 4, 6 and 8 mirror them. -5 and
     * digit 5 act as fire, -6 acts only in dialogs, and -7 does nothing on press.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                return;

            // In dialog states 9 and 10 this sets the pressed flag of the focused button. In play
            // and in any other state nothing happens.
            case -6:
                switch (state) {
                    case 7:
                        return;

                    case 10:
                    case 9:
                        switch (subState) {
                            case 0:
                                menuPressed = true;
                                break;

                            case 1:
                                retryPressed = true;
                                break;

                            case 2:
                                nextPressed = true;
                                break;

                            default:
                                return;
                        }
                        break;
                }
                return;
            case -5:
            case Canvas.KEY_NUM5:
                switch (state) {
                    case 7:
                        break;
                    case 10:
                    case 9:
                        switch (subState) {
                            case 0:
                                menuPressed = true;
                                break;

                            case 1:
                                retryPressed = true;
                                break;

                            case 2:
                                nextPressed = true;
                                return;

                            default:
                                return;
                        }
                        break;
                }
                return;
            // During play a held right or left is stored in pendingAction. Up and down below reset
            // it to the -11111 sentinel instead.
            case -4:
            case Canvas.KEY_NUM6:
                switch (state) {
                    case 7:
                        pendingAction = -4;
                        break;
                    default:
                        break;
                }
                return;
            case -3:
            case Canvas.KEY_NUM4:
                switch (state) {
                    case 7:
                        pendingAction = -3;
                        break;
                    default:
                        break;
                }
                return;
            case -2:
            case Canvas.KEY_NUM8:
                switch (state) {
                    case 7:
                        pendingAction = -11111;
                        break;
                    default:
                        break;
                }
                return;
            case -1:
            case Canvas.KEY_NUM2:
                switch (state) {
                    case 7:
                        pendingAction = -11111;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Carries out the action for each key. Every release first clears the pressed flags and
     * pendingAction, so releasing any key ends whatever held state keyPressed recorded.
     */
    public final void keyReleased(int keyCode) {
        menuPressed = false;
        retryPressed = false;
        nextPressed = false;
        pendingAction = -11111;
        switch (keyCode) {
            // -7 leaves the level from any state. It releases the level's resources, reloads the
            // canvas's images, focuses the current level at index levelNumber - 1 on the level
            // select screen and sets game.state to 8.
            case -7:
                releaseLevel();
                game.loadImages();
                game.levelSelectScreen.refresh();
                game.levelSelectScreen.selectedLevel = levelNumber - 1;
                game.state = 8;
                return;
            case -6:
                switch (state) {
                    case 7:
                        return;

                    case 10:
                    case 9:
                        switch (subState) {
                            // Menu button: state 10 focuses the following level at index
                            // levelNumber, clamped to 99 so level 100 stays on its own entry,
                            // while state 9 focuses the current level. releaseLevel does not touch
                            // state, so these checks still see the dialog state.
                            case 0: {
                                releaseLevel();
                                game.loadImages();
                                game.levelSelectScreen.refresh();
                                if (state == 10) {
                                    game.levelSelectScreen.selectedLevel = levelNumber;
                                    if (game.levelSelectScreen.selectedLevel >= 100) {
                                        game.levelSelectScreen.selectedLevel = 99;
                                    }
                                }

                                if (state == 9) {
                                    game.levelSelectScreen.selectedLevel = levelNumber - 1;
                                }

                                game.state = 8;
                                break;
                            }

                            case 1: {
                                // Retry rebuilds the same level. startLevel resets state and
                                // subState, which closes the dialog.
                                startLevel(levelNumber);
                                break;
                            }

                            case 2: {
                                // Next starts the following level. This index is reachable only
                                // while maxSubState is 2.
                                startLevel(levelNumber + 1);
                                return;
                            }

                            default: {
                                return;
                            }
                        }
                }

                return;

            case -5:
            case Canvas.KEY_NUM5:
                switch (state) {
                    case 7:
                        // A tile explodes only when one is under the cursor, it has type 1 and no
                        // particle from an earlier explosion is still active. The move is counted
                        // before explodeTile runs, and an empty cell or another tile type costs
                        // nothing.
                        if (tiles[cursorRow][cursorCol] != null && tiles[cursorRow][cursorCol].type == 1 && activeEffects.isEmpty()) {
                            remainingMoves--;
                            explodeTile(cursorRow, cursorCol);
                        }

                        return;

                    case 10:
                    case 9:
                        switch (subState) {
                            // Same button handling as the -6 key above, including the clamp to 99.
                            case 0: {
                                releaseLevel();
                                game.loadImages();
                                game.levelSelectScreen.refresh();
                                if (state == 10) {
                                    game.levelSelectScreen.selectedLevel = levelNumber;
                                    if (game.levelSelectScreen.selectedLevel >= 100) {
                                        game.levelSelectScreen.selectedLevel = 99;
                                    }
                                }

                                if (state == 9) {
                                    game.levelSelectScreen.selectedLevel = levelNumber - 1;
                                }

                                game.state = 8;
                                break;
                            }

                            case 1: {
                                startLevel(levelNumber);
                                break;
                            }

                            case 2: {
                                startLevel(levelNumber + 1);
                                return;
                            }

                            default: {
                                return;
                            }
                        }
                }

                return;

            // In play -4 moves right. In a dialog it advances focus and wraps past maxSubState to
            // 0, so in the two-button dialog index 1 becomes 0. Digit 6 reaches only the play
            // branch, through the default case.
            case -4:
                switch (state) {
                    case 7:
                        if (activeEffects.isEmpty()) {
                            moveCursor(-4); // right
                        }

                        return;

                    case 10:
                    case 9:
                        subState++;

                        if (subState > maxSubState) {
                            subState = 0;
                        }

                        return;
                }


                return;

            case -3:
                switch (state) {
                    case 7:
                        if (activeEffects.isEmpty()) {
                            moveCursor(-3); // left
                        }

                        return;

                    case 10:
                    case 9:
                        // In a dialog, left steps focus back and wraps from 0 to maxSubState, so
                        // in the three-button dialog 0 becomes 2.
                        subState--;

                        if (subState < 0) {
                            subState = maxSubState;
                        }

                        return;
                }


                return;

            // Up and down only move the cursor during play; dialogs ignore them.
            case -2:
            case Canvas.KEY_NUM8:
                switch (state) {
                    case 7:
                        if (activeEffects.isEmpty()) {
                            moveCursor(-2); // down
                        }
                }

                return;

            case -1:
            case Canvas.KEY_NUM2:
                switch (state) {
                    case 7:
                        if (activeEffects.isEmpty()) {
                            moveCursor(-1); // up
                        }
                }

                return;

            default:
                // Digits 4 and 6 are matched here rather than in the -3 and -4 cases, so in
                // dialogs they leave the focus unchanged.
                if (keyCode == Canvas.KEY_NUM4) {
                    switch (state) {
                        case 7:
                            if (activeEffects.isEmpty()) {
                                moveCursor(-3); // left
                            }
                    }

                    return;
                }

                if (keyCode == Canvas.KEY_NUM6) {
                    switch (state) {
                        case 7:
                            if (activeEffects.isEmpty()) {
                                moveCursor(-4); // right
                            }
                    }

                    return;
                }

                break;
        }
    }

    /**
     * Moves the cursor to the next non-null tile in the given direction. The grid is read as one
     * long sequence, row by row for left and right and column by column for up and down, wrapping
     * to the other end when the edge is passed. If no other tile exists, the wrap scan can land on
     * the cursor's own cell. If the grid is empty, the cursor does not change.
     */
    private void moveCursor(int direction) {
        int row;
        int col;
        boolean found;
        int tmpRow;
        int tmpCol;
        switch (direction) {
            case -4: {
                row = cursorRow;
                // The scan starts just after the cursor. When col reaches colCount the inner loop
                // ends and col resets to 0 for the next row, so from row 2, column 4 the search
                // begins at row 3, column 0.
                col = cursorCol + 1;
                found = false;
                for (; row < rowCount; row++) {
                    for (; col < colCount; col++) {
                        if (tiles[row][col] != null) {
                            cursorCol = col;
                            cursorRow = row;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }

                    col = 0;
                }

                // Wrap: search from the top-left corner up to and including the cursor's row. This
                // finds the cursor's own tile when it is the only one left.
                if (!found) {
                    for (tmpRow = 0; tmpRow <= cursorRow; tmpRow++) {
                        for (tmpCol = 0; tmpCol < colCount; tmpCol++) {
                            if (tiles[tmpRow][tmpCol] != null) {
                                cursorCol = tmpCol;
                                cursorRow = tmpRow;
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    }
                }

                return;
            }

            case -3: {
                row = cursorRow;
                // Mirror of the right case. It scans backwards through rows, restarting each
                // earlier row at its last column, then wraps from the bottom-right corner up to
                // the cursor's row.
                col = cursorCol - 1;
                found = false;
                for (; row >= 0; row--) {
                    for (; col >= 0; col--) {
                        if (tiles[row][col] != null) {
                            cursorCol = col;
                            cursorRow = row;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }

                    col = colCount - 1;
                }

                if (!found) {
                    for (tmpRow = rowCount - 1; tmpRow >= cursorRow; tmpRow--) {
                        for (tmpCol = colCount - 1; tmpCol >= 0; tmpCol--) {
                            if (tiles[tmpRow][tmpCol] != null) {
                                cursorCol = tmpCol;
                                cursorRow = tmpRow;
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    }
                }

                return;
            }

            case -2: {
                // Down walks column-major: first the cells below the cursor in the current column,
                // then the following columns from row 0. From row 5, column 1 the search starts at
                // row 6, which ends at once, so it continues at row 0 of column 2.
                row = cursorRow + 1;
                col = cursorCol;
                found = false;
                for (; col < colCount; col++) {
                    for (; row < rowCount; row++) {
                        if (tiles[row][col] != null) {
                            cursorCol = col;
                            cursorRow = row;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }

                    row = 0;
                }

                // Wrap for down: columns from the left up to and including the cursor's column,
                // each read top to bottom.
                if (!found) {
                    for (tmpCol = 0; tmpCol <= cursorCol; tmpCol++) {
                        for (tmpRow = 0; tmpRow < rowCount; tmpRow++) {
                            if (tiles[tmpRow][tmpCol] != null) {
                                cursorCol = tmpCol;
                                cursorRow = tmpRow;
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    }
                }

                break;
            }

            case -1: {
                // Up mirrors down. It scans the cells above in this column, then earlier columns
                // from the bottom row, and finally wraps from the rightmost column back to the
                // cursor's column.
                row = cursorRow - 1;
                col = cursorCol;
                found = false;
                for (; col >= 0; col--) {
                    for (; row >= 0; row--) {
                        if (tiles[row][col] != null) {
                            cursorCol = col;
                            cursorRow = row;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }

                    row = rowCount - 1;
                }

                if (!found) {
                    for (tmpCol = colCount - 1; tmpCol >= cursorCol; tmpCol--) {
                        for (tmpRow = rowCount - 1; tmpRow >= 0; tmpRow--) {
                            if (tiles[tmpRow][tmpCol] != null) {
                                cursorCol = tmpCol;
                                cursorRow = tmpRow;
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    }
                }

                return;
            }
        }
    }

    /**
     * Removes the tile at row, col if one is there, adds one point, queues a blast sprite and four
     * particles, and moves the cursor off the emptied cell. An empty cell changes nothing.
     * remainingMoves is not changed here; keyReleased lowers it.
     */
    public final void explodeTile(int row, int col) {
        if (tiles[row][col] != null) {
            tiles[row][col] = null;
            score++;
            AnimatedSprite element = new AnimatedSprite(game);
            // The type 6 blast sprite is placed at the tile's grid cell and kept in blastEffects.
            // Only the particles go into activeEffects, which is the vector that blocks input.
            element.setup(6, col, row);
            blastEffects.addElement(element);

            // four particles flying out at 90 degree steps
            for (int angle = 0; angle < 4; angle++) {
                AnimatedSprite particle = new AnimatedSprite(game);
                // Integer division happens before widening to float, so 26-pixel tiles give a
                // speed of 13.
                float speed = tileWidth / 2;
                int degrees = angle * 90;
                // The type is set to 5 just before the switch, so the case 5 branch runs. Gravity
                // becomes zero and the frame size comes from the board's particle image when it is
                // loaded.
                particle.type = 5;
                // Start from the tile's top-left corner in pixels relative to the grid; for
                // example, column 2 gives x 52.
                int x = col * particle.board.tileWidth;
                int y = row * particle.board.tileHeight;
                particle.gravity = 1.8F;
                switch (particle.type) {
                    case 5:
                        particle.gravity = 0.0F;
                        if (particle.board.particleImage != null) {
                            particle.frameWidth = particle.board.particleImage.getWidth();
                            particle.frameHeight = particle.board.particleImage.getHeight();
                        }
                        // Centres the particle in its tile. A 6-pixel-wide image on a 26-pixel
                        // tile adds 10, so column 2 gives x 62.
                        x += (particle.board.tileWidth - particle.frameWidth) / 2;
                        y += (particle.board.tileHeight - particle.frameHeight) / 2;
                        break;
                    default:
                        particle.frameWidth = particle.board.tileWidth / 3;
                        particle.frameHeight = particle.board.tileHeight / 3;
                        break;
                }
                particle.posX = x;
                particle.posY = y;
                // The start position is kept apart from the moving position, and time restarts at
                // zero for each particle.
                particle.startX = x;
                particle.startY = y;
                particle.time = 0.0F;
                // The cosine and sine of each of the four angles split the speed into x and y
                // parts, so each particle moves along one axis.
                double radians = degrees * particle.pi / 180.0;
                particle.velocityX = (float) (speed * Math.cos(radians));
                particle.velocityY = (float) (speed * Math.sin(radians));
                particle.active = true;
                activeEffects.addElement(particle);
            }

            // When the removed tile was under the cursor, the cursor moves in a direction picked
            // by game.random, negated into the -1 to -4 codes that moveCursor takes. If no tile
            // remains, the cursor stays on the empty cell.
            if (row == cursorRow && col == cursorCol) {
                moveCursor(-game.random.randomInRange(1, 4));
            }
        }
    }
}
