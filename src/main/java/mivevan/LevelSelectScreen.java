package mivevan;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The level select: pages of numbered cells, paged by keys or by dragging; GameCanvas draws the pages and dots
public final class LevelSelectScreen {
    // Drag states: sliding to the next page, to the previous page, back to the page shown
    private static final int SLIDE_NEXT = 1;
    private static final int SLIDE_PREVIOUS = 2;
    private static final int SLIDE_BACK = 3;
    // At rest (4 and 5 are set by GameCanvas while a finger drags)
    private static final int REST = 6;
    // Pixels a slide moves each tick
    private static final int SLIDE_STEP = 32;
    GameCanvas canvas;
    // 12 once refreshed; the page is drawn only then
    int loadState;
    // Number of levels, and the number of pages that hold them
    int totalLevels = 100;
    int pageCount;
    // Cells on a page
    int rows = 4;
    int columns = 5;
    int pageSize = rows * columns;
    // The page shown (from 1) and the index of its first level
    int currentPage = 1;
    int baseIndex;
    // The index of the highlighted level
    int selectedLevel;
    // Layout of the cells
    int cellWidth = 26;
    int cellHeight = 26;
    int cellGap = 8;
    int rowGap = 10;
    int gridX;
    int baseY = 50;
    // Layout of the page dots
    int dotSize = 6;
    int dotGap = 6;
    int bottomMargin = 28;
    // Touch tracking
    int dragOffset;
    int dragState = REST;
    int touchStartX;
    int touchStartY;
    int touchDeltaY;
    int pendingLevel;
    boolean pendingSelect;

    public LevelSelectScreen(GameCanvas canvas) {
        this.canvas = canvas;
        // Ceiling division: 100 levels at 20 a page make (100 + 19) / 20 = 5 pages, and 101 levels
        // would make 6.
        pageCount = (totalLevels + pageSize - 1) / pageSize;
        // Centres the grid: 5 cells of 26 and 4 gaps of 8 are 162 pixels wide, so a 240-wide
        // screen gives gridX = 39.
        gridX = (canvas.screenWidth - columns * cellWidth - (columns - 1) * cellGap) / 2;
    }

    // Make the screen ready to show, at rest
    public final void refresh() {
        dragOffset = 0;
        dragState = REST;
        pendingSelect = false;
        loadState = 12;
    }

    // Draw the cells of levels from..to-1 (one page at most), side pages off by a screen width
    public final void drawPage(Graphics g, int from, int to, int side) {
        // side -1, 0 or 1 puts a page one screen to the left, in place or to the right, and every
        // page moves by dragOffset together. A positive offset pulls the next page in from the
        // right.
        int shift = side * canvas.screenWidth - dragOffset;
        // Never more than one page of cells, and never past to.
        int last = Math.min(to, from + pageSize);
        for (int level = from; level < last; level++) {
            // Position within the page: level from + 7 lands in column 2, row 1.
            int x = shift + gridX + ((level - from) % columns) * (cellWidth + cellGap);
            int y = baseY + ((level - from) / columns) * (cellHeight + rowGap);
            boolean open = isOpen(level);
            // Open levels in red with light numbers, closed ones in grey with dark numbers
            if (open) {
                g.setColor(255, 2, 25);
            } else {
                g.setColor(110, 110, 110);
            }
            g.fillRoundRect(x, y, cellWidth, cellHeight, 8, 8);
            if (level == selectedLevel) {
                g.setColor(255, 255, 255);
                // The outline sits 2 pixels outside the cell.
                g.drawRoundRect(x - 2, y - 2, cellWidth + 3, cellHeight + 3, 8, 8);
            }
            // Indexes start at 0, so the number shown is one higher.
            TextRenderer.drawText(g, String.valueOf(level + 1), x + cellWidth / 2, y + cellHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER, TextRenderer.FONT_SIZE, open ? 3 : 5);
        }
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // -1 and -2 move the highlight a row, -3 and -4 one cell. It may cross into another
            // page, and animate then follows it with the page shown.
            case -1:
                moveHighlight(-columns);
                break;
            case -2:
                moveHighlight(columns);
                break;
            case -3:
                moveHighlight(-1);
                break;
            case -4:
                moveHighlight(1);
                break;
            case -5:
            case -6:
                openLevel(selectedLevel);
                break;
            case -7:
                // State 3 is the main menu.
                canvas.state = 3;
                break;
        }
    }

    // A drag past a third of the screen slides to the neighbour page, a shorter one back; a tap opens its level
    public final void handlePointerRelease(int x, int y) {
        if (dragState == 4 || dragState == 5) {
            // The thresholds are a third of the width, 80 pixels on a 240-wide screen. Dragging
            // left makes the offset positive.
            if (dragOffset > canvas.screenWidth / 3) {
                dragState = SLIDE_NEXT;
            } else if (dragOffset < -canvas.screenWidth / 3) {
                dragState = SLIDE_PREVIOUS;
            } else {
                dragState = SLIDE_BACK;
            }
        } else if (pendingSelect && !canvas.pointerBlocked) {
            openLevel(pendingLevel);
        }
        // Cleared on every release, so a later release cannot open the same level again.
        pendingSelect = false;
    }

    // Called every tick: moves a slide on; at rest the page shown is the one holding the highlight
    public final void animate() {
        switch (dragState) {
            case SLIDE_NEXT:
                dragOffset += SLIDE_STEP;
                if (dragOffset >= canvas.screenWidth) {
                    // The highlight keeps its cell on the new page, and the rest block below works
                    // out the page from it.
                    selectedLevel += pageSize;
                    dragState = REST;
                }
                break;
            case SLIDE_PREVIOUS:
                dragOffset -= SLIDE_STEP;
                if (dragOffset <= -canvas.screenWidth) {
                    selectedLevel -= pageSize;
                    dragState = REST;
                }
                break;
            case SLIDE_BACK:
                // Snaps to rest within one step, so the offset never overshoots zero.
                if (Math.abs(dragOffset) <= SLIDE_STEP) {
                    dragState = REST;
                } else {
                    dragOffset -= dragOffset > 0 ? SLIDE_STEP : -SLIDE_STEP;
                }
                break;
        }
        if (dragState == REST) {
            dragOffset = 0;
            // For example, selectedLevel 27 gives page 2 and baseIndex 20.
            currentPage = selectedLevel / pageSize + 1;
            baseIndex = (currentPage - 1) * pageSize;
        }
    }

    // Level 1 is open, and each level after one that is won
    private boolean isOpen(int level) {
        // level is a 0-based index, so with nothing won only index 0 is open.
        return level <= canvas.scoreStore.level;
    }

    private void moveHighlight(int step) {
        // A move that would leave 0..totalLevels-1 is dropped, so the highlight stays put.
        if (selectedLevel + step >= 0 && selectedLevel + step < totalLevels) {
            selectedLevel += step;
        }
    }

    // Set the board up and start the level at this index, if it is open
    private void openLevel(int level) {
        if (!isOpen(level)) {
            return;
        }
        LevelBoard board = canvas.levelBoard;
        // Fresh vectors, so effects from the last level played do not carry over.
        board.activeEffects = new Vector();
        board.blastEffects = new Vector();
        // Images reload on every open, and any that fail to load are left null.
        board.ballsImage = loadImage("/balls.png");
        board.particleImage = loadImage("/particle.png");
        board.blastImage = loadImage("/blast.png");
        board.hudImage = loadImage("/hud.png");
        board.cursorImage = loadImage("/cursor.png");
        board.levelLabelImage = loadImage("/level_label.png");
        // startLevel takes the level number from 1.
        board.startLevel(level + 1);
        // State 7 is play.
        canvas.state = 7;
    }

    private static Image loadImage(String name) {
        try {
            // Any failure gives null instead of an exception.
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }
}
