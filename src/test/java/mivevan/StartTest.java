/*
 * Launches the game and checks that the splash, state 0, gives way to the Enable Sound prompt, and
 * that Select turns sound on and reaches the menu.
 */
package mivevan;

import static mivevan.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLeadsToTheSoundPromptAndAnAnswerToTheMainMenu() {
        start();
        assertEquals(0, canvas.state);
        await(() -> canvas.state == 1);
        assertTrue(screenText().contains("Enable Sound"));
        key(-5);
        assertTrue(midlet.soundEnabled);
        await(() -> canvas.state == 3);
        assertArrayEquals(new String[] {"Play", "Help", "About", "Sound Off"}, canvas.mainMenu.items);
        assertTrue(screenText().contains("Play"));
    }
}
