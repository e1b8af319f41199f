package client.audio;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a whole Ogg Vorbis stream with JOrbis into the format the mixer plays: mono, signed
 * 16 bit, 48000 Hz. Channels are averaged, and other rates are resampled linearly.
 */
public class CodecJOrbis {
    private static final int RATE = 48000;
    private static final int CHUNK = 4096;

    /**
     * Reads until the page marked as last or the end of the input, whichever comes first, and
     * returns count * 48000 / rate samples.
     */
    public static short[] readAll(InputStream in) throws IOException {
        SyncState sync = new SyncState();
        StreamState stream = new StreamState();
        Page page = new Page();
        Packet packet = new Packet();
        Info info = new Info();
        Comment comment = new Comment();
        DspState dsp = new DspState();
        Block block = new Block(dsp);
        sync.init();
        info.init();
        comment.init();

        // The decoder fills pcm[0] with one array per channel, and index with each channel's start
        // offset in it.
        float[][][] pcm = new float[1][][];
        int[] index = null;
        float[] mono = new float[CHUNK];
        int count = 0;
        // The first three packets are the identification, comment and setup headers.
        int headers = 0;
        long end = -1L;
        boolean eos = false;

        while(!eos) {
            int result = sync.pageout(page);
            if(result == 0) {
                // No complete page is buffered yet, so up to CHUNK more bytes are fed to the sync
                // layer; an empty read ends decoding even without a last page.
                int offset = sync.buffer(CHUNK);
                int read = in.read(sync.data, offset, CHUNK);
                if(read <= 0)
                    break;
                sync.wrote(read);
                continue;
            }
            // A negative result is a gap in the data; the next page is synced again.
            if(result < 0)
                continue;
            // Each beginning page sets the stream state up again, with its own serial number.
            if(page.bos() != 0)
                stream.init(page.serialno());
            stream.pagein(page);
            eos = page.eos() != 0;
            // A granule position of -1 means no packet ends on this page, so the last known one is
            // kept.
            if(page.granulepos() >= 0L)
                end = page.granulepos();

            while((result = stream.packetout(packet)) != 0) {
                if(result < 0)
                    continue;
                if(headers < 3) {
                    // Any of the first three packets that is not a Vorbis header ends decoding
                    // with an exception.
                    if(info.synthesis_headerin(comment, packet) < 0)
                        throw new IOException("Keine Vorbis-Daten");
                    if(++headers == 3) {
                        dsp.synthesis_init(info);
                        block.init(dsp);
                        // Only allocated once the headers are read, because info.channels is not
                        // known before.
                        index = new int[info.channels];
                    }
                    continue;
                }
                // A packet that fails to decode is skipped, but samples already queued are still
                // drained below.
                if(block.synthesis(packet) == 0)
                    dsp.synthesis_blockin(block);
                int samples;
                while((samples = dsp.synthesis_pcmout(pcm, index)) > 0) {
                    // The buffer doubles, or grows to the exact need if that is more; e.g. 4096
                    // becomes 8192.
                    if(count + samples > mono.length) {
                        float[] grown = new float[Math.max(mono.length * 2, count + samples)];
                        System.arraycopy(mono, 0, grown, 0, count);
                        mono = grown;
                    }
                    for(int n = 0; n < samples; n++) {
                        float sum = 0.0f;
                        for(int ch = 0; ch < info.channels; ch++) {
                            sum += pcm[0][ch][index[ch] + n];
                        }
                        // The average keeps full scale: channels of 0.5 and -0.5 give 0.
                        mono[count++] = sum / info.channels;
                    }
                    // Marks the samples as used; without it synthesis_pcmout hands out the same
                    // samples again.
                    dsp.synthesis_read(samples);
                }
            }
        }

        if(headers < 3)
            throw new IOException("Unvollständige Vorbis-Header");
        // The last block is decoded whole; the granule position of the last page gives the true
        // length of the stream.
        if(end >= 0L && end < count)
            count = (int)end;
        // Read before info.clear(), which drops the stream parameters.
        int rate = info.rate;
        stream.clear();
        block.clear();
        dsp.clear();
        info.clear();
        sync.clear();

        // Linear interpolation between neighbouring source samples; e.g. 44100 Hz input gives 48000
        // output samples per 44100 input samples.
        short[] data = new short[(int)((long)count * RATE / rate)];
        for(int n = 0; n < data.length; n++) {
            double pos = (double)n * rate / RATE;
            // pos stays below count because n < count * RATE / rate, so i is always a valid index;
            // only i + 1 needs the guard.
            int i = (int)pos;
            float frac = (float)(pos - i);
            float value = mono[i] * (1.0f - frac) + (i + 1 < count ? mono[i + 1] : mono[i]) * frac;
            // 1.0 becomes 32767; values beyond ±1 are clipped to the short range.
            data[n] = (short)Math.max(-32768, Math.min(32767, (int)(value * 32767.0f)));
        }
        return data;
    }
}
