/*
 * Plays level 1 on the emulated phone: a win by the 5 key and its save, an unblastable ball,
 * particles on a hand-built board with retry, a tap, Back, and a pause mid-blast. Each test
 * reaches a fresh level 1 through the menu and level select.
 */
package mivevan;

import static mivevan.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static LevelBoard board;

    @BeforeClass
    public static void launch() {
        startAtMenu();
        board = canvas.levelBoard;
    }

    // Level 1 opened from the level select, as a player would
    @Before
    public void atLevelOne() {
        toMenu();
        choose(0);
        // A win in an earlier test moves the Play highlight to the next level, so Left walks it
        // back to index 0.
        while (canvas.levelSelectScreen.selectedLevel > 0) {
            key(-3);
        }
        key(-5);
        assertEquals(7, canvas.state);
        assertEquals(1, board.levelNumber);
        assertEquals(1, board.remainingMoves);
    }

    // Move the cursor right, through the balls in reading order, to a cell
    static void cursorTo(int row, int col) {
        // Thirty presses cap the walk, so an unreachable cell fails the assertions instead of
        // looping.
        for (int i = 0; i < 30 && (board.cursorRow != row || board.cursorCol != col); i++) {
            key(-4);
        }
        assertEquals(row, board.cursorRow);
        assertEquals(col, board.cursorCol);
    }

    @Test
    public void levelOneWonByNumKeyFiveIsSavedAndNextStartsLevelTwo() {
        cursorTo(3, 3);
        // 53 is the 5 key's code, which the key mapper passes through unchanged; on the ball at
        // 3,3 it wins the level.
        key(53);
        await(() -> board.state == 10);
        GameSaveData saved = new GameSaveData();
        assertEquals(1, saved.level);
        assertEquals(board.score, saved.bestScores[0]);
        assertTrue(board.score > 1);
        // The best score shown is the score times 75, so a score of 2 would read BEST SCORE: 150.
        assertTrue(screenText().contains("BEST SCORE: " + board.score * 75));
        key(53);
        assertEquals(7, board.state);
        assertEquals(2, board.levelNumber);
        assertEquals(1, board.remainingMoves);
    }

    @Test
    public void aBallNotOfKindOneCannotBeBlastedAndCostsNoMove() {
        cursorTo(0, 4);
        assertEquals(3, board.tiles[0][4].type);
        key(-5);
        assertEquals(1, board.remainingMoves);
        assertNotNull(board.tiles[0][4]);
        assertTrue(board.activeEffects.isEmpty());
    }

    @Test
    public void particlesLowerAKindTwoAndBlastAKindOneAndOutOfMovesRetryRestarts() {
        int balls = countBalls();
        // Runs on the event thread so no tick sees the grid half built: two kind 1 balls, a kind 2
        // beside the cursor ball and a kind 4 far off.
        onPhone(() -> {
            board.tiles = new AnimatedSprite[board.rowCount][board.colCount];
            put(0, 0, 1);
            put(0, 1, 2);
            put(1, 0, 1);
            put(5, 4, 4);
            board.cursorRow = 0;
            board.cursorCol = 0;
        });
        key(-5);
        // The one move is spent: the kind 2 drops to kind 1, the second kind 1 is blasted and the
        // distant kind 4 is untouched.
        await(() -> board.state == 9);
        assertEquals(1, board.tiles[0][1].type);
        assertNull(board.tiles[1][0]);
        assertEquals(4, board.tiles[5][4].type);
        assertTrue(screenText().contains("OUT OF MOVES"));
        key(-5);
        assertEquals(7, board.state);
        assertEquals(1, board.remainingMoves);
        // Retry restores level 1's layout, counted before the board was replaced.
        assertEquals(balls, countBalls());
    }

    @Test
    public void aTapOnABallBlastsIt() {
        tap(board.gridX + 3 * board.tileWidth + 13, board.gridY + 3 * board.tileHeight + 13);
        assertNull(board.tiles[3][3]);
        assertEquals(0, board.remainingMoves);
    }

    @Test
    public void backReturnsToTheLevelSelect() {
        key(-7);
        assertEquals(8, canvas.state);
        assertEquals(0, canvas.levelSelectScreen.selectedLevel);
    }

    @Test
    public void afterPauseAppTheTickDoesNothingUntilTheCanvasIsShownAgain() throws Exception {
        cursorTo(3, 3);
        // Release and pauseApp run in one event-thread call, so no tick moves the particle before
        // the pause.
        onPhone(() -> {
            canvas.keyReleased(-5);
            midlet.pauseApp();
        });
        AnimatedSprite particle = (AnimatedSprite) board.activeEffects.elementAt(0);
        float x = particle.posX;
        float y = particle.posY;
        Thread.sleep(300);
        assertEquals(x, particle.posX, 0);
        assertEquals(y, particle.posY, 0);
        onPhone(() -> canvas.showNotify());
        await(() -> board.state == 10);
    }

    static void put(int row, int col, int type) {
        board.tiles[row][col] = new AnimatedSprite(canvas);
        board.tiles[row][col].setup(type, col, row);
    }

    static int countBalls() {
        int count = 0;
        for (int row = 0; row < board.rowCount; row++) {
            for (int col = 0; col < board.colCount; col++) {
                if (board.tiles[row][col] != null) {
                    count++;
                }
            }
        }
        return count;
    }
}
