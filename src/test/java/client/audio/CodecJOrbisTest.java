package client.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

class CodecJOrbisTest {
    /**
     * sine.ogg: 0.25 s of a 440 Hz sine at half amplitude, stereo, 44100 Hz (made with sox).
     */
    @Test
    void decodesToMono48kHz() throws Exception {
        short[] data;
        try(InputStream in = CodecJOrbisTest.class.getResourceAsStream("/client/audio/sine.ogg")) {
            data = CodecJOrbis.readAll(in);
        }
        // 0.25 s at 48000 Hz, one value per frame; interleaved stereo or the source rate would
        // give 24000 or 11025.
        assertEquals(12000, data.length, 48);
        double sum = 0.0;
        int crossings = 0;
        for(int n = 0; n < data.length; n++) {
            // Squares are summed in double; an int sum over 12000 values near full scale would
            // overflow.
            sum += (double)data[n] * data[n];
            // A sign change between neighbours counts as one crossing; a value of zero counts as
            // positive.
            if(n > 0 && (data[n - 1] < 0) != (data[n] < 0))
                crossings++;
        }
        // A half-amplitude sine has an RMS of about 0.35 of full scale.
        assertTrue(Math.sqrt(sum / data.length) > 8000.0);
        // 440 Hz over 0.25 s crosses zero about 220 times.
        assertEquals(220, crossings, 10);
    }
}
