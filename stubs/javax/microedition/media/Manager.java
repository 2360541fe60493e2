/*
 * Stand-in for the phone's audio device. MicroEmulator's Manager plays no AMR, so this class takes
 * its place on the class path ahead of microemu-midp with the one member the MIDlet calls. It reads
 * the stream, refuses missing data or data without the AMR magic, and on start reports on standard
 * output the type and the length it plays instead of sounding it.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    private static final String MAGIC = "#!AMR\n";

    /** Bytes after the header byte of an AMR frame, by frame type (RFC 4867, section 5.3). */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, final String type) throws IOException, MediaException {
        if (stream == null) {
            throw new MediaException("no data to play");
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
            data.write(buffer, 0, n);
        }
        stream.close();
        byte[] bytes = data.toByteArray();
        if (!new String(bytes, 0, Math.min(bytes.length, MAGIC.length()), "US-ASCII").equals(MAGIC)) {
            throw new MediaException("not AMR data");
        }
        int frames = 0;
        for (int i = MAGIC.length(); i < bytes.length; i += 1 + FRAME_BYTES[(bytes[i] >> 3) & 0x0F]) {
            frames++;
        }
        final long millis = frames * 20L;
        return new BasicPlayer() {
            public void start() throws MediaException {
                super.start();
                System.out.println("Playing " + type + ": " + millis + " ms");
            }

            public String getContentType() {
                return type;
            }

            public void close() {
                setState(CLOSED);
            }

            public Control[] getControls() {
                return new Control[0];
            }

            public Control getControl(String controlType) {
                return null;
            }
        };
    }
}
