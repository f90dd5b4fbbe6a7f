package mivevan;

import static mivevan.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LastLevelTest {

    // Level 100 won: the dialog has Menu and Retry only, so Right wraps from Retry to Menu,
    // and Menu on the left soft key highlights level 100 in the level select
    @Test
    public void levelHundredWonHasNoNextAndMenuHighlightsIt() {
        startAtMenu();
        LevelBoard board = canvas.levelBoard;
        // Set on the phone's event thread, so 99 levels won opens level 100 directly.
        onPhone(() -> canvas.scoreStore.level = 99);
        choose(0);
        key(-5);
        assertEquals(100, board.levelNumber);
        onPhone(() -> {
            // A board with a single kind-1 ball, so one blast wins.
            board.tiles = new AnimatedSprite[board.rowCount][board.colCount];
            board.tiles[0][0] = new AnimatedSprite(canvas);
            board.tiles[0][0].setup(1, 0, 0);
            board.cursorRow = 0;
            board.cursorCol = 0;
        });
        key(-5);
        await(() -> board.state == 10);
        key(-4);
        key(-6);
        assertEquals(8, canvas.state);
        // Index 99 is level 100.
        assertEquals(99, canvas.levelSelectScreen.selectedLevel);
    }
}
