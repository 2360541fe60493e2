import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.function.BooleanSupplier;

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
    static <T extends Displayable> T awaitCurrent(final Class<T> type, final String title) {
        boolean shown = waitFor(() -> {
            Displayable current = MIDletBridge.getMIDletAccess() == null
                    || MIDletBridge.getMIDletAccess().getDisplayAccess() == null ? null : current();
            return type.isInstance(current) && (title == null || title.equals(current.getTitle()));
        });
        if (!shown) {
            throw new AssertionError("no " + type.getSimpleName() + " " + title + " shown; now " + current());
        }
        return type.cast(current());
    }

    /** Chooses the command and waits until another displayable than the one shown shows. */
    static Displayable commandAndAwait(String label) {
        Displayable before = current();
        command(label);
        waitFor(() -> current() != before);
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
            if (!waitFor(() -> firstLine(buffer, prefix) != null)) {
                throw new AssertionError("nothing printed starting with " + prefix + ": " + buffer);
            }
            return firstLine(buffer, prefix);
        } finally {
            System.setOut(out);
            out.print(buffer);
        }
    }

    private static String firstLine(ByteArrayOutputStream printed, String prefix) {
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    /** Waits up to ten seconds for the condition; tells whether it came true. */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(20);
        }
        return true;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
