/*
 * Checks the main menu's items through the emulated phone: Help's text and scrolling, About, the
 * sound toggle, the exit question and a tap on an item. One launch serves the class, and each test
 * starts back at the menu.
 */
package mivevan;

import static mivevan.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void launch() {
        startAtMenu();
    }

    @Before
    public void atMenu() {
        toMenu();
    }

    @Test
    public void helpShowsItsTextAndScrollsDownAndUp() {
        choose(1);
        assertEquals(5, canvas.state);
        Vector top = screenText();
        assertEquals("Help", top.elementAt(0));
        assertTrue(((String) top.elementAt(1)).startsWith("Number Kaboom is"));
        // Down scrolls one line, so the line under the heading becomes the one that was two below
        // it; Up restores the whole screen.
        key(-2);
        Vector scrolled = screenText();
        assertEquals(top.elementAt(2), scrolled.elementAt(1));
        key(-1);
        assertEquals(top, screenText());
    }

    @Test
    public void aboutShowsTheVersion() {
        choose(2);
        assertEquals(6, canvas.state);
        Vector text = screenText();
        assertEquals("About", text.elementAt(0));
        assertTrue(text.toString().contains("Version No.: 1.0"));
    }

    @Test
    public void soundItemFlipsSoundAndItsLabel() {
        // The label names what the next Select does, so with sound on it reads Sound Off; two
        // Selects restore both, and the menu stays shown.
        boolean before = midlet.soundEnabled;
        choose(3);
        assertEquals(!before, midlet.soundEnabled);
        assertEquals(before ? "Sound On" : "Sound Off", canvas.mainMenu.items[3]);
        choose(3);
        assertEquals(before, midlet.soundEnabled);
        assertEquals(before ? "Sound Off" : "Sound On", canvas.mainMenu.items[3]);
        assertEquals(3, canvas.state);
    }

    @Test
    public void backAsksToExitAndBackAgainReturnsToTheMenu() {
        key(-7);
        assertEquals(4, canvas.state);
        assertTrue(screenText().contains("Do you really want"));
        key(-7);
        assertEquals(3, canvas.state);
    }

    @Test
    public void aTapOnAMenuItemOpensIt() {
        // About, the third button: 85 + 2 * 32 is its top
        tap(canvas.screenWidth / 2, 85 + 2 * 32 + 10);
        assertEquals(6, canvas.state);
    }
}
