package mivevan;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {
    float offsetX;
    // The x-position of the sprite on the board.
    float posX;
    // The y-position of the sprite on the board.
    float posY;
    float cellX;
    float cellY;
    float prevX;
    float prevY;
    float scale;
    // The state definition.
    int type;
    // The width of each frame.
    int frameWidth;
    // The height of each frame.
    int frameHeight;
    // Set while the score animation runs; cleared when it ends.
    boolean finished;
    private int frameIndex;
    private int tick;
    float startFrame= 1;
    float timeScale= 1;
    double pi= 3.142857;
    // LevelBoard instance
    LevelBoard resources;
    // GameCanvas instance
    GameCanvas gameScreen;

    public AnimatedSprite(GameCanvas gameScreen) {
        this.gameScreen= gameScreen;
        resources= this.gameScreen.gameScreen;
    }

    public final void setup(int type, int x, int y) {
        this.type= type;
        int width= x*resources.tileWidth;
        int height= y*resources.tileHeight;
        // Default.
        finished= false;
        tick= 0;
        // Set up differently for different animations.
        switch (this.type) {
            case 1:case 2:case 3:case 4:
                if (resources.overlayImage != null) {
                    frameWidth= resources.overlayImage.getWidth()/4;
                    frameHeight= resources.overlayImage.getHeight()/4;
                }
                // Centre the frame over the cell.
                posX= width+(resources.tileWidth/2)-(frameWidth/2);
                posY= height+(resources.tileHeight/2)-(frameHeight/2);
                frameIndex= gameScreen.tickHandler.randomInRange(0, 3);

            break;

            case 6:
                if (resources.frameImage != null) {
                    frameWidth= resources.frameImage.getWidth()/6;
                    frameHeight= resources.frameImage.getHeight();
                }
                // Centre the frame over the cell.
                posX= width+(resources.tileWidth/2)-(frameWidth/2);
                posY= height+(resources.tileHeight/2)-(frameHeight/2);
                finished= true;
                frameIndex= 0;
            break;
        }
    }

    public final void draw(Graphics g) {
        try {
            switch (type) {
                case 1:case 2:case 3:case 4:
                    gameScreen.drawImageRegion(g, resources.overlayImage, frameWidth, frameHeight, (int)posX+resources.gridX,
                        (int)posY+resources.gridY, frameIndex*frameWidth, (type-1)*frameHeight);
                break;

                case 5:
                    g.drawImage(resources.tileImage, (int)posX+resources.gridX,
                        (int)posY+resources.gridY, 0);
                break;

                case 6:
                    gameScreen.drawImageRegion(g, resources.frameImage, frameWidth, frameHeight, (int)posX+resources.gridX,
                        (int)posY+resources.gridY, frameIndex*frameWidth, 0);

                break;
            }
        }
        catch (Exception ex) {
        }
    }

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
                        finished= false;
                        break;
                    }
                }
        }
    }
}
