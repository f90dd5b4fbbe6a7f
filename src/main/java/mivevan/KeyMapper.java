package mivevan;

import javax.microedition.lcdui.Canvas;

// Turns the phone's key codes into the codes the game switches on
public final class KeyMapper {
    private Canvas canvas;

    private KeyMapper(Canvas canvas) {
        this.canvas = canvas;
    }

    // The mapper for a canvas
    public static KeyMapper forCanvas(Canvas canvas) {
        return new KeyMapper(canvas);
    }

    // Up, down, left, right and fire become -1, -2, -3, -4 and -5; soft keys and digits pass unchanged
    public final int mapKey(int keyCode) {
        if (keyCode == -6 || keyCode == -7 || (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)) {
            return keyCode;
        }
        int action;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return keyCode;
        }
        switch (action) {
            case Canvas.UP:
                return -1;
            case Canvas.DOWN:
                return -2;
            case Canvas.LEFT:
                return -3;
            case Canvas.RIGHT:
                return -4;
            case Canvas.FIRE:
                return -5;
            default:
                return keyCode;
        }
    }
}
