package mivevan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the game's text. There is no bitmap font art, so the device font serves every size.
public final class TextRenderer {
    // The size the screens lay their text out with
    static final int FONT_SIZE = 12;
    // Height of a line of text, set by GameCanvas
    static int lineHeight;
    // The device font chosen by load()
    private static Font font;

    // Pick the device font
    static void load() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    // Draw text at x, y; colour 5 is the dark face, 3 the light one
    static void drawText(Graphics g, String text, int x, int y, int anchor, int size, int colour) {
        g.setFont(font);
        g.setColor(colour == 5 ? 0x202020 : 0xFFFFFF);
        // Graphics.drawString takes no VCENTER: centre the line on y here
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= font.getHeight() / 2;
        }
        g.drawString(text, x, y, anchor);
    }

    // Width of one character
    static int charWidth(char c, int size) {
        return font.charWidth(c);
    }

    // Width of a string
    static int stringWidth(String text, int size) {
        return font.stringWidth(text);
    }
}
