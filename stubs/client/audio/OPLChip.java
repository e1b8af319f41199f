// Stand-in for an OPL3 FM-synthesis chip emulation, outside code that no package registry serves.
// This is a small replacement of its own, not that emulation and not modelled on its source: it
// offers only the members MidiDecoder, MidiHandle and AudioInterface use, and makes the samples
// with a plain FM synthesis.
package client.audio;

/**
 * Every voice mixes two or four sine-table operators, each with its own envelope and a frequency
 * taken from the MIDI note, and the voices are summed into one stereo frame per call of
 * generate(). Levels, envelope rates, multipliers, waveforms and feedback take the register ranges
 * the instrument banks use (level 0..63, rates 0..15, multiplier 0..15, waveform 0..7, feedback
 * 0..7).
 */
public class OPLChip {
    private static final int TABLE = 4096;
    private static final int MASK = TABLE - 1;
    private static final float[] SINE = new float[TABLE];
    /** Gain for an attenuation in steps of 1/8 dB, 0 to 128 dB. */
    private static final float[] GAIN = new float[1024];
    private static final float[] MULTIPLIER = {0.5f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 12, 12, 15, 15};
    /** Feedback depth in cycles of the operator's own average output, from none to two cycles. */
    private static final float[] FEEDBACK = {0.0f, 1.0f / 32.0f, 1.0f / 16.0f, 1.0f / 8.0f, 0.25f, 0.5f, 1.0f, 2.0f};
    /** Key scaling in dB per octave above middle C. */
    private static final float[] KSL = {0.0f, 1.5f, 3.0f, 6.0f};
    /** A modulator at full level shifts the phase of the operator it drives by one cycle. */
    private static final float MOD_DEPTH = 1.0f;
    private static final float SILENT = 96.0f;
    private static final int ATTACK = 0, DECAY = 1, SUSTAIN = 2, RELEASE = 3, OFF = 4;

    static {
        for(int i = 0; i < TABLE; i++) {
            SINE[i] = (float)Math.sin(i * 2.0 * Math.PI / TABLE);
        }
        for(int i = 0; i < GAIN.length; i++) {
            GAIN[i] = (float)Math.pow(10.0, -i / 8.0 / 20.0);
        }
    }

    public final OPLChannel[] channel;
    private final int rate;
    private final int velocityFunction;
    private final int[] frame = new int[2];
    private long time;
    private float vibrato;
    private float tremolo;

    /**
     * The last three arguments select options of the original chip emulation that this
     * replacement does not have.
     */
    public OPLChip(int rate, int voices, int velocityFunction, int mode, boolean option1, boolean option2) {
        this.rate = rate;
        this.velocityFunction = velocityFunction;
        this.channel = new OPLChannel[voices];
        for(int i = 0; i < voices; i++) {
            this.channel[i] = new OPLChannel();
        }
    }

    /**
     * One stereo frame, left and right, in the 16-bit range for a single voice at full level.
     */
    public int[] generate() {
        // Vibrato at 6.4 Hz by about 7 cents, tremolo at 3.7 Hz by up to 1 dB.
        this.vibrato = 1.0f + 0.004f * SINE[(int)(this.time * 64L * TABLE / 10L / this.rate) & MASK];
        this.tremolo = 0.5f + 0.5f * SINE[(int)(this.time * 37L * TABLE / 10L / this.rate) & MASK];
        this.time++;
        float left = 0.0f, right = 0.0f;
        for(OPLChannel ch : this.channel) {
            float out = ch.sample();
            left += out * ch.left;
            right += out * ch.right;
        }
        this.frame[0] = (int)(left * 8192.0f);
        this.frame[1] = (int)(right * 8192.0f);
        return this.frame;
    }

    public boolean isPlaying() {
        for(OPLChannel ch : this.channel) {
            if(ch.playing())
                return true;
        }
        return false;
    }

    public void reset() {
        this.time = 0L;
        for(OPLChannel ch : this.channel) {
            for(OPLSlot slot : ch.slots) {
                slot.used = false;
                slot.stage = OFF;
                slot.env = SILENT;
            }
        }
    }

    private static float wave(int form, float phase) {
        int i = (int)(phase * TABLE) & MASK;
        boolean first = i < TABLE / 2;
        switch(form & 7) {
        case 1:
            return first ? SINE[i] : 0.0f;
        case 2:
            return Math.abs(SINE[i]);
        case 3:
            return (i & (TABLE / 2 - 1)) < TABLE / 4 ? Math.abs(SINE[i]) : 0.0f;
        case 4:
            return first ? SINE[(i * 2) & MASK] : 0.0f;
        case 5:
            return first ? Math.abs(SINE[(i * 2) & MASK]) : 0.0f;
        case 6:
            return first ? 1.0f : -1.0f;
        case 7:
            // Waveform 7 here is a linear ramp from +1 down to -1. An OPL3 chip instead gives its
            // exponential "derived square", so timbres that use it will sound different.
            return 1.0f - 2.0f * i / TABLE;
        default:
            return SINE[i];
        }
    }

    /**
     * One voice. Two operators: algorithm bit 0 chooses 0 modulating 1, or both added. Four
     * operators: bit 0 and bit 1 join the pairs 0-1 and 2-3 to a chain 0-1-2-3 (0), 0 + 1-2-3 (1),
     * 0-1 + 2-3 (2) or 0 + 1-2 + 3 (3). Feedback 1 acts on operator 0, feedback 2 on operator 2.
     */
    public class OPLChannel {
        public final OPLSlot[] slots = {new OPLSlot(), new OPLSlot(), new OPLSlot(), new OPLSlot()};
        private int algo;
        private int feedback1;
        private int feedback2;
        private float left;
        private float right;

        /**
         * Starts the setup of a new instrument: the operators that get a note afterwards take part.
         */
        public void setAlgo(int algo, int feedback1, int feedback2) {
            this.algo = algo;
            this.feedback1 = feedback1 & 7;
            this.feedback2 = feedback2 & 7;
            for(OPLSlot slot : this.slots) {
                slot.used = false;
            }
        }

        /**
         * Velocity and volume 0..127, pan -64 (left) to 63 (right); the velocity function of the
         * chip raises the velocity to the power 1 + function.
         */
        public void setLevel(int velocity, int volume, int pan) {
            float gain = (float)Math.pow(velocity / 127.0, 1 + OPLChip.this.velocityFunction) * volume * volume / 16129.0f;
            double angle = (pan + 64) / 128.0 * Math.PI / 2.0;
            this.left = gain * (float)Math.cos(angle);
            this.right = gain * (float)Math.sin(angle);
        }

        public void key(boolean on) {
            for(OPLSlot slot : this.slots) {
                if(!slot.used)
                    continue;
                if(on)
                    slot.start();
                else if(slot.stage != OFF)
                    slot.stage = RELEASE;
            }
        }

        private boolean playing() {
            for(OPLSlot slot : this.slots) {
                if(slot.used && slot.stage != OFF)
                    return true;
            }
            return false;
        }

        private float sample() {
            if(!this.playing())
                return 0.0f;
            OPLSlot[] s = this.slots;
            if(!s[2].used) {
                float m = s[0].out(0.0f, this.feedback1);
                return (this.algo & 1) == 0 ? s[1].out(m * MOD_DEPTH, 0) : m + s[1].out(0.0f, 0);
            }
            switch(this.algo & 3) {
            case 0:
                return s[3].out(s[2].out(s[1].out(s[0].out(0.0f, this.feedback1) * MOD_DEPTH, 0) * MOD_DEPTH, this.feedback2) * MOD_DEPTH, 0);
            case 1:
                return s[0].out(0.0f, this.feedback1) + s[3].out(s[2].out(s[1].out(0.0f, 0) * MOD_DEPTH, this.feedback2) * MOD_DEPTH, 0);
            case 2:
                return s[1].out(s[0].out(0.0f, this.feedback1) * MOD_DEPTH, 0) + s[3].out(s[2].out(0.0f, this.feedback2) * MOD_DEPTH, 0);
            default:
                return s[0].out(0.0f, this.feedback1) + s[2].out(s[1].out(0.0f, 0) * MOD_DEPTH, this.feedback2) + s[3].out(0.0f, 0);
            }
        }
    }

    /**
     * One operator: a waveform at the note's frequency times the multiplier, attenuated by its
     * level, key scaling, tremolo and envelope. The envelope attacks towards full level, decays to
     * the sustain level (3 dB per step) and holds there while the key is down if sustaining is set,
     * otherwise it goes on at the release rate. Offset is in semitones, detune in cents and pitch
     * in ten-thousandths of a semitone; a fixed note replaces the played one.
     */
    public class OPLSlot {
        private boolean tremolo;
        private boolean vibrato;
        private boolean sustaining;
        private boolean ksr;
        private int multiplier;
        private int ksl;
        private int level;
        private int attack;
        private int decay;
        private int sustain;
        private int release;
        private int waveform;
        private int offset;
        private int detune;
        private int fixed = -1;
        private int note;
        private int pitch;

        private boolean used;
        private int stage = OFF;
        private float env = SILENT;
        private float base;
        private float phase;
        private float step;
        private float attackFactor;
        private float decayStep;
        private float releaseStep;
        private float last1;
        private float last2;

        public void setFlags(boolean tremolo, boolean vibrato, boolean sustaining, boolean ksr) {
            this.tremolo = tremolo;
            this.vibrato = vibrato;
            this.sustaining = sustaining;
            this.ksr = ksr;
        }

        public void setMultiplier(int multiplier) {
            this.multiplier = multiplier & 15;
        }

        public void setKSL(int ksl) {
            this.ksl = ksl & 3;
        }

        public void setLevel(int level) {
            this.level = level & 63;
        }

        public void setEnvelope(int attack, int decay, int sustain, int release) {
            this.attack = attack & 15;
            this.decay = decay & 15;
            this.sustain = sustain & 15;
            this.release = release & 15;
        }

        public void setWaveform(int waveform) {
            this.waveform = waveform;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setDetune(int detune) {
            this.detune = detune;
        }

        public void setFixed(int note) {
            this.fixed = note;
        }

        public void setNote(int note) {
            this.note = note;
            this.used = true;
        }

        public void setPitch(int pitch) {
            this.pitch = pitch;
            this.tune();
        }

        private double key() {
            return (this.fixed >= 0 ? this.fixed : this.note) + this.offset + this.detune / 100.0 + this.pitch / 10000.0;
        }

        private void tune() {
            double key = this.key();
            this.step = (float)(440.0 * Math.pow(2.0, (key - 69.0) / 12.0) * MULTIPLIER[this.multiplier] / OPLChip.this.rate);
            this.base = this.level * 0.75f + KSL[this.ksl] * (float)Math.max(0.0, (key - 60.0) / 12.0);
        }

        /**
         * Samples for a full sweep at the given rate: each rate step halves the time, rate 0
         * never moves, and key scaled rates get faster by half an octave per octave above middle C.
         */
        private float sweep(int rate, float ms) {
            if(rate == 0)
                return 0.0f;
            double speed = this.ksr ? Math.pow(2.0, (this.key() - 60.0) / 24.0) : 1.0;
            return (float)(1.0 / (ms / 1000.0 * OPLChip.this.rate / (1 << (rate - 1)) / speed));
        }

        private void start() {
            this.tune();
            this.phase = 0.0f;
            this.last1 = this.last2 = 0.0f;
            this.env = SILENT;
            this.stage = ATTACK;
            // The attack approaches a point 8 dB past full level, so it rises fast and settles:
            // ln(104 / 8) = 2.565 time constants from silence to full level.
            this.attackFactor = Math.min(1.0f, 2.565f * this.sweep(this.attack, 2826.0f));
            this.decayStep = SILENT * this.sweep(this.decay, 39280.0f);
            this.releaseStep = SILENT * this.sweep(this.release, 39280.0f);
        }

        private float out(float mod, int feedback) {
            switch(this.stage) {
            case ATTACK:
                this.env -= (this.env + 8.0f) * this.attackFactor;
                if(this.env <= 0.0f) {
                    this.env = 0.0f;
                    this.stage = DECAY;
                }
                break;
            case DECAY:
                float floor = this.sustain == 15 ? SILENT : this.sustain * 3.0f;
                this.env += this.decayStep;
                if(this.env >= floor) {
                    this.env = floor;
                    this.stage = this.sustaining ? SUSTAIN : RELEASE;
                }
                break;
            case RELEASE:
                this.env += this.releaseStep;
                if(this.env >= SILENT) {
                    this.env = SILENT;
                    this.stage = OFF;
                }
                break;
            case OFF:
                return 0.0f;
            }
            this.phase += this.vibrato ? this.step * OPLChip.this.vibrato : this.step;
            if(this.phase >= 1.0f)
                this.phase -= 1.0f;
            float att = this.env + this.base + (this.tremolo ? OPLChip.this.tremolo : 0.0f);
            float value = wave(this.waveform, this.phase + mod + (this.last1 + this.last2) * 0.5f * FEEDBACK[feedback])
                * GAIN[Math.min((int)(att * 8.0f), GAIN.length - 1)];
            this.last2 = this.last1;
            this.last1 = value;
            return value;
        }
    }
}
