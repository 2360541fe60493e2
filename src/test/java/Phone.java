import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts ListMenuBuilder in MicroEmulator's headless host and drives it as the phone's keys and
 * command menu do.
 */
final class Phone {

    private Phone() {
    }

    /** Starts the MIDlet; the optional JAD file gives its application properties. */
    static ListMenuBuilder start(String jad) {
        String[] args = jad == null
                ? new String[] {"--appclassloader", "system", "ListMenuBuilder"}
                : new String[] {"--appclassloader", "system", "ListMenuBuilder", "--propertiesjad", jad};
        Headless.main(args);
        awaitCurrent(SplashCanvas.class, null);
        return (ListMenuBuilder) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet, leaves the splash and chooses the entry in the submenu of the root list. */
    static void startAndChoose(String jad, String submenu, String entry) {
        start(jad);
        key(-5);
        awaitCurrent(List.class, "mPhraseFinder");
        select(submenu);
        awaitCurrent(List.class, submenu);
        select(entry);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits until a displayable of the type, and with the title when one is given, shows. */
    static <T extends Displayable> T awaitCurrent(Class<T> type, String title) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = MIDletBridge.getMIDletAccess() == null
                    || MIDletBridge.getMIDletAccess().getDisplayAccess() == null ? null : current();
            if (type.isInstance(shown) && (title == null || title.equals(shown.getTitle()))) {
                return type.cast(shown);
            }
            pause(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + title + " shown; now " + current());
    }

    /** Chooses the command and waits until another displayable than the one shown shows. */
    static Displayable commandAndAwait(String label) {
        Displayable before = current();
        command(label);
        long end = System.currentTimeMillis() + 10000;
        while (current() == before && System.currentTimeMillis() < end) {
            pause(20);
        }
        return current();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** The labels of the commands on the displayable shown. */
    static Vector<String> commands() {
        Vector<String> labels = new Vector<String>();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    /** Chooses the command with the label on the displayable shown. */
    static void command(String label) {
        Displayable shown = current();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** Highlights the entry with the label in the list shown and chooses Select. */
    static void select(String label) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                list.setSelectedIndex(i, true);
                command("Select");
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + list.getTitle());
    }

    /** Runs the action and returns the first line it prints that starts with the prefix. */
    static String printed(Runnable action, String prefix) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (String line : buffer.toString().split("\n")) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
                pause(20);
            }
            throw new AssertionError("nothing printed starting with " + prefix + ": " + buffer);
        } finally {
            System.setOut(out);
            out.print(buffer);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
