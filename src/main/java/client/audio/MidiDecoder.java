/*
 * Plays a multi-track MIDI sequence taken from an SPacketPlayMidi through an OPLChip. The
 * constructor wraps each track's bytes in a Track cursor and builds the chip plus the MidiHandle
 * that turns channel events into chip voices. Each process() call advances the sequence by one
 * tick: tick() walks every track and feeds due events through process(Track) and processMeta to
 * the handle. process() then returns that tick's length in nanoseconds, which tells the caller how
 * much audio to synthesize from chip. After all tracks end, it can let voices decay, restart the
 * sequence, or return -1.
 */
package client.audio;

import common.log.Log;
import common.packet.SPacketPlayMidi;
import common.sound.Instrument;

import java.util.Arrays;

public class MidiDecoder {
    
    /**
     * Status bytes of channel and system events; channel events are matched on their high nibble
     * only.
     */
    private static final byte
        midev_noteoff     = (byte) 0x80,
        midev_noteon      = (byte) 0x90,
        midev_aftertouch  = (byte) 0xA0,
        midev_control     = (byte) 0xB0,
        midev_progchg     = (byte) 0xC0,
        midev_chnpressure = (byte) 0xD0,
        midev_pitchbend   = (byte) 0xE0,
        midev_sysex       = (byte) 0xF0,
        midev_songpos     = (byte) 0xF2,
        midev_songsel     = (byte) 0xF3,
        midev_tunereq     = (byte) 0xF6,
        midev_endsysex    = (byte) 0xF7,
        midev_clock       = (byte) 0xF8,
        midev_start       = (byte) 0xFA,
        midev_continue    = (byte) 0xFB,
        midev_stop        = (byte) 0xFC,
        midev_actsense    = (byte) 0xFE,
        midev_meta        = (byte) 0xFF
                                      ;
    
    /**
     * Meta-event type bytes, read after a 0xFF status byte.
     */
    private static final byte
        midmt_seqnum      = 0x00,
        midmt_text        = 0x01,
        midmt_copyright   = 0x02,
        midmt_trackname   = 0x03,
        midmt_instrname   = 0x04,
        midmt_lyric       = 0x05,
        midmt_marker      = 0x06,
        midmt_cuepoint    = 0x07,
        midmt_chnprefix   = 0x20,
        midmt_endtrack    = 0x2F,
        midmt_tempo       = 0x51,
        midmt_smpte       = 0x54,
        midmt_timesig     = 0x58,
        midmt_keysig      = 0x59,
        midmt_seqspec     = 0x7F
                                      ;
    
    public final Track[] tracks;
    public final int tpqn;
    public final OPLChip chip;
    public final MidiHandle bank;
    public final boolean nowait;
    public final boolean repeat;
    /**
     * Microseconds per quarter note, changed by tempo meta events.
     */
    public int uspb;
    /**
     * Microseconds per tick: uspb / tpqn.
     */
    public int ticktime;
    /**
     * Sum of ticktime over every tick played, in microseconds.
     */
    public long time;
    public int tick;
    public boolean playing;
    public boolean debug;
    
    /**
     * Read cursor over one track's bytes; every reader stops at size instead of throwing, and a
     * single readByte past the end gives 0.
     */
    public class Track {
        byte[] buffer;
        int size;
        int pos;
        /**
         * Last status byte seen, reused for running status.
         */
        byte status;
        boolean ending;
        /**
         * Ticks left before this track's next event.
         */
        int wait;
        int trknum;
        
        private Track() {
        }
        
        /**
         * Big-endian: readShort of 0x12 0x34 ORs in 0x12, shifts to 0x1200, then ORs in 0x34 to
         * give 0x1234. readInt and readInt24 do the same over 4 and 3 bytes.
         */
        public int readInt() { 
            int value = 0;
            for(int h = 0; h < 4 && pos < size; h++) {
                value |= buffer[pos++] & 0xFF;
                value <<= h < 3 ? 8 : 0;
            }
            return value;
        }
        
        public int readInt24() { 
            int value = 0;
            for(int h = 0; h < 3 && pos < size; h++) {
                value |= buffer[pos++] & 0xFF;
                value <<= h < 2 ? 8 : 0;
            }
            return value;
        }
        
        public short readShort() { 
            short value = 0;
            for(int h = 0; h < 2 && pos < size; h++) {
                value |= buffer[pos++] & 0xFF;
                value <<= h < 1 ? 8 : 0;
            }
            return value;
        }
        
        public byte readByte() { 
            byte value = 0;
            if(pos < size) value = buffer[pos++];
            return value;
        }
        
        /**
         * The whole array is zero-filled first, so entries beyond len or beyond the track end stay
         * 0.
         */
        public void readData(int len, byte[] chars) {
            Arrays.fill(chars, (byte) 0);
            for(int h = 0; h < len && pos < size; h++) {
                chars[h] = buffer[pos++];
            }
        }
        
        /**
         * Variable-length quantity of 7 bits per byte, most significant first, continuing while
         * the top bit is set. For example, 0x81 0x00 gives 1 and then (1 << 7) + 0 = 128. A single
         * byte below 0x80 is its own value, and an exhausted track gives 0.
         */
        public int readVarLen() { 
            if(pos >= size) return 0;
            byte bt; int value;
            if(((value = buffer[pos++] & 0xFF) & 0x80) != 0) {
                value &= 0x7F;
                do {
                    if(pos >= size) break;
                    value = (value << 7) + ((bt = buffer[pos++]) & 0x7F);
                } while((bt & 0x80) != 0);
            }
            return value;
        }
    }
    
    /**
     * Tracks reference the arrays the packet returns. Tempo starts at the MIDI default of 500000
     * µs per quarter note (120 beats per minute), and the chip runs at 48000 Hz to match the audio
     * output.
     */
    public MidiDecoder(SPacketPlayMidi packet, int voices, Instrument[] bank) {
        this.tracks = new Track[packet.getTracks().length];
        for(int trk = 0; trk < packet.getTracks().length; trk ++) {
            byte[] data = packet.getTracks()[trk];
            Track track = this.tracks[trk] = new Track();
            track.buffer = data;
            track.trknum = trk;
            track.size = data.length;
        }
        this.tpqn = packet.getTicksPerQuarterNote();
        this.nowait = packet.getNoWaiting();
        this.repeat = packet.getRepeat();
        setTempo(500000);
        this.chip = new OPLChip(48000, voices, packet.getVelocityFunction(), 0, false, false);
        this.bank = new MidiHandle(this.chip, bank, packet.getKeepVoices(), packet.getUseUnknown(), packet.getPercussionSwitchable(), packet.getPitchBendRange(), packet.getPercussionChannels());
        this.playing = true;
    }
    
    /**
     * Rewinds every track, restores the default tempo and resets chip and handle, so a repeat
     * starts again from the first byte of each track.
     */
    private void reset() {
        this.time = 0;
        this.tick = 0;
        
        for(Track track : this.tracks) {
            track.pos = 0;
            track.status = 0;
            track.ending = false;
            track.wait = 0;
        }
        
        setTempo(500000);
        this.chip.reset();
        this.bank.reset(this.chip);
        this.playing = true;
    }
    
    /**
     * Integer division: 500000 / 480 ticks per quarter note gives 1041 µs per tick. A tpqn of 0
     * throws ArithmeticException here.
     */
    private void setTempo(int tempo) {
        this.uspb = tempo;
        this.ticktime = this.uspb / this.tpqn;
    }
    
    private void log(final String fmt, Object... args) {
        Log.SOUND.info(fmt, args);
    }
    
    private void debug(final String fmt, Object... args) {
        if(this.debug) Log.SOUND.debug(fmt, args);
    }
    
    @SuppressWarnings("unused")
	private void processMeta(final Track trk) {
        final byte meta = trk.readByte();
        final int size = trk.readVarLen();
        
        switch(meta) {
        case midmt_seqnum:
            if(size == 0) {
                debug("MIDI Spur #%d Sequenz-Nummer = %d (eigene)", trk.trknum, trk.trknum); break;
            }
            if(size != 2) {
                trk.pos += size;
                log("MIDI Spur #%d Meta-Event 0x%02x - erwartet %d, hat %d", trk.trknum, meta, 2, size);
                break;
            }
            final int sqnum = trk.readShort();
            debug("MIDI Spur #%d Sequenz-Nummer = %d", trk.trknum, sqnum);
            break;
        case midmt_trackname:
        case midmt_instrname:
        case midmt_text:
        case midmt_copyright:
        case midmt_lyric:
        case midmt_marker:
        case midmt_cuepoint:
            // Clamped to the bytes left in the track, so a text event declared longer than the
            // track reads only what remains.
            final int tlen = Math.max(0, Math.min(size, trk.size - trk.pos));
            final byte[] dt = new byte[tlen + 1];
            dt[tlen] = 0;
            trk.readData(tlen, dt);
            debug("MIDI Text (%d): %s", meta, new String(dt));
            break;
        case midmt_chnprefix:
            if(size != 1) {
                trk.pos += size;
                log("MIDI Spur #%d Meta-Event 0x%02x - erwartet %d, hat %d", trk.trknum, meta, 1, size);
                break;
            }
            final byte cprefix = trk.readByte();
            debug("MIDI Spur #%d Kanal-Präfix = %d", trk.trknum, cprefix);
            break;
        case midmt_endtrack:
            trk.pos += size;
            // tick() skips tracks marked as ending.
            trk.ending = true;
            debug("MIDI Spur #%d Ende erreicht", trk.trknum);
            break;
        case midmt_tempo:
            if(size != 3) {
                trk.pos += size;
                log("MIDI Spur #%d Meta-Event 0x%02x - erwartet %d, hat %d", trk.trknum, meta, 3, size);
                break;
            }
            // Three bytes of microseconds per quarter note; the debug line converts this to beats
            // per minute, e.g. 60000000 / 500000 = 120.
            setTempo(trk.readInt24());
            debug("MIDI Tempo = %d", 60000000 / this.uspb);
            break;
        case midmt_smpte:
            if(size != 5) {
                trk.pos += size;
                log("MIDI Spur #%d Meta-Event 0x%02x - erwartet %d, hat %d", trk.trknum, meta, 5, size);
                break;
            }
            trk.pos += 5;
            debug("MIDI SMPTE-Event (nicht unterstützt)");
            break;
        case midmt_timesig:
            if(size != 4) {
                trk.pos += size;
                log("MIDI Spur #%d Meta-Event 0x%02x - erwartet %d, hat %d", trk.trknum, meta, 4, size);
                break;
            }
            final byte n = trk.readByte();
            // The denominator is stored as a power of two: a stored 2 gives 1 << 2 = 4.
            final int d = 1 << trk.readByte();
            final byte c = trk.readByte();
            final byte b = trk.readByte();
            debug("MIDI Takt-Signatur = %d/%d - %d CPC - %d 32PQ", n, d, c, b);
            break;
        case midmt_keysig:
            if(size != 2) {
                trk.pos += size;
                log("MIDI Spur #%d Meta-Event 0x%02x - erwartet %d, hat %d", trk.trknum, meta, 2, size);
                break;
            }
            final byte s = trk.readByte();
            final byte m = trk.readByte();
            debug("MIDI Noten-Signatur = %d - %s", s, m == 0 ? "MAJOR" : m == 1 ? "MINOR" : "- ? -");
            break;
        case midmt_seqspec:
            trk.pos += size;
            debug("MIDI Spur #%d Sequenzer-Daten empfangen - %d Bytes", trk.trknum, size);
            break;
        default:
            trk.pos += size;
            debug("MIDI Spur #%d Meta-Event 0x%02x (%d)", trk.trknum, meta, size);
            break;
        }
    }
    
    @SuppressWarnings("unused")
	private void process(final Track trk, final MidiHandle bank) {
        if(trk.pos >= trk.size) return;
        final byte st = trk.buffer[trk.pos++];
        // Java bytes are signed, so a status byte (top bit set) is negative and a data byte is
        // not.
        byte status;
        // running status: reuse the previous status, the byte read is data
        if(st < 0) trk.status = status = st; else { status = trk.status; trk.pos--; }
        
        // System messages (0xF0 to 0xFF) are matched on the whole byte. All others are matched on
        // the high nibble, with the low nibble as channel 0 to 15, logged as 1 to 16.
        if((byte) (status & 0xF0) != midev_sysex) switch((byte) (status & 0xF0)) {
        case midev_noteoff:
            final byte o_channel = (byte) (status & 0x0F);
            final byte o_key = trk.readByte();
            final byte o_velocity = trk.readByte();
            bank.noteoff(o_channel, o_key, o_velocity);
            debug("MIDI Note-Aus - C%02d N%03d V%03d", o_channel + 1, o_key, o_velocity);
            break;
        case midev_noteon:
            final byte channel = (byte) (status & 0x0F);
            final byte key = trk.readByte();
            final byte velocity = trk.readByte();
            // A note-on with velocity 0 is handled as a note-off, a common MIDI encoding for
            // releases.
            if(velocity == 0) bank.noteoff(channel, key, velocity);
            else bank.noteon(channel, key, velocity);
            debug("MIDI Note-An - C%02d N%03d V%03d", channel + 1, key, velocity);
            break;
        case midev_aftertouch:
            final byte a_channel = (byte) (status & 0x0F);
            final byte a_pressure = trk.readByte();
            debug("MIDI Aftertouch - C%02d P%03d", a_channel + 1, a_pressure);
            break;
        case midev_control:
            final byte c_channel = (byte) (status & 0x0F);
            final byte control = trk.readByte();
            final byte cvalue = trk.readByte();
            bank.control(c_channel, control, cvalue);
            debug("MIDI Controller - C%02d N%03d V%03d", c_channel + 1, control, cvalue);
            break;
        case midev_progchg:
            final byte p_channel = (byte) (status & 0x0F);
            final byte program = trk.readByte();
            bank.progchange(p_channel, program);
            debug("MIDI Programm - C%02d P%03d", p_channel + 1, program);
            break;
        case midev_chnpressure:
            final byte cp_channel = (byte) (status & 0x0F);
            final byte cpressure = trk.readByte();
            debug("MIDI Kanal-Druck - C%02d P%03d", cp_channel + 1, cpressure);
            break;
        case midev_pitchbend:
            final byte pb_channel = (byte) (status & 0x0F);
            // Two 7-bit data bytes, low first, form a 14-bit value centred on 0x2000. For example,
            // 0x00 0x40 gives 0x40 << 7 = 0x2000, so a pitch of 0; the full range is -8192 to
            // 8191.
            final short pb = (short) ((short) trk.readByte() | ((short) trk.readByte()) << 7);
            final short pitch = (short) (pb - 0x2000);
            bank.pitchbend(pb_channel, pitch);
            debug("MIDI Pitch-Bend - C%02d P%03d", pb_channel + 1, pitch);
            break;
        default: break;
        } else switch((byte) (status & 0xFF)) {
        case midev_sysex:
            // Sysex payloads are skipped by their variable-length size.
            final int slen = trk.readVarLen();
            trk.pos += slen;
            debug("MIDI Sysex (Normal) mit Länge = %d", slen);
            break;
        case midev_endsysex:
            final int elen = trk.readVarLen();
            trk.pos += elen;
            debug("MIDI Sysex (Escape) mit Länge = %d", elen);
            break;
        case midev_clock: case midev_start: case midev_continue: case midev_stop:
        case midev_actsense:
            debug("MIDI Status %d", status);
            break;
        case midev_songpos:
            debug("MIDI Song-Position = %d", (short) trk.readByte() | ((short) trk.readByte()) << 7);
            break;
        case midev_songsel:
            debug("MIDI Song-Auswahl = %d", trk.readByte());
            break;
        case midev_tunereq:
            debug("MIDI Stimmung angefordert, nichts zu tun?!");
            break;
        case midev_meta:
            processMeta(trk);
            break;
        default:
            log("MIDI Status unbekannt: 0x%02x", status);
            break;
        }
        
    }
    
    /**
     * Advances every unfinished track by one tick and returns true while any track is still
     * running. A track at position 0 first reads its initial delta-time without processing. After
     * that, each pass processes one event and reads the next delta, repeating while the delta is 0
     * so that simultaneous events fire in the same tick.
     */
    private boolean tick(final MidiHandle bank) {
        boolean end = true;
        
        for(int trk = 0; trk < tracks.length; trk ++) {
            final Track track = tracks[trk];
            if(track.ending) continue;
            
            // A delta of 3 read now counts down to 2 and 1 on the next two ticks and reaches 0 on
            // the third, when the event is processed.
            if(track.wait <= 0 || --track.wait <= 0) do {
                
                // An empty track has nothing to read, so processing it goes straight to the
                // early-end check below and ends it on the first tick.
                if(track.pos > 0 || track.size == 0) {
                    process(track, bank);
                    
                    // Ends a track that runs out of bytes without an end-of-track event; otherwise
                    // readVarLen would keep returning 0 and the do-loop would never exit.
                    if(!track.ending && track.pos >= track.size) {
                        log("MIDI Spur #%d endete zu früh", track.trknum);
                        track.ending = true;
                    }
                    
                    if(track.ending) break;
                    
                }
                
                track.wait = track.readVarLen();
            } while(track.wait <= 0);
            
            // end stays true only if every track has ended.
            end &= track.ending;
        }
        
        // tick and time advance only on ticks where some track was active.
        if(!end) {
            this.tick ++;
            this.time += this.ticktime;
        }
        return !end;
    }
    
    /**
     * Returns nanoseconds for the caller to render: ticktime × 1000 after a tick, 1000 while idle,
     * or -1 when done. After the last tick all notes are released. Without nowait, it keeps
     * returning 1000 while the chip still sounds so that notes can decay; after that, repeat
     * restarts the sequence, otherwise -1 ends it.
     */
    public long process() {
        // Precedence: playing || (!nowait && chip.isPlaying()).
        if(this.playing || !this.nowait && this.chip.isPlaying()) {
            if(this.playing && tick(this.bank)) return ticktime * 1000L;
            else if(this.playing) {
                // End
                this.playing = false;
                if(this.bank != null) this.bank.alloff();
            }
        } else if(this.repeat) reset();
        else return -1;
        return 1000; // 1u - if paused or not playing (nowait/repeat)
    }
    
    public void setDebug(boolean debug) {
        if(this.tracks == null) return;
        this.debug = debug;
    }
    
}
