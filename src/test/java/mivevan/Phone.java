package mivevan;

import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator headless and drives its canvas on the phone's event thread,
// where the phone calls the key and pointer handlers and the game's run() tick
final class Phone {
    static NumberKaboom midlet;
    static GameCanvas canvas;

    interface Condition {
        boolean holds();
    }

    // Launch the game, each test class in a JVM of its own (see pom.xml), with an empty record store
    static void start() {
        // The system class loader lets the tests see the game's own classes and fields. The memory
        // record store starts empty in each JVM.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "mivevan.NumberKaboom"});
        midlet = (NumberKaboom) MIDletBridge.getCurrentMIDlet();
        // The canvas is read only after the MIDlet has set a displayable.
        await(() -> midlet.getDisplay().getCurrent() != null);
        canvas = (GameCanvas) midlet.getDisplay().getCurrent();
    }

    // Launch, answer the sound prompt with No, and wait for the main menu
    static void startAtMenu() {
        start();
        await(() -> canvas.state == 1);
        // -7 answers No, which leaves sound off.
        key(-7);
        await(() -> canvas.state == 3);
    }

    // Back out to the main menu
    static void toMenu() {
        // At most three backs reach the menu from the deepest screen the tests open.
        for (int i = 0; i < 3 && canvas.state != 3; i++) {
            key(-7);
        }
        await(() -> canvas.state == 3);
    }

    // Move to a main menu item by keys and select it
    static void choose(int item) {
        // At most four Downs, one per menu item.
        for (int i = 0; i < 4 && canvas.mainMenu.scrollMenu.getSelected() != item; i++) {
            key(-2);
        }
        key(-5);
    }

    static void onPhone(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // Runs on the event thread, so the handlers never race the game's tick.
        midlet.getDisplay().callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("the phone's event thread did not run the action");
            }
        } catch (InterruptedException e) {
            fail("interrupted");
        }
    }

    static void key(int keyCode) {
        onPhone(() -> {
            // Both press and release are sent, since some handlers act on the release.
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
    }

    static void tap(int x, int y) {
        drag(x, y, x, y);
    }

    static void drag(int fromX, int fromY, int toX, int toY) {
        onPhone(() -> {
            canvas.pointerPressed(fromX, fromY);
            // A tap sends no drag, so it is not taken for one.
            if (fromX != toX || fromY != toY) {
                canvas.pointerDragged(toX, toY);
            }
            canvas.pointerReleased(toX, toY);
        });
    }

    static void await(Condition condition) {
        // Polls every 20 ms and fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                fail("interrupted");
            }
        }
    }

    // The texts that the canvas draws, in order, as a phone's screen would show them
    static Vector screenText() {
        Vector texts = new Vector();
        // Records only the strings drawn, in order.
        Graphics screen = new Graphics() {
            public void drawString(String text, int x, int y, int anchor) {
                texts.addElement(text);
            }
            // the rest draws nothing here
            public void setColor(int rgb) { }
            public void setFont(Font font) { }
            public void setClip(int x, int y, int width, int height) { }
            public void fillRect(int x, int y, int width, int height) { }
            public void drawRect(int x, int y, int width, int height) { }
            public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { }
            public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { }
            public void drawImage(Image image, int x, int y, int anchor) { }
        };
        onPhone(() -> canvas.paint(screen));
        return texts;
    }
}
