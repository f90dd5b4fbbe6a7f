package mivevan;

import java.util.Random;

// Random numbers for the game's ticks
public final class Controller {
    private Random random = new Random();

    public Controller(GameCanvas canvas) {
    }

    // A random whole number from min to max, both included
    public final int randomInRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
