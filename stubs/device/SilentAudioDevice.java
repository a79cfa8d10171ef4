/*
 * Offers Java Sound one mixer whose only source line is 44.1 kHz, 16-bit, stereo, signed
 * little-endian PCM; getMixer ignores the info it gets.
 */
package device;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the sound card of a machine that has none: a Java Sound mixer whose output line
 * takes samples at the rate they would play and discards them, so that the host's MIDI
 * synthesizer opens and plays. Registered in META-INF/services; the host's default mixers come
 * first wherever a real card is present.
 */
public class SilentAudioDevice extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Silent audio device", "game", "Discards sound", "1.0") { };
    static final Line.Info LINE = new DataLine.Info(SourceDataLine.class,
            new AudioFormat(44100, 16, 2, true, false));

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return new SilentMixer();
    }

    static class SilentMixer implements Mixer {
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE}; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(SourceDataLine.class); }
        public Line getLine(Line.Info info) { return new SilentLine(); }
        public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    /** Takes written samples at the format's byte rate and drops them. */
    static class SilentLine implements SourceDataLine {
        private AudioFormat format = ((DataLine.Info) LINE).getFormats()[0];
        private int bufferSize;
        private boolean open, running;
        private long frames;

        public void open(AudioFormat f, int size) { format = f; bufferSize = size; open = true; }
        public void open(AudioFormat f) { open(f, (int) f.getFrameRate() * f.getFrameSize() / 2); }
        public void open() { open(format); }

        public int write(byte[] b, int off, int len) {
            int frameBytes = format.getFrameSize();
            try {
                // Sleeps for the full playing time of len bytes: at 44100 frames/s with 4-byte
                // frames, 17640 bytes sleep 100 ms.
                Thread.sleep(len * 1000L / (long) (format.getFrameRate() * frameBytes));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            frames += len / frameBytes;
            return len;
        }

        public void drain() { }
        public void flush() { }
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferSize; }
        /**
         * Always reports the whole buffer as free, where a real line reports only the bytes it can
         * take without blocking.
         */
        public int available() { return bufferSize; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        public long getMicrosecondPosition() { return (long) (frames * 1000000 / format.getFrameRate()); }
        public float getLevel() { return 0; }
        public Line.Info getLineInfo() { return LINE; }
        public void close() { open = false; running = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }
}
