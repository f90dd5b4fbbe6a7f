/*
 * Checks that Select on the exit question clears the score store and keeps the level, which a
 * fresh GameSaveData reads back.
 */
package mivevan;

import static mivevan.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
    @Test
    public void selectOnTheExitQuestionSavesAndEndsTheMidlet() {
        startAtMenu();
        canvas.scoreStore.level = 7;
        key(-7);
        assertEquals(4, canvas.state);
        key(-5);
        assertNull(canvas.scoreStore);
        assertEquals(7, new GameSaveData().level);
    }
}
