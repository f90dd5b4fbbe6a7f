/*
 * Drives the level select on the emulated phone: key moves across a page boundary, closed and open
 * levels, Back, paging by drag and opening by tap. One launch serves the class, and before each
 * test Play opens page 1 with level 1 highlighted.
 */
package mivevan;

import static mivevan.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelSelectTest {
    static LevelSelectScreen levels;

    @BeforeClass
    public static void launch() {
        startAtMenu();
        levels = canvas.levelSelectScreen;
    }

    // Play shows the first page with level 1, the next to play, highlighted
    @Before
    public void atFirstPage() {
        toMenu();
        choose(0);
        assertEquals(8, canvas.state);
        assertEquals(0, levels.selectedLevel);
        // currentPage changes only when the tick runs animate at rest, so it is awaited rather
        // than asserted.
        await(() -> levels.currentPage == 1);
    }

    @Test
    public void keysMoveTheHighlightAcrossAPageBoundary() {
        // Four Down presses of five cells each reach index 20, the first level of page 2.
        for (int row = 0; row < levels.rows; row++) {
            key(-2);
        }
        assertEquals(levels.pageSize, levels.selectedLevel);
        await(() -> levels.currentPage == 2 && levels.baseIndex == levels.pageSize);
        // Left goes to 19, Right back to 20, and Up to 15, which is in the last row of page 1.
        key(-3);
        key(-4);
        key(-1);
        assertEquals(levels.pageSize - levels.columns, levels.selectedLevel);
        await(() -> levels.currentPage == 1 && levels.baseIndex == 0);
    }

    @Test
    public void aClosedLevelDoesNotOpenAndAnOpenOneDoes() {
        // Index 1 is closed, so Select stays here; index 0 opens level 1.
        key(-4);
        key(-5);
        assertEquals(8, canvas.state);
        key(-3);
        key(-5);
        assertEquals(7, canvas.state);
        assertEquals(7, canvas.levelBoard.state);
        assertEquals(1, canvas.levelBoard.levelNumber);
    }

    @Test
    public void backReturnsToTheMainMenu() {
        key(-7);
        assertEquals(3, canvas.state);
    }

    @Test
    public void aDragPastAThirdOfTheScreenChangesThePageAndAShorterOneDoesNot() {
        int third = canvas.screenWidth / 3;
        // Ten pixels past a third pages forward, and ten short of a third slides back to the same
        // page.
        drag(150, 100, 150 - third - 10, 100);
        await(() -> levels.currentPage == 2 && levels.dragOffset == 0);
        drag(150, 100, 150 - third + 10, 100);
        await(() -> levels.dragOffset == 0);
        assertEquals(2, levels.currentPage);
        drag(20, 100, 20 + third + 10, 100);
        await(() -> levels.currentPage == 1 && levels.dragOffset == 0);
    }

    @Test
    public void aTapOpensTheLevelUnderIt() {
        tap(levels.gridX + levels.cellWidth / 2, levels.baseY + levels.cellHeight / 2);
        assertEquals(7, canvas.state);
        assertEquals(1, canvas.levelBoard.levelNumber);
    }
}
