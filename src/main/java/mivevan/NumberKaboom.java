/*
 * Runs the game as a MIDlet: the constructor builds the GameCanvas and makes it current, pause and
 * destroy are passed on to the canvas and its score store, and one Player at a time plays
 * background music. sound_play and sound_stop share currentTrack, soundPlaying and player, so a
 * new track first stops the old one and nothing starts while soundPlaying is set.
 */
package mivevan;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class NumberKaboom extends MIDlet {
    private GameCanvas gameScreen;
    private Player player;
    private Display display;
    private int currentTrack;
    boolean soundEnabled= false;
    private boolean soundPlaying= false;

    /**
     * The canvas is built here rather than in startApp, which does nothing.
     */
    public NumberKaboom() {
        display = Display.getDisplay(this);
        gameScreen = new GameCanvas(this);
        display.setCurrent(gameScreen);
    }

    public Display getDisplay() {
        return display;
    }

    public void startApp() {
    }

    public void pauseApp() {
        gameScreen.paused= true;
    }

    /**
     * Saves the scores before dropping the store reference; sound_stop only acts if sound is
     * enabled and playing.
     */
    public void destroyApp(boolean unconditional) {
        gameScreen.scoreStore.save();
        gameScreen.scoreStore= null;
        sound_stop();
        notifyDestroyed();
    }

    public void sound_play(int sound) {
        // Switching to a different track stops the current one first; repeating the same track
        // while it plays changes nothing.
        if (currentTrack != sound) {
            sound_stop();
            currentTrack= sound;
        }
        if (soundEnabled && !soundPlaying){
            switch(sound){
                // Tracks 2 to 6 and 8 share the looping menu tune, 9 and 10 play once, and 7 loops
                // the game tune.
                case 2:case 3:case 4:case 5:case 6:case 8:
                    try{
                        player= Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/menu.mid")), "audio/midi");
                        player.setLoopCount(-1);
                    }catch(IOException ioe){
                    }catch(MediaException me){
                    }
                break;
                case 9:try{
                        player= Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/loss.mid")), "audio/midi");
                    }catch(IOException ioe){
                    }catch(MediaException me){
                    }
                    break;
                case 10:try{
                        player= Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/win.mid")), "audio/midi");
                    }catch(IOException ioe){
                    }catch(MediaException me){
                    }
                    break;
                case 7:try{
                        player= Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/gamePlay.mid")), "audio/midi");
                        player.setLoopCount(-1);
                    }catch(IOException ioe){
                    }catch(MediaException me){
                    }
                    break;
            }
            // Starting waits 750 ms first, blocking the calling thread, and happens only when
            // player is non-null.
            try{
                if(player != null){
                    Thread.sleep(750);
                    player.start();
                    soundPlaying= true;
                }
            }catch(InterruptedException ioe){
            }catch(MediaException me){
            }
        }
    }

    public void sound_stop() {
        // With sound disabled or nothing playing, the player is left as it is.
        if (player != null && soundEnabled && soundPlaying) {
            soundPlaying= false;
            try {
                player.stop();
                player.deallocate();
                player.close();
                player= null;
            } catch (MediaException me) {
                Alert alert= new Alert("sorry for intrruption", " in stopSound",null,null);
                alert.setTimeout(Alert.FOREVER);
                System.out.println("error"+me.getMessage());
                me.printStackTrace();
            }
        }
    }
}
