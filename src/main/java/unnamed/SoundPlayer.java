/*
 * Loads a sound resource into memory and wraps it in an MMAPI Player. The constructor reads "/" +
 * filename + ".b". The first byte picks the content type, and the remaining bytes become the media
 * stream. prepare must run before play: it realizes and prefetches the player and sets the volume.
 * play then starts a single playback. Checked exceptions from these steps leave unchecked through
 * rethrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    public Player player;
    VolumeControl volumeControl;
    /**
     * The sound bytes after the type byte, read fully into memory before the Player is created.
     */
    byte[] data;

    public SoundPlayer(String filename) {
        try {
            // A missing resource gives null here, so the read below throws, and that exception
            // passes out through rethrow.
            InputStream sound = "".getClass().getResourceAsStream("/" + filename + ".b");

            // The first byte of the resource selects the media type
            int type = sound.read();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns -1.
            for (int n; (n = sound.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            this.data = bytes.toByteArray();
            sound.close();
            ByteArrayInputStream stream = new ByteArrayInputStream(this.data);
            // Type values outside 0 to 3 leave player null, so prepare then returns false.
            switch (type) {
                case 0: {
                    this.player = Manager.createPlayer(stream, "audio/x-wav");
                    break;
                }

                case 1: {
                    this.player = Manager.createPlayer(stream, "audio/midi");
                    break;
                }

                case 2: {
                    this.player = Manager.createPlayer(stream, "audio/amr");
                    break;
                }

                case 3: {
                    this.player = Manager.createPlayer(stream, "audio/mpeg");
                }

                break;
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final boolean prepare(int volume) {
        if (this.player == null) {
            return false;
        }

        try {
            this.player.realize();
            this.player.prefetch();
        } catch (Throwable e) {
            throw rethrow(e);
        }
        this.setVolume(volume);

        return true;
    }

    public final boolean play() {
        // A loop count of 1 plays the clip once per start.
        this.player.setLoopCount(1);
        try {
            this.player.start();
        } catch (Throwable e) {
            throw rethrow(e);
        }

        return true;
    }

    public final void setVolume(int level) {
        try {
            if (this.volumeControl == null) {
                // Looked up once and cached. If the Player offers no VolumeControl, volume changes
                // are skipped, and failures are only printed.
                this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            }

            if (this.volumeControl != null) {
                this.volumeControl.setLevel(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Passes checked exceptions on to the caller without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
