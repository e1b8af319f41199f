/*
 * Mixes up to 32 PCM sample channels and an optional MidiDecoder's chip output into 48 kHz, 16-bit
 * stereo, and streams it to a Java Sound line on a dedicated thread. Caller threads only append
 * Command objects to cmds under its lock. The audio thread drains that queue and applies each
 * command. It then asks the decoder how many nanoseconds to advance, and generates and pushes one
 * frame for every 20833 ns of that time. start() launches the thread and blocks until the line is
 * opened and the queue has been drained once; end() queues a stop and blocks until the line is
 * closed.
 */
package client.audio;

import common.log.Log;
import common.util.BaseEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class AudioInterface implements Runnable {
    
	private final Thread thread;
	
    /**
     * Stays null when the device could not be opened; write() then discards all output.
     */
    private SourceDataLine line;
    /**
     * Frames per device write; buffer holds blocksize frames of 4 bytes each.
     */
    private final int blocksize;
    /**
     * Requested device buffer size in bytes; 0 means none is requested.
     */
    private final int devbufsize;
    private final byte[] buffer;
    /**
     * Index of the next free frame slot in buffer.
     */
    private int smppos;
    
    /**
     * Limiter divisor: starts at full scale and rises above it only after a mix that would clip
     * (see generate()).
     */
    private long peak = Short.MAX_VALUE;
    private boolean opened;
    /**
     * Set on the caller's thread by start()/end() and cleared by the audio thread; the caller
     * polls it.
     */
    private boolean waiting;
    
    /**
     * Shared between caller threads and the audio thread, so every access holds its lock.
     */
    private final List<Command> cmds = new ArrayList<>();
    /**
     * Per-Volume gain, indexed by ordinal, from 0 to 32767, where 32767 is unity.
     */
    private final short[] volumes = new short[Volume.VALUES.length];
    private final Channel[] channels = new Channel[32];
    private final short[] data = new short[2]; // 0-L, 1-R
    private MidiDecoder mid;
    
    
    /**
     * Serializes the current frame as little-endian 16-bit left then right: z=0 and z=1 take the
     * low and high byte of data[0], and z=2 and z=3 those of data[1], matching the signed
     * little-endian format opened in run().
     */
    private void push() {
        
        for(int z = 0; z < 4; z ++)
            buffer[smppos * 2 * 2 + z] = (byte) (data[z >> 1] >> (z & 1) * 8 & 255);
        
        // Once blocksize frames are buffered, they go to the device in one call.
        if(++ smppos == blocksize) {
            write(buffer, blocksize);
            smppos = 0;
        }
        
    }
    
    /**
     * Sends samples frames from data, capped per call to one block and to what the line reports
     * available. It loops, retrying while the line is full, until every byte is accepted.
     */
    private void write(byte[] data, int samples) {
        if(line == null) return;
        
        final int channels = 2;
        final int bytes = 2;
        int total = 0;
        int step;
        // Frames to bytes: 2 channels × 2 bytes, so 256 frames are 1024 bytes.
        samples *= bytes * channels;
        step = blocksize * bytes * channels;
        
        while(samples > 0) {
            step = samples < step ? samples : step;
            
            int avail = line.available();
            avail = avail < step ? avail : step;
            
            final int rc = line.write(data, total, avail);
            if(rc > 0) {
                total += rc;
                samples -= rc;
            }
        }
        
    }
    
    /**
     * Returns the nanoseconds of audio to render next: the decoder's tick length while it runs,
     * otherwise 1000. A negative decoder result means it has finished, so it is dropped and
     * alGetMidi() then returns null.
     */
    private long process() {
        if(mid != null) {
            long time = mid.process();
            
            if(time < 0) {
                mid = null;
            } else return time;
        }
        
        return 1000;
    }
    
    private void generate() {
        long data0 = 0, data1 = 0;
        
        // MIDI-chip-data
        if(mid != null) {
            int[] data = mid.chip.generate();
            // Both gains range up to 32767, so the product is divided back by 32767² after mixing.
            final long vol = (long) this.volumes[Volume.MUSIC.ordinal()] * this.volumes[Volume.MASTER.ordinal()];
            data0 += data[0] * vol;
            data1 += data[1] * vol;
        }
        
        // PCM-data
        for(int z = 0; z < this.channels.length; z ++) {
            final Channel channel = this.channels[z];
            if(!channel.run) continue;
            
            // Sample × channel level × (type gain × master / 32767). With all three at 32767 this
            // is sample × 32767², which the shared division below turns back into the sample
            // value.
            final long dat = (long) channel.buffer[channel.pos] * channel.level * ((long) this.volumes[channel.type] * this.volumes[Volume.MASTER.ordinal()] / Short.MAX_VALUE);
            data0 += dat;
            data1 += dat;
            
            // At the end of its buffer, a looping channel restarts from 0; a one-shot channel
            // stops and clears load, which alPlaying() reports.
            if(++ channel.pos >= channel.buffer.length) {
                channel.pos = 0;
                
                if(!channel.loop) {
                    channel.load = false;
                    channel.run = false;
                }
                
            }
            
        }
        
        data0 /= Short.MAX_VALUE * Short.MAX_VALUE;
        data1 /= Short.MAX_VALUE * Short.MAX_VALUE;
        // Soft limiter: a frame louder than full scale raises peak to its amplitude, and each
        // quieter frame lowers peak by 3. For example, a frame at 65534 sets peak to 65534, which
        // halves the output; falling back to 32767 then takes about 10923 frames, roughly 0.23 s
        // at 48 kHz.
        final long div = Math.max(Math.abs(data0), Math.abs(data1));
        if(div > Short.MAX_VALUE) peak = Math.max(peak, div);
        else if(peak > Short.MAX_VALUE) peak = Math.max(peak - 3, Short.MAX_VALUE);
        this.data[0] = (short) (data0 * Short.MAX_VALUE / peak);
        this.data[1] = (short) (data1 * Short.MAX_VALUE / peak);
        
    }
    
    /**
     * Applies one queued command on the audio thread. addr is a channel index or a Volume ordinal.
     * For PLAY, param carries the Volume ordinal in its low 8 bits and the loop flag in bit 0x100.
     */
    private void dispatch(final Object buf, final Cmd op, final short addr, final int param) {
        
        switch(op) {
        case QUERY:
            // Its only effect is to release start(), proving the thread has opened the line and
            // reached the queue.
            waiting = false;
            break;
        case VOLUME:
            this.volumes[addr] = (short) param;
            break;
        case PLAY:
            // A PLAY with no buffer changes nothing.
            if(buf != null) {
                this.channels[addr].buffer = (short[]) buf;
                this.channels[addr].pos = 0;
                this.channels[addr].type = param & 0xFF;
                this.channels[addr].run = this.channels[addr].load = true;
                this.channels[addr].loop = (param & 0x100) != 0;
            }
            break;
        case BREAK:
            this.channels[addr].run = this.channels[addr].load = false;
            break;
        case LEVEL:
            channels[addr].level = param;
            break;
        case MIDI:
            mid = (MidiDecoder) buf;
            break;
        default: break;
        }
        
    }
    
    @Override
    public void run() {
        
        // PARAMETER
        
        AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 48000, 16, 2, 4, 48000, false);
        // A devbufsize of 0 passes AudioSystem.NOT_SPECIFIED (-1) instead of a size.
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, format, this.devbufsize == 0 ? -1 : this.devbufsize);
        
        try {
            this.line = (SourceDataLine) AudioSystem.getLine(info);
            this.line.open(format, this.devbufsize == 0 ? -1 : this.devbufsize);
        } catch(Exception x) {
            // On failure the loop still runs, consuming commands and pacing the decoder, but
            // write() drops the audio and opened stays false.
            this.line = null;
            Log.SOUND.error(x, "Konnte Audiogerät nicht öffnen");
        }
        
        if(this.line != null) this.line.start();
        this.opened = this.line != null;
        
        long elapsed = 0;
        // Integer nanoseconds per frame: 1000000000 / 48000 = 20833.
        long sampletime = 1000000000 / 48000;
        
        for(boolean running = true; running; ) {
            
            // COMMANDS
            
            synchronized(this.cmds) {
                // Every queued command is applied before the next batch of frames; commands queued
                // after a STOP in the same batch are still dispatched.
                while(!this.cmds.isEmpty()) {
                    Command cmd = this.cmds.remove(0);
                    
                    if(cmd.command == Cmd.STOP) running = false;
                    else dispatch(cmd.buffer, cmd.command, cmd.address, cmd.param);
                }
            }
            
            // PROCESS
            
            elapsed += process();
            
            // SAMPLE
            
            while(elapsed >= sampletime) {
                // A 1041 µs decoder tick adds 1041000 ns, which yields 49 frames, with the
                // remaining 20183 ns carried into the next tick.
                elapsed -= sampletime;
                generate();
                push();
            }
            
        }
        
        // ENDE
        
        if(this.smppos != 0) write(this.buffer, this.smppos);
        
        // The partial last block has just been flushed; drain lets the device play out queued
        // audio before the line stops and closes.
        if(this.line != null) {
        	this.line.drain();
        	this.line.stop();
        	this.line.close();
        }
        
        this.line = null;
        // Releases end(), which polls this flag.
        this.waiting = false;
        
    }
    
    /**
     * With audio disabled there is no thread, so nothing is queued.
     */
    private void instruct(final Object obj, final Cmd command, final int addr, final int param) {
        if(this.thread == null) return;
        
        Command cmd = new Command();
        cmd.command = command;
        cmd.address = (short) addr;
        cmd.param = param;
        cmd.buffer = obj;
        
        synchronized(this.cmds) {
            this.cmds.add(cmd);
        }
        
    }
    
    /**
     * Each channel's level starts at 0, so it stays silent until alGain sets one; all volumes
     * start at 32767.
     */
    public AudioInterface(final int blocksize, final int devbufsize, final boolean disabled) {
        this.blocksize = blocksize;
        this.devbufsize = devbufsize;
        this.buffer = new byte[this.blocksize * 2 * 2];
        this.thread = disabled ? null : new Thread(this, "Audio Thread");
        for(int z = 0; z < this.channels.length; z++) this.channels[z] = new Channel();
        Arrays.fill(this.volumes, Short.MAX_VALUE);
    }
    
    /**
     * Returns false at once when audio is disabled. Otherwise it polls every millisecond until the
     * QUERY round trip completes, then reports whether the device opened.
     */
    public boolean start() {
        if(this.thread == null) return false;
        this.thread.start();
        
        this.waiting = true;
        instruct(null, Cmd.QUERY, 0, 0);
        
        while(waiting)
            try { Thread.sleep(1); } catch(InterruptedException e) { }
        return this.opened;
    }
    
    /**
     * The result is whether the device had opened, not whether stopping succeeded.
     */
    public boolean end() {
        if(this.thread == null) return false;
        
        this.waiting = true;
        instruct(null, Cmd.STOP, 0, 0);
        
        while(this.waiting)
            try { Thread.sleep(1); } catch(InterruptedException e) { }
        return this.opened;
    }
    
    public void alSetVolume(final Volume channel, final short volume) {
        instruct(null, Cmd.VOLUME, channel.ordinal(), volume);
    }
    
    public void alSourcePlay(final int source, final short[] buffer, final Volume channel, final boolean loop) {
        // load is set on the caller's thread so that alPlaying() is true immediately, before the
        // audio thread sees the command.
        this.channels[source].load = true;
        instruct(buffer, Cmd.PLAY, source, channel.ordinal() | (loop ? 0x100 : 0));
    }
    
    public void alSourceStop(final int source) {
        this.channels[source].load = false;
        instruct(null, Cmd.BREAK, source, 0);
    }
    
    public boolean alPlaying(final int source) {
        return this.channels[source].load;
    }
    
    public void alGain(final int source, final float value) {
        // A gain of 1.0 maps to level 32767, which is unity in generate(); 0.5 gives 16383.
        instruct(null, Cmd.LEVEL, source, (int) (value * Short.MAX_VALUE));
    }
    
    public void alMidi(final MidiDecoder midi) {
        instruct(midi, Cmd.MIDI, 0, 0);
    }
    
    /**
     * Read from the caller's thread; becomes null once the audio thread drops a finished decoder.
     */
    public MidiDecoder alGetMidi() {
        return mid;
    }
    
    private static class Command {
        
        Object buffer;
        Cmd command;
        short address;
        int param;
    }
    
    private static class Channel {
        
        short[] buffer;
        int pos;
        int level;
        int type;
        boolean loop;
        boolean run;
        boolean load;
    }
    
    private enum Cmd implements BaseEnum<Cmd> { STOP, QUERY, VOLUME, PLAY, BREAK, LEVEL, MIDI }
    
}
