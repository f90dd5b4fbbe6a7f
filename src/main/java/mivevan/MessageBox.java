package mivevan;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a heading and word-wrapped, scrollable lines. All layout values are fixed pixel sizes set
 * in the constructor.
 */
public final class MessageBox {

    // Width used to compute the wrap point (used by setText()).
    private int maxWidth;
    // Height of the text area below textY.
    private int textBottom;
    // The widget's margin.
    private int margin;
    // The y-position of text.
    int textY;
    // The y-position of the heading.
    private int titleY;
    // The defined line height.
    private int lineHeight;
    // The width of the scroll bar.
    private int scrollBarWidth;
    // The x-position of the scroll bar.
    private int scrollBarX;
    // The height of the scroll bar.
    private int scrollBarHeight;
    // The first line (index) to render.
    private int firstLine;
    // The total number of lines.
    private int lastLine;
    // The index after the last rendered line.
    private int visibleLines;
    // The number of lines used for the text values.
    private int lineCount;
    // The page text.
    private String[] lines= new String[] {null, null, null, null, null};

    private Image boardImage;

    int lastTouchY;

    int touchY;

    // Text shown when there are no lines.
    private String title= "Welcome";
    // The heading drawn above the lines.
    String text= " ";
    // GameCanvas instance
    GameCanvas gameScreen;

    public MessageBox(GameCanvas gameScreen) {
        this.gameScreen= gameScreen;
        maxWidth= 140;
        textBottom= 120;
        margin= 10;
        // The text block moves down by half of heightOffset.
        textY= 75+this.gameScreen.heightOffset/2;
        // The heading sits one and a half font heights plus 2 pixels above the text.
        titleY= textY- ((TextRenderer.FONT_SIZE*3)/2)- 2;
        lineHeight= 15;
        scrollBarWidth= 5;
        // The bar stands two bar widths in from the right edge; on a 240-pixel screen that is x
        // 230.
        scrollBarX= (this.gameScreen.screenWidth- (scrollBarWidth<<1));
    }

    public final void loadImage(){
        try{
            if(boardImage == null)
                boardImage= Image.createImage("/board.png");
        }catch(Exception ex){
        }
    }

    /**
     * States 1 and 4 centre both heading and text on the screen. State 6 centres only the text,
     * under the normal heading. Other states left-align the text at the margin.
     */
    public final void draw(Graphics g) {
        try{
            switch (gameScreen.state) {

                case 1:case 4:
                    TextRenderer.drawText(g, text, gameScreen.screenWidth/2, (gameScreen.screenHeight/2)- (TextRenderer.FONT_SIZE<<1),
                        Graphics.TOP|Graphics.HCENTER, TextRenderer.FONT_SIZE, 3);
                break;

                default:
                    TextRenderer.drawText(g, text, gameScreen.screenWidth/2, titleY, Graphics.TOP |
                        Graphics.HCENTER, TextRenderer.FONT_SIZE, 3);
            }
            // Set vertical and horizontal positions for text.
            int x= margin, y= textY, alignment= Graphics.LEFT |Graphics.TOP;
            // Some states centre the text.
            switch (gameScreen.state) {

                case 1:case 4:
                    x= gameScreen.screenWidth/2;
                    y= (gameScreen.screenHeight/2)+ TextRenderer.FONT_SIZE;
                    alignment= Graphics.TOP |Graphics.HCENTER;
                break;

                case 6:
                    x= gameScreen.screenWidth/2;
                    alignment= Graphics.TOP |Graphics.HCENTER;
                break;
            }
            // With no lines, draw the title instead.
            if (lineCount == 0) TextRenderer.drawText(g, title, margin, y, Graphics.LEFT |Graphics.TOP,
                TextRenderer.FONT_SIZE, 5);
            else{
                // Draw the lines that fit in the box.
                int i= firstLine;
                // A line is drawn only while its bottom stays above textY+textBottom. With 120 and
                // 15 that allows offsets 0 to 90, which is 7 lines.
                for (; i < lineCount && y+lineHeight < textBottom+textY; y+= lineHeight, ++i){
                    TextRenderer.drawText(g, lines[i], x, y, alignment, TextRenderer.FONT_SIZE, 3);
                }
                // visibleLines is an end index (firstLine plus the lines drawn), not a count.
                visibleLines= i;
                /* If there are enough lines, render the scroll bar. */
                if (lastLine > visibleLines- firstLine) {
                    /* Proportional height of the scroll bar. */
                    scrollBarHeight= ((visibleLines- firstLine- 1)*lineHeight)+TextRenderer.FONT_SIZE;
                    // The height is rounded down to a multiple of the number of scroll positions,
                    // so each step moves the thumb by the same whole number of pixels. With 7
                    // lines shown and lastLine 10, that is 4 positions.
                    scrollBarHeight= (scrollBarHeight/(lastLine-(visibleLines- firstLine)+1))*
                        (lastLine-(visibleLines- firstLine)+1);
                    /* Render the scroll bar background.*/
                    g.setColor(2, 2, 2);
                    g.fillRect(scrollBarX, textY, scrollBarWidth, scrollBarHeight);
                    /* Render the scroll bar.*/
                    g.setColor(255, 255, 255);
                    // The thumb is one step tall and sits firstLine steps below textY.
                    g.fillRect(scrollBarX, textY+((scrollBarHeight/(lastLine-(visibleLines-
                        firstLine)+1))*firstLine), scrollBarWidth, scrollBarHeight/(lastLine-
                        (visibleLines- firstLine)+1));
                }
            }
        }catch(Exception ex){
        }
    }

    /**
     * Set the text for page to display.
     * @param text The text to display.
     */
    public final void setText(String text) {
        int lastChar= 0;
        int lineSize= 0;
        int width= 0;
        int wrapPoint= maxWidth+margin;
        // Initialise the first line.
        firstLine= 0;
        lineCount= 0;
        lines[lineCount]= "";
        // The added space makes the final word pass through the space branch, which appends it.
        text+= " ";
        char[] chars= text.toCharArray();
        boolean spaceWrap= false;
        for (int i= 0; i < chars.length; i++) {
            // Determine the size of the text.
            width+= TextRenderer.charWidth(chars[i], TextRenderer.FONT_SIZE);
            if (chars[i] == '\r' || chars[i] == '\n') {
                // Add the pending text to the current line; treat this as a new line command.
                lines[lineCount]+= new String(chars, lastChar, i-lastChar);
                // Increment line count and assign a string holder.
                lineCount++;
                ensureCapacity(lineCount);
                lines[lineCount]= "";
                // Reset trackers.
                lineSize= 0;
                width= 0;
                lastChar= i +1;
            }
            else {
                if (chars[i] == ' ') {
                    lines[lineCount]+= new String(chars, lastChar, i-lastChar)+" ";
                    width= 0;
                    lineSize= TextRenderer.stringWidth(lines[lineCount], TextRenderer.FONT_SIZE);
                    lastChar= i +1;
                    // Remember that a space was found for wrapping purposes.
                    spaceWrap= true;
                }
                // Allow for wrapping if text extends wrap point.
                else if (width+lineSize > wrapPoint) {
                    // If a space has been found, wrap from that space.
                    if (spaceWrap) {
                        // The pending word moves to the new line, and the old line keeps its
                        // trailing space.
                        lineCount++;
                        ensureCapacity(lineCount);
                        lines[lineCount]= new String(chars, lastChar, i-lastChar);
                        spaceWrap= false;
                    }
                    // Otherwise just break the line at any available opportunity.
                    else {
                        // With no space to break at, the line ends just before the current
                        // character.
                        lines[lineCount]+= new String(chars, lastChar, i-lastChar);
                        lineCount++;
                        ensureCapacity(lineCount);
                        lines[lineCount]= "";
                    }
                    // Reset trackers.
                    width= TextRenderer.charWidth(chars[i], TextRenderer.FONT_SIZE);
                    lineSize= TextRenderer.stringWidth(lines[lineCount], TextRenderer.FONT_SIZE);
                    lastChar= i;
                }
            }
        }
        lineCount++;
        ensureCapacity(lineCount);
        lastLine= lineCount;
    }

    private void ensureCapacity(int requiredCapacity) {
        // Called after every lineCount increment, so lines[lineCount] can always be written; the
        // array grows 5 slots at a time.
        if (requiredCapacity == lines.length) {
            String[] newValue= new String[lines.length+5];
            System.arraycopy(lines, 0, newValue, 0, lines.length);
            lines= null;
            lines= newValue;
            System.gc();
        }
    }

    /**
     * In state 1, -7 turns sound off and -6 or -5 turns it on; both then go to state 2. In other
     * states, -7 goes to state 3 and drops the board image. In state 4, -6 or -5 ends the app.
     */
    public final void keyPressed(int keyCode) {
        System.out.println("Dataform keyPressed  "+keyCode);
        switch (keyCode) {
            case -7:
                switch (gameScreen.state) {

                    case 1:
                        gameScreen.midlet.soundEnabled= false;
                        gameScreen.state= 2;
                    break;

                    default:
                        gameScreen.state= 3;
                        boardImage= null;
                        System.gc();
                    break;

                }
            break;

            case -6:case -5:
                switch (gameScreen.state) {

                    case 1:
                        gameScreen.midlet.soundEnabled= true;
                        gameScreen.state= 2;
                    break;

                    case 4:
                        gameScreen.midlet.destroyApp(true);
                    break;
                }
                break;

            case -2:
                // visibleLines is set only by draw, so scrolling down stops once the last line was
                // on screen at the last draw.
                if (lastLine > visibleLines) {
                    firstLine++;
                    break;
                }
                break;
            case -1:
                if (firstLine > 0) {
                    firstLine--;
                    break;
                }
                break;
        }
    }
}
