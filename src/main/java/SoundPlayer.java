import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A class to play sound files.
 */
final class SoundPlayer {
    
    /** The player of the last sound played, closed when the next one plays. */
    Player player;
    
    /**
     * Creates a new instance of SoundPlayer.
     * 
     * @param display the Display instance
     */
    public SoundPlayer(Display display) {
        // Constructor body is empty
    }
    
    /**
     * Function used to play sounds.
     * 
     * @param soundPath the path to the sound file to be played
     */
    public final void playSound(String soundPath) {
        if (player != null)
            player.close();
        // Sound files are looked up under /amr/ on the classpath and are always played as AMR.
        InputStream sound =  getClass().getResourceAsStream("/amr/"+soundPath);
        try {
            player = Manager.createPlayer(sound,"audio/amr");
            // Realize and prefetch finish before start so playback begins with data loaded; any
            // failure, including a missing file, is only logged.
            player.realize();
            player.prefetch();
            player.start();
        }
        catch (Exception e) {
            System.out.println("Error in player sound::"+e);
        }
    }
}
