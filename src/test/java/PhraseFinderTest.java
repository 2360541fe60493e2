/*
 * Each test starts the MIDlet afresh in the headless emulator through Phone, then presses keys,
 * selects list entries and chooses commands as a user would. Screen changes arrive asynchronously,
 * so every check of a new screen first goes through awaitCurrent or waitFor, which poll for up to
 * ten seconds. Sound checks read standard output through Phone.printed, which the Manager class on
 * the test class path writes to. The platform test changes a system property and
 * PlatformDetector.detectedCode, both shared by the whole JVM, and puts them back in a finally
 * block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1 to 4: start, splash, browse and read a page, in MicroEmulator as a user drives them. */
public class PhraseFinderTest {

    @Test
    public void splashLeavesOnlyOnTheDetectedKeysForTheRootList() {
        Phone.start(null);
        SplashCanvas splash = (SplashCanvas) Phone.current();
        assertNotNull(splash.splashImg);

        // Key 5 must not leave the splash; the 300 ms pause gives the emulator time to switch if
        // it were going to, and assertSame then proves the same splash instance is still shown.
        Phone.key(Canvas.KEY_NUM5);
        Phone.pause(300);
        assertSame(splash, Phone.current());

        Phone.key(-6);
        List root = Phone.awaitCurrent(List.class, "mPhraseFinder");
        assertEquals("Phrases", root.getString(0));
        assertEquals("Take a Quiz", root.getString(1));
        // The order is the order getCommandsUI reports, so the root list carries Select and then
        // Exit and nothing else.
        assertEquals(Arrays.asList("Select", "Exit"), Phone.commands());
    }

    @Test
    public void browseDownAndBackRestoresTitlesAndHighlightThenExit() {
        ListMenuBuilder midlet = Phone.start(null);
        Phone.key(-5);
        Phone.awaitCurrent(List.class, "mPhraseFinder");
        Phone.select("Phrases");
        List phrases = Phone.awaitCurrent(List.class, "Phrases");
        assertEquals("Courtesy", phrases.getString(1));
        assertEquals(Arrays.asList("Select", "Back"), Phone.commands());

        Phone.select("Courtesy");
        Phone.awaitCurrent(Form.class, "mPhraseFinder");
        Phone.command("Back");
        // Back restores the highlight on the entry that was chosen: Courtesy sits at index 1 of
        // Phrases, and Phrases at index 0 of the root list.
        assertEquals(1, Phone.awaitCurrent(List.class, "Phrases").getSelectedIndex());
        Phone.command("Back");
        assertEquals(0, Phone.awaitCurrent(List.class, "mPhraseFinder").getSelectedIndex());

        Phone.command("Exit");
        // Exit ends the MIDlet, so the current MIDlet stops being the one that start returned.
        assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet));
    }

    @Test
    public void backToASecondLevelListRebuildsItWhenTheRootListStartsWithAPage() {
        Phone.start(null);
        SplashCanvas splash = (SplashCanvas) Phone.current();
        // Swapping in a QuizMenu built from deepmenu.txt before leaving the splash makes the menus
        // below come from that file rather than the default one.
        splash.quiz = new QuizMenu(splash, "/TextFile/deepmenu.txt");
        Phone.key(-5);
        Phone.awaitCurrent(List.class, "mPhraseFinder");
        Phone.select("More");
        Phone.awaitCurrent(List.class, "More");
        Phone.select("Sub");
        Phone.awaitCurrent(List.class, "Sub");
        Phone.command("Back");
        // Returning to the second-level list must show it rebuilt with Sub as its first entry, not
        // a stale or empty list.
        assertEquals("Sub", Phone.awaitCurrent(List.class, "More").getString(0));
    }

    @Test
    public void pagesShowEachPartType() {
        Form greetings = openPhrasePage("Greetings");
        // Item 1 holds the text part with its line breaks, item 3 an image part and item 6 the
        // instruction text.
        assertEquals("Hello - Bonjour\nGood evening - Bonsoir\nGoodbye - Au revoir\n",
                ((StringItem) greetings.get(1)).getText());
        assertNotNull(((ImageItem) greetings.get(3)).getImage());
        assertEquals("=>Press Options > Play or Play", ((StringItem) greetings.get(6)).getText());
        assertEquals(Arrays.asList("Play", "Back"), Phone.commands());

        Phone.command("Back");
        Phone.awaitCurrent(List.class, "Phrases");
        Phone.select("Courtesy");
        Form courtesy = Phone.awaitCurrent(Form.class, "mPhraseFinder");
        // The escape is a C cedilla, so the text reads "Ça va ?".
        assertEquals("\u00c7a va ?", ((StringItem) courtesy.get(1)).getText());
        assertEquals("Thank you - Merci", ((StringItem) courtesy.get(2)).getText());
        assertNotNull(((ImageItem) courtesy.get(3)).getImage());
        assertEquals("You are welcome - De rien", ((StringItem) courtesy.get(4)).getText());
    }

    @Test
    public void playOnASoundPagePlaysItsAmrFileAndClosesThePreviousPlayer() {
        openPhrasePage("Greetings");
        // The Manager class reckons 20 ms per AMR frame, so 200 ms means the Greetings sound file
        // holds 10 frames.
        assertEquals("Playing audio/amr: 200 ms", Phone.printed(() -> Phone.command("Play"), "Playing"));
        // The field name spalsh is used as it stands.
        SoundPlayer sounds = ((ListMenuBuilder) MIDletBridge.getCurrentMIDlet()).spalsh.quiz.player;
        Player first = sounds.player;
        // A second Play must close the first player, whose close sets CLOSED, and leave the new
        // player started.
        Phone.printed(() -> Phone.command("Play"), "Playing");
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, sounds.player.getState());
    }

    @Test
    public void aSoundPartNamingAMissingFileIsOnlyLogged() {
        // The expected text is the MediaException that Manager throws for a null stream, behind
        // the prefix that playSound prints. It has to come out as printed output and not as a
        // thrown exception.
        assertEquals("Error in player sound::javax.microedition.media.MediaException: no data to play",
                Phone.printed(() -> new SoundPlayer(null).playSound("missing.amr"), "Error"));
    }

    @Test
    public void pagePartsStopAtAPartWithoutANumericType() {
        Phone.start(null);
        QuizMenu quiz = ((SplashCanvas) Phone.current()).quiz;
        Phone.key(-5);
        Phone.awaitCurrent(List.class, "mPhraseFinder");
        // openPage is called directly instead of through the menus, so only the parts this page
        // reads decide the form's size; three items means reading stopped before the rest.
        quiz.openPage("91", "P");
        Form page = Phone.awaitCurrent(Form.class, "mPhraseFinder");
        assertEquals(3, page.size());
        assertEquals("One line", ((StringItem) page.get(1)).getText());
    }

    @Test
    public void platformNamesPickTheKeyGroup() {
        String platform = System.getProperty("microedition.platform");
        try {
            assertEquals(11, detect("Nokia6610/2.0"));
            assertEquals(12, detect("Nokia6101/1.0"));
            assertEquals(13, detect("NokiaN70-1"));
            assertEquals(14, detect("Nokia6131/2.0"));
            assertEquals(-1, detect("Nokia9999"));
            // Nokia9999 returns -1, yet detectedCode still reads 14, the value from the previous
            // name; for SonyEricssonK750i the return is -1 while detectedCode becomes 22.
            assertEquals(14, PlatformDetector.detectedCode);
            assertEquals(-1, detect("SonyEricssonK750i"));
            assertEquals(22, PlatformDetector.detectedCode);
        } finally {
            // Restoring the property and zeroing detectedCode keeps later tests in the same JVM
            // from seeing these values.
            System.setProperty("microedition.platform", platform);
            PlatformDetector.detectedCode = 0;
        }
    }

    private static Form openPhrasePage(String label) {
        Phone.startAndChoose(null, "Phrases", label);
        return Phone.awaitCurrent(Form.class, "mPhraseFinder");
    }

    /**
     * The property is set before each call because detectPlatform reads it at call time.
     */
    private static int detect(String platform) {
        System.setProperty("microedition.platform", platform);
        return PlatformDetector.detectPlatform();
    }
}
