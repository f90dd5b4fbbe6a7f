package mivevan;

import javax.microedition.lcdui.Image;

// The logo and splash shown at start; GameCanvas draws them and counts the ticks
public final class SplashScreen {
    GameCanvas canvas;
    Image logoImage;
    Image splashImage;
    // Ticks the current image has been shown
    int elapsed;
    // Ticks each image stays: 40 frames of 50 ms, two seconds
    int duration = 40;

    public SplashScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }
}
