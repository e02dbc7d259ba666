// Stand-in for the native GIF decoder of pl.droidsonroids.gif:android-gif-drawable
// (libpl_droidsonroids_gif.so), which can't load on the JVM. This Robolectric shadow of
// GifInfoHandle skips the native library and reads the GIF's own header, frame count, frame delays
// and loop count in plain Java, so GifDrawable, GifImageView with a GIF src, start(), stop() and
// reset() work. Pixels are not decoded: the frame bitmap stays blank.
package standin.gif;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /** Frames with no (or a near-zero) delay are shown this long, as browsers do. */
    private static final int DEFAULT_FRAME_DURATION_MS = 100;

    private int width;
    private int height;
    private int[] frameDurations = new int[0];
    private int loopCount;
    private long sourceLength;
    private boolean recycled;
    private int currentFrame;
    private int nextFrame;
    private int currentLoop;
    private boolean completed;

    @Implementation
    protected static void __staticInitializer__() {
        // The real class loads the native library here.
    }

    @Implementation
    protected void __constructor__(byte[] bytes) throws IOException {
        parse(bytes);
    }

    @Implementation
    protected void __constructor__(InputStream stream) throws IOException {
        parse(readAll(stream));
    }

    @Implementation
    protected void __constructor__(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            parse(readAll(in));
        }
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        try (InputStream in = afd.createInputStream()) {
            parse(readAll(in));
        }
    }

    /**
     * Renders the next frame (no pixels) and returns how long it shows, or -1 when the animation
     * stops (single frame, or the GIF's loop count is used up).
     */
    @Implementation
    protected synchronized long renderFrame(Bitmap frameBuffer) {
        // Unlike the library's native decoder, which draws the next frame's pixels into
        // frameBuffer, this shadow never touches the bitmap and only advances the frame index and
        // the loop counter.
        if (completed || frameDurations.length == 0) {
            return -1;
        }
        currentFrame = nextFrame;
        nextFrame = currentFrame + 1;
        if (nextFrame >= frameDurations.length) {
            nextFrame = 0;
            currentLoop++;
            if (frameDurations.length == 1 || (loopCount != 0 && currentLoop >= loopCount)) {
                completed = true;
                return -1;
            }
        }
        return frameDurations[currentFrame];
    }

    @Implementation
    protected synchronized boolean reset() {
        currentFrame = 0;
        nextFrame = 0;
        currentLoop = 0;
        completed = false;
        return true;
    }

    /**
     * This does nothing here, while the library stores the time left on the current frame for
     * restoreRemainder to resume from; the restoreRemainder below therefore answers only 0 or -1.
     */
    @Implementation
    protected synchronized void saveRemainder() {
    }

    /** The next frame renders at once when restarted. */
    @Implementation
    protected synchronized long restoreRemainder() {
        return completed ? -1 : 0;
    }

    @Implementation
    protected synchronized void recycle() {
        recycled = true;
    }

    @Implementation
    protected synchronized boolean isRecycled() {
        return recycled;
    }

    @Implementation
    protected synchronized int getWidth() {
        return width;
    }

    @Implementation
    protected synchronized int getHeight() {
        return height;
    }

    @Implementation
    protected synchronized int getNumberOfFrames() {
        return frameDurations.length;
    }

    @Implementation
    protected synchronized boolean isOpaque() {
        // This is always false in this shadow, whereas the library reports whether the GIF's
        // frames are opaque.
        return false;
    }

    @Implementation
    protected synchronized int getCurrentFrameIndex() {
        return currentFrame;
    }

    @Implementation
    protected synchronized int getCurrentLoop() {
        return currentLoop;
    }

    @Implementation
    protected synchronized int getLoopCount() {
        return loopCount;
    }

    @Implementation
    protected void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Implementation
    protected synchronized boolean isAnimationCompleted() {
        return completed;
    }

    @Implementation
    protected synchronized int getNativeErrorCode() {
        // This is always 0 here, while the library returns the native decoder's last error code;
        // this parser throws IOException instead of recording an error.
        return 0;
    }

    @Implementation
    protected synchronized long getSourceLength() {
        return sourceLength;
    }

    @Implementation
    protected synchronized int getDuration() {
        int sum = 0;
        for (int d : frameDurations) {
            sum += d;
        }
        return sum;
    }

    @Implementation
    protected synchronized int getCurrentPosition() {
        int sum = 0;
        for (int i = 0; i < currentFrame; i++) {
            sum += frameDurations[i];
        }
        return sum;
    }

    @Implementation
    protected synchronized int getFrameDuration(int index) {
        if (index < 0 || index >= frameDurations.length) {
            throw new IndexOutOfBoundsException("Frame index is out of bounds");
        }
        return frameDurations[index];
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Walks the GIF blocks: logical screen size, NETSCAPE2.0 loop count, and one entry per image
     * descriptor with the delay of the graphic control extension before it.
     */
    private void parse(byte[] data) throws IOException {
        GifReader r = new GifReader(data);
        String signature = new String(r.bytes(6), "US-ASCII");
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IOException("Not a GIF file");
        }
        width = r.u16();
        height = r.u16();
        int packed = r.u8();
        r.skip(2); // background colour index, pixel aspect ratio
        if ((packed & 0x80) != 0) {
            r.skip(3 * (1 << ((packed & 7) + 1)));
        }
        List<Integer> durations = new ArrayList<>();
        int delay = 0;
        loop:
        while (r.remaining() > 0) {
            int block = r.u8();
            switch (block) {
                case 0x21: { // extension
                    int label = r.u8();
                    if (label == 0xF9) {
                        int size = r.u8();
                        r.u8(); // packed fields
                        delay = r.u16() * 10;
                        r.skip(size - 3);
                        r.skipSubBlocks();
                    } else if (label == 0xFF) {
                        int size = r.u8();
                        String app = new String(r.bytes(size), "US-ASCII");
                        int sub;
                        while ((sub = r.u8()) != 0) {
                            byte[] subData = r.bytes(sub);
                            if (app.startsWith("NETSCAPE2.0") && sub >= 3 && subData[0] == 1) {
                                loopCount = (subData[1] & 0xFF) | ((subData[2] & 0xFF) << 8);
                            }
                        }
                    } else {
                        r.skipSubBlocks();
                    }
                    break;
                }
                case 0x2C: { // image descriptor
                    r.skip(8); // left, top, width, height
                    int imagePacked = r.u8();
                    if ((imagePacked & 0x80) != 0) {
                        r.skip(3 * (1 << ((imagePacked & 7) + 1)));
                    }
                    r.u8(); // LZW minimum code size
                    r.skipSubBlocks();
                    durations.add(delay <= 10 ? DEFAULT_FRAME_DURATION_MS : delay);
                    delay = 0;
                    break;
                }
                case 0x3B: // trailer
                    break loop;
                default:
                    throw new IOException("Wrong record type in GIF: " + block);
            }
        }
        if (durations.isEmpty()) {
            throw new IOException("GIF has no frames");
        }
        frameDurations = new int[durations.size()];
        for (int i = 0; i < frameDurations.length; i++) {
            frameDurations[i] = durations.get(i);
        }
        sourceLength = data.length;
    }

    private static final class GifReader {
        private final byte[] data;
        private int pos;

        GifReader(byte[] data) {
            this.data = data;
        }

        int remaining() {
            return data.length - pos;
        }

        int u8() throws IOException {
            if (pos >= data.length) {
                throw new IOException("GIF ends too soon");
            }
            return data[pos++] & 0xFF;
        }

        int u16() throws IOException {
            return u8() | (u8() << 8);
        }

        byte[] bytes(int n) throws IOException {
            if (n < 0 || pos + n > data.length) {
                throw new IOException("GIF ends too soon");
            }
            byte[] out = new byte[n];
            System.arraycopy(data, pos, out, 0, n);
            pos += n;
            return out;
        }

        void skip(int n) throws IOException {
            if (n < 0 || pos + n > data.length) {
                throw new IOException("GIF ends too soon");
            }
            pos += n;
        }

        void skipSubBlocks() throws IOException {
            int size;
            while ((size = u8()) != 0) {
                skip(size);
            }
        }
    }
}
