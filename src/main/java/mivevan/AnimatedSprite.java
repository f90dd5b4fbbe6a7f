/*
 * Animates one board sprite: setup places it centred over a grid cell and picks its frame layout
 * by type, update advances the frame on a tick count, and draw copies the current frame from the
 * board's sheet, offset by the board's grid origin. Types 1 to 4 loop through a four-frame row of
 * the ball sheet, type 6 plays the six-frame blast strip and clears active at its end, and type 5
 * draws the whole particle image.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {
    float velocityY;
    // The x-position of the sprite on the board.
    float posX;
    // The y-position of the sprite on the board.
    float posY;
    float cellX;
    float velocityX;
    float startX;
    float startY;
    float gravity;
    // The state definition.
    int type;
    // The width of each frame.
    int frameWidth;
    // The height of each frame.
    int frameHeight;
    // Set while the sprite flies or blasts; cleared when it ends.
    boolean active;
    /**
     * Column of the current frame in the sprite sheet.
     */
    private int frameIndex;
    /**
     * Counts update calls since setup; frames advance only on its multiples.
     */
    private int tick;
    float time= 1;
    float timeScale= 1;
    double pi= 3.142857;
    // LevelBoard instance
    LevelBoard board;
    // GameCanvas instance
    GameCanvas gameScreen;

    /**
     * Reads levelBoard once, so the canvas must already hold its board when a sprite is built.
     */
    public AnimatedSprite(GameCanvas gameScreen) {
        this.gameScreen= gameScreen;
        board= this.gameScreen.levelBoard;
    }

    /**
     * Positions are board-relative: a tile 30 wide, a frame 24 wide and column 2 give posX
     * 60+15-12 = 63, and draw later adds gridX.
     */
    public final void setup(int type, int col, int row) {
        this.type= type;
        int x= col*board.tileWidth;
        int y= row*board.tileHeight;
        // Default.
        active= false;
        tick= 0;
        // Set up differently for different animations.
        switch (this.type) {
            case 1:case 2:case 3:case 4:
                // If the image is not loaded, the previous frame size stays and only the position
                // is recomputed.
                if (board.ballsImage != null) {
                    frameWidth= board.ballsImage.getWidth()/4;
                    frameHeight= board.ballsImage.getHeight()/4;
                }
                // Centre the frame over the cell.
                posX= x+(board.tileWidth/2)-(frameWidth/2);
                posY= y+(board.tileHeight/2)-(frameHeight/2);
                frameIndex= gameScreen.random.randomInRange(0, 3);

            break;

            case 6:
                if (board.blastImage != null) {
                    frameWidth= board.blastImage.getWidth()/6;
                    frameHeight= board.blastImage.getHeight();
                }
                // Centre the frame over the cell.
                posX= x+(board.tileWidth/2)-(frameWidth/2);
                posY= y+(board.tileHeight/2)-(frameHeight/2);
                active= true;
                frameIndex= 0;
            break;
        }
    }

    public final void draw(Graphics g) {
        try {
            switch (type) {
                case 1:case 2:case 3:case 4:
                    // The row of the ball sheet is type-1 and the column is frameIndex.
                    gameScreen.drawImageRegion(g, board.ballsImage, frameWidth, frameHeight, (int)posX+board.gridX,
                        (int)posY+board.gridY, frameIndex*frameWidth, (type-1)*frameHeight);
                break;

                case 5:
                    g.drawImage(board.particleImage, (int)posX+board.gridX,
                        (int)posY+board.gridY, 0);
                break;

                case 6:
                    gameScreen.drawImageRegion(g, board.blastImage, frameWidth, frameHeight, (int)posX+board.gridX,
                        (int)posY+board.gridY, frameIndex*frameWidth, 0);

                break;
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * A blast starting at frame 0 reaches frame 6 on the twelfth update after setup and then
     * clears active; balls wrap from frame 3 back to 0.
     */
    public final void update() {
        ++tick;
        switch (type) {

            case 1:case 2:case 3:case 4:
                if (tick % 3 == 0) {
                    ++frameIndex;
                    if (frameIndex > 3) frameIndex= 0;
                }
            break;

            case 6:
                if (tick % 2 == 0) {
                    ++frameIndex;
                    if (frameIndex > 5){
                        active= false;
                        break;
                    }
                }
        }
    }
}
