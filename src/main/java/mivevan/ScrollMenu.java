/*
 * Draws a vertical button menu that shows at most four rows and scrolls over a longer list. The
 * constructor sizes the rows from the canvas's button image and fixes the scroll-bar geometry;
 * handleKey moves the selection with wrap-around and calls updateWindow, which keeps the half-open
 * window firstVisible to lastVisible around the selection. draw reads the labels from the canvas's
 * mainMenu.items and the pointer state from mainMenu.pointerHeld, while indexAt maps a touch point
 * to a row of the visible window.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenu {
    // The horizontal center of the menu elements.
    private int centerX;
    // The top y-position of the first menu element.
    private int topY;
    // The width of a menu item.
    private int itemWidth;
    // The height of a menu item.
    private int itemHeight;
    // The y movement between each menu item.
    private int rowSpacing;
    // The selected item.
    private int selected;
    // The first item in the visible window.
    private int firstVisible;
    // The last item in the visible window.
    private int lastVisible;
    // The number of visible rows.
    private int visibleCount;
    // The number of menu items.
    private int itemCount;
    // The index of each visible item for drawing purposes.
    private int drawIndex;
    // Scroll bar properties.
    private int barX, barY, barWidth, barHeight;
    // The anchor used for menu buttons and text.
    private int anchor;
    // GameCanvas Instance
    private GameCanvas gameScreen;

    /**
     * Constructs a new ScrollMenu.
     * @param gameScreen  The GameCanvas displaying this ScrollMenu.
     * @param itemCount   The number of menu items to use.
     */
    public ScrollMenu(GameCanvas gameScreen, int itemCount) {
        this.gameScreen= gameScreen;
        this.itemCount= itemCount;
        this.centerX= this.gameScreen.screenWidth/2;
        this.topY= 85;
        this.rowSpacing= 32;
        this.barWidth= 4;
        this.visibleCount= 4;
        // Row size comes from selectButtonImage, so the canvas must load it before the menu is
        // built.
        this.itemWidth= this.gameScreen.selectButtonImage.getWidth();
        this.itemHeight= this.gameScreen.selectButtonImage.getHeight();
        this.anchor= Graphics.TOP|Graphics.HCENTER;
        this.drawIndex= 0;
        this.selected= 0;
        // Fewer than four items shrink the window to the item count; draw shows the bar only when
        // itemCount exceeds visibleCount.
        if (this.itemCount < this.visibleCount) this.visibleCount= this.itemCount;
        // The bar sits a quarter screen width in from the right edge: on a 240-wide screen centerX
        // is 120 and barX is 240-60 = 180.
        this.barX= this.gameScreen.screenWidth - (this.centerX/2);
        this.barY= this.topY;
        // With four rows, spacing 32 and buttons 28 high this is 3*32+28 = 124 px, from the top of
        // the first button to the bottom of the last.
        this.barHeight= (this.visibleCount - 1) * this.rowSpacing + this.itemHeight;
        // Rounds down to a multiple of itemCount so each item gets a whole-pixel slice of the bar:
        // with six items 124/6 = 20, giving 120. itemCount must be positive, as zero divides by
        // zero here.
        this.barHeight= (this.barHeight/this.itemCount)*this.itemCount;
        // Setup initial window.
        this.updateWindow();
    }

    /**
     * Updates the window if the number of items exceeds the number of visible elements.
     * Call this when the selected index changes.
     */
    private void updateWindow() {
        // Make sure the normal setup is being used.
        if (this.visibleCount == this.itemCount || this.selected == 0) {
            // Resets to the top window when every item fits or the first item is selected, as
            // after wrapping forward from the end.
            this.firstVisible= 0;
            this.lastVisible= this.visibleCount;
            return;
        }
        // If the last menu item is selected, calculate the end items.
        if (this.selected == this.itemCount - 1) {
            // Selecting the last item, also reached by wrapping back from 0, pins the window to
            // the end: six items and four rows give 2 to 6.
            this.firstVisible= this.itemCount - this.visibleCount;
            this.lastVisible= this.itemCount;
        }
        else if (this.selected == this.lastVisible) {
            // Stepping one past the bottom row slides the window down by one: with window 0 to 4,
            // selecting 4 gives 1 to 5.
            this.lastVisible= this.selected+1;
            this.firstVisible= this.lastVisible - this.visibleCount;
        }
        else if (this.selected == this.firstVisible-1) {
            // Stepping one above the top row slides it up by one: with window 2 to 6, selecting 1
            // gives 1 to 5.
            this.firstVisible= this.selected;
            this.lastVisible= this.firstVisible + this.visibleCount;
        }
        else {
            // A selection inside the window leaves it in place, and the end clamp keeps
            // lastVisible at most itemCount.
            if (this.lastVisible >= this.itemCount) {
                this.lastVisible= this.itemCount;
                this.firstVisible= this.lastVisible - this.visibleCount;
            }
            else {
                this.lastVisible= this.firstVisible + this.visibleCount;
            }
        }
    }

    /**
     * Each visible item sits rowSpacing apart from topY by its offset from firstVisible, with the
     * label centred in the button by (itemHeight - FONT_SIZE)/2; item 3 in window 1 to 5 with
     * spacing 32 sits 64 px below topY.
     */
    public final void draw(Graphics g) {
        // Draw all buttons in current window state.
        for (this.drawIndex= this.firstVisible; this.drawIndex < this.lastVisible; this.drawIndex++) {
            // Use the appropriate button for this menu item.
            if (this.drawIndex == this.selected){
                // Without a pointer the selected item always shows the selected button and label
                // style 5.
                if(!gameScreen.pointerSupported){
                    g.drawImage(gameScreen.selectButtonImage, this.centerX,
                            this.topY + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                            this.anchor);

                    TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                            this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                            this.anchor, TextRenderer.FONT_SIZE, 5);
                    TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                            this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                            this.anchor, TextRenderer.FONT_SIZE, 5);
                    TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                            this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                            this.anchor, TextRenderer.FONT_SIZE, 5);
                    TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                            this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                            this.anchor, TextRenderer.FONT_SIZE, 5);
                }
                else{
                    // With a pointer, the selected item is highlighted only while
                    // mainMenu.pointerHeld is set; otherwise it looks like any other item.
                    if(gameScreen.mainMenu.pointerHeld){
                        g.drawImage(gameScreen.selectButtonImage, this.centerX,
                                this.topY + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 5);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 5);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 5);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 5);
                    }
                    else{
                        g.drawImage(gameScreen.unselectButtonImage, this.centerX,
                                this.topY + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 3);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 3);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 3);
                        TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                                this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                                this.anchor, TextRenderer.FONT_SIZE, 3);
                    }
                }
            }
            else {
                // Unselected items use the plain button and label style 3.
                g.drawImage(gameScreen.unselectButtonImage, this.centerX,
                        this.topY + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                        this.anchor);
                TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                        this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                        this.anchor, TextRenderer.FONT_SIZE, 3);
                TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                        this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                        this.anchor, TextRenderer.FONT_SIZE, 3);
                TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                        this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                        this.anchor, TextRenderer.FONT_SIZE, 3);
                TextRenderer.drawText(g, gameScreen.mainMenu.items[this.drawIndex], this.centerX,
                        this.topY + ((this.itemHeight - TextRenderer.FONT_SIZE)/2) + ((this.drawIndex - this.firstVisible) * this.rowSpacing),
                        this.anchor, TextRenderer.FONT_SIZE, 3);
            }
        }
        // If not all items fit, draw the scroll bar.
        if (this.itemCount > this.visibleCount) {
            // Draw the scroll bar background.
            g.setColor(0, 0, 0);
            // Black track, white outline, then a white thumb that follows the selected index
            // rather than the window.
            g.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);
            // Render the scroll bar.
            g.setColor(255,255,255);
            g.drawRect(this.barX, this.barY, this.barWidth, this.barHeight);
            // The thumb is one slice of barHeight/itemCount: with a 120 px bar and six items,
            // selecting item 3 puts a 20 px thumb 60 px down.
            g.fillRect(this.barX,this.barY+((this.barHeight/this.itemCount)*this.selected),
                this.barWidth, this.barHeight/this.itemCount);
        }
    }

    /**
     * Key code -2 moves the selection forward and -1 back, each wrapping at the ends, and other
     * codes are ignored; updateWindow runs after each change so draw shows the selected row.
     */
    public final void handleKey(int keyCode) {
        switch (keyCode) {

            case -2:
                // If the last item is selected, wrap to start of menu.
                if (this.selected == this.itemCount - 1) this.selected= 0;
                else this.selected++;
                this.updateWindow();
            break;

            case -1:
                // If the first item is selected, wrap to end of menu.
                if (this.selected == 0) this.selected= this.itemCount - 1;
                else this.selected--;
                this.updateWindow();
            break;
        }
    }

    /**
     * Allows for direct selection using touch for menu item.
     */
    public final int indexAt(int x, int y) {
        // Hits only within the button width around centerX and between topY and the bottom of the
        // last visible row.
        if(x >= centerX-itemWidth/2 && x <= centerX+itemWidth/2 && y >= topY && y <= topY +(lastVisible-
            firstVisible)*rowSpacing){
            // Rows are counted from a line rowSpacing/5 above topY, and the result is a row of the
            // visible window without firstVisible added: with topY 85 and spacing 32 the line is
            // at 79, so y 85 gives 0 and y 116 gives 1.
            return Math.abs(topY-(rowSpacing/5)-y)/rowSpacing;
        }
        // Any point outside that area returns -1.
        return -1;
    }

    /**
     * Index into the full item list, not into the visible window.
     */
    public final int getSelected() {
        return this.selected;
    }

    /**
     * Values at or above the visible row count are ignored, and the window is not recomputed here.
     */
    public final void setSelected(int newSelected) {
        if (newSelected < this.visibleCount) this.selected= newSelected;
    }
}
