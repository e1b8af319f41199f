package client.audio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import common.packet.SPacketPlayMidi;
import common.sound.Instrument;
import common.sound.Operator;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MidiDecoderTest {
    @Test
    void noteOnSoundsThroughChip() {
        Operator modulator = new Operator(1, 40, 0, 15, 4, 4, 8, false, false, true, false, 0, 0, 0);
        Operator carrier = new Operator(1, 0, 0, 15, 4, 2, 8, false, false, true, false, 0, 0, 0);
        Instrument[] bank = new Instrument[256];
        Arrays.fill(bank, new Instrument(0, 0, 0, modulator, carrier));
        // A4 on at once, off after 96 ticks, then the end of the track.
        byte[] track = {0x00, (byte)0x90, 69, 100, 0x60, (byte)0x80, 69, 0, 0x00, (byte)0xFF, 0x2F, 0x00};
        SPacketPlayMidi packet = new SPacketPlayMidi("test", 96, false, 0, false, false, false, 2, 0, new int[] {10}, new byte[][] {track}, false);
        MidiDecoder midi = new MidiDecoder(packet, 4, bank);
        midi.process();
        int peak = 0;
        for(int n = 0; n < 4800; n++) {
            peak = Math.max(peak, Math.abs(midi.chip.generate()[0]));
        }
        assertTrue(peak > 1000);
    }
}
