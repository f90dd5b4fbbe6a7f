package mivevan;

// The main menu: Play, Help, About and Sound On/Sound Off, drawn by its ScrollMenu
public final class MainMenu {
    GameCanvas canvas;
    int itemCount;
    String[] items;
    ScrollMenu scrollMenu;
    // Set while a finger rests on a menu item
    boolean pointerHeld;

    public MainMenu(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case -2:
                scrollMenu.handleKey(keyCode);
                break;
            case -5:
            case -6:
                // The selection index matches the order of items: Play, Help, About, Sound.
                switch (scrollMenu.getSelected()) {
                    case 0:
                        // Play: the level select, with the next level to play highlighted
                        LevelSelectScreen levels = canvas.levelSelectScreen;
                        levels.refresh();
                        // Clamped to 99, the last index: after level 100 is won, the won count can
                        // reach 100.
                        levels.selectedLevel = Math.min(canvas.scoreStore.level, 99);
                        canvas.state = 8;
                        break;
                    case 1:
                        // Help text 4 is shown where the pointer is supported, 3 otherwise.
                        showMessage("Help", HelpTexts.helpTexts[canvas.pointerSupported ? 4 : 3], 5);
                        break;
                    case 2:
                        showMessage("About", HelpTexts.helpTexts[2], 6);
                        break;
                    case 3:
                        if (canvas.midlet.soundEnabled) {
                            // Stop the tune while sound is still on, or it keeps playing
                            canvas.midlet.sound_stop();
                            canvas.midlet.soundEnabled = false;
                            // The label names what the item will do next.
                            items[3] = "Sound On";
                        } else {
                            canvas.midlet.soundEnabled = true;
                            items[3] = "Sound Off";
                        }
                        break;
                }
                break;
            case -7:
                // State 4 is the exit question.
                showMessage("Exit", HelpTexts.helpTexts[1], 4);
                break;
        }
    }

    // Show a heading and text in the message box, in the given state
    private void showMessage(String heading, String text, int state) {
        canvas.messageBox.text = heading;
        canvas.messageBox.setText(text);
        canvas.state = state;
    }
}
