/*
 * Wraps one GLFW window and its OpenGL 3.1+ context behind static methods. A static initializer
 * loads a bundled native library whose methods issue the GL calls. createWindow opens the window
 * and loads GL through that library, initWindow sizes and shows the window, and destroyWindow
 * tears it down. GLFW input callbacks append WindowEvent records to a shared list, and poll
 * empties that list after pumping GLFW. Depth test, blending, culling, the bound texture and the
 * active program are mirrored in static fields so repeated requests skip GL calls; the mirrors
 * hold only while those changes go through these methods. Vertex buffers use a fixed 36-byte
 * vertex whose six attributes match the shader header inputs and the attribute locations bound
 * before linking.
 */
package client.window;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.function.Consumer;
import java.util.function.LongUnaryOperator;

import org.lwjgl.BufferUtils;
import org.lwjgl.Version;
import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWFramebufferSizeCallback;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.glfw.GLFWWindowCloseCallback;
import org.lwjgl.glfw.GLFWWindowFocusCallback;
import org.lwjgl.glfw.GLFWWindowPosCallback;
import org.lwjgl.system.APIUtil;

/**
 * Abstract with a private constructor, so it serves only as a holder of static state and static
 * methods.
 */
public abstract class Draw {
    /**
     * OpenGL enum values, passed as plain ints to the native gl* wrappers declared below.
     */
    private static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    private static final int GL_COLOR_BUFFER_BIT = 0x00004000;
    private static final int GL_LINES = 0x00000001;
    private static final int GL_LINE_STRIP = 0x00000003;
    private static final int GL_TRIANGLES = 0x00000004;
    private static final int GL_TRIANGLE_STRIP = 0x00000005;
    private static final int GL_TRIANGLE_FAN = 0x00000006;

    private static final int GL_LEQUAL = 0x00000203;
    private static final int GL_ALWAYS = 0x00000207;

    private static final int GL_ZERO = 0x00000000;
    private static final int GL_ONE = 0x00000001;
    private static final int GL_SRC_ALPHA = 0x00000302;
    private static final int GL_ONE_MINUS_SRC_ALPHA = 0x00000303;
    private static final int GL_DST_ALPHA = 0x00000304;

    private static final int GL_FRONT = 0x00000404;
    private static final int GL_BACK = 0x00000405;
    private static final int GL_FRONT_AND_BACK = 0x00000408;

    private static final int GL_NO_ERROR = 0x00000000;

    private static final int GL_CULL_FACE = 0x00000b44;
    private static final int GL_DEPTH_TEST = 0x00000b71;
    private static final int GL_BLEND = 0x00000be2;
    private static final int GL_SCISSOR_TEST = 0x00000c11;
    private static final int GL_MAX_TEXTURE_SIZE = 0x00000d33;
    private static final int GL_TEXTURE_2D = 0x00000de1;
    private static final int GL_BYTE = 0x00001400;
    private static final int GL_UNSIGNED_BYTE = 0x00001401;
    private static final int GL_FLOAT = 0x00001406;
    private static final int GL_RGB = 0x00001907;
    private static final int GL_RGBA = 0x00001908;
    private static final int GL_POINT = 0x00001b00;
    private static final int GL_LINE = 0x00001b01;
    private static final int GL_FILL = 0x00001b02;
    private static final int GL_VENDOR = 0x00001f00;
    private static final int GL_RENDERER = 0x00001f01;
    private static final int GL_VERSION = 0x00001f02;
    private static final int GL_EXTENSIONS = 0x00001f03;
    private static final int GL_NEAREST = 0x00002600;
    private static final int GL_LINEAR = 0x00002601;
    private static final int GL_NEAREST_MIPMAP_NEAREST = 0x00002700;
    private static final int GL_LINEAR_MIPMAP_NEAREST = 0x00002701;
    private static final int GL_NEAREST_MIPMAP_LINEAR = 0x00002702;
    private static final int GL_LINEAR_MIPMAP_LINEAR = 0x00002703;
    private static final int GL_TEXTURE_MAG_FILTER = 0x00002800;
    private static final int GL_TEXTURE_MIN_FILTER = 0x00002801;
    private static final int GL_TEXTURE_WRAP_S = 0x00002802;
    private static final int GL_TEXTURE_WRAP_T = 0x00002803;
    private static final int GL_REPEAT = 0x00002901;
    private static final int GL_UNSIGNED_INT_8_8_8_8_REV = 0x00008367;
    private static final int GL_BGRA = 0x000080E1;
    private static final int GL_CLAMP_TO_EDGE = 0x0000812F;
    private static final int GL_TEXTURE0 = 0x000084C0;
    private static final int GL_TEXTURE1 = 0x000084C1;
    private static final int GL_ARRAY_BUFFER = 0x00008892;
    private static final int GL_STATIC_DRAW = 0x000088E4;
    private static final int GL_FRAGMENT_SHADER = 0x00008b30;
    private static final int GL_VERTEX_SHADER = 0x00008b31;
    private static final int GL_COMPILE_STATUS = 0x00008b81;
    private static final int GL_LINK_STATUS = 0x00008b82;
    private static final int GL_NUM_EXTENSIONS = 0x0000821d;
    private static final int GL_DEPTH_STENCIL_ATTACHMENT = 0x0000821a;
    private static final int GL_DEPTH_STENCIL = 0x000084F9;
    private static final int GL_UNSIGNED_INT_24_8 = 0x000084FA;
    private static final int GL_DEPTH24_STENCIL8 = 0x000088F0;
    private static final int GL_FRAMEBUFFER_COMPLETE = 0x00008cd5;
    private static final int GL_COLOR_ATTACHMENT0 = 0x00008ce0;
    private static final int GL_FRAMEBUFFER = 0x00008d40;
    private static final int GL_TEXTURE_MAX_ANISOTROPY = 0x000084fe;
    private static final int GL_MAX_TEXTURE_MAX_ANISOTROPY = 0x000084ff;

    /**
     * GLFW key codes: getKey passes them to glfwGetKey, and KEY events carry the same values as
     * param1.
     */
    public static final int KEYCODE_0 = 0x30;
    public static final int KEYCODE_1 = 0x31;
    public static final int KEYCODE_2 = 0x32;
    public static final int KEYCODE_3 = 0x33;
    public static final int KEYCODE_4 = 0x34;
    public static final int KEYCODE_5 = 0x35;
    public static final int KEYCODE_6 = 0x36;
    public static final int KEYCODE_7 = 0x37;
    public static final int KEYCODE_8 = 0x38;
    public static final int KEYCODE_9 = 0x39;
    public static final int KEYCODE_A = 0x41;
    public static final int KEYCODE_B = 0x42;
    public static final int KEYCODE_C = 0x43;
    public static final int KEYCODE_D = 0x44;
    public static final int KEYCODE_E = 0x45;
    public static final int KEYCODE_F = 0x46;
    public static final int KEYCODE_G = 0x47;
    public static final int KEYCODE_H = 0x48;
    public static final int KEYCODE_I = 0x49;
    public static final int KEYCODE_J = 0x4A;
    public static final int KEYCODE_K = 0x4B;
    public static final int KEYCODE_L = 0x4C;
    public static final int KEYCODE_M = 0x4D;
    public static final int KEYCODE_N = 0x4E;
    public static final int KEYCODE_O = 0x4F;
    public static final int KEYCODE_P = 0x50;
    public static final int KEYCODE_Q = 0x51;
    public static final int KEYCODE_R = 0x52;
    public static final int KEYCODE_S = 0x53;
    public static final int KEYCODE_T = 0x54;
    public static final int KEYCODE_U = 0x55;
    public static final int KEYCODE_V = 0x56;
    public static final int KEYCODE_W = 0x57;
    public static final int KEYCODE_X = 0x58;
    public static final int KEYCODE_Y = 0x5A;
    public static final int KEYCODE_Z = 0x59;
    public static final int KEYCODE_F1 = 0x122;
    public static final int KEYCODE_F2 = 0x123;
    public static final int KEYCODE_F3 = 0x124;
    public static final int KEYCODE_F4 = 0x125;
    public static final int KEYCODE_F5 = 0x126;
    public static final int KEYCODE_F6 = 0x127;
    public static final int KEYCODE_F7 = 0x128;
    public static final int KEYCODE_F8 = 0x129;
    public static final int KEYCODE_F9 = 0x12A;
    public static final int KEYCODE_F10 = 0x12B;
    public static final int KEYCODE_F11 = 0x12C;
    public static final int KEYCODE_F12 = 0x12D;
    public static final int KEYCODE_KP_0 = 0x140;
    public static final int KEYCODE_KP_1 = 0x141;
    public static final int KEYCODE_KP_2 = 0x142;
    public static final int KEYCODE_KP_3 = 0x143;
    public static final int KEYCODE_KP_4 = 0x144;
    public static final int KEYCODE_KP_5 = 0x145;
    public static final int KEYCODE_KP_6 = 0x146;
    public static final int KEYCODE_KP_7 = 0x147;
    public static final int KEYCODE_KP_8 = 0x148;
    public static final int KEYCODE_KP_9 = 0x149;

    public static final int KEYCODE_SPACE = 0x20;
    public static final int KEYCODE_CIRCUMFLEX = 0x60;
    public static final int KEYCODE_SHARP_S = 0x2d;
    public static final int KEYCODE_ACUTE = 0x3d;
    public static final int KEYCODE_UE = 0x5b;
    public static final int KEYCODE_PLUS = 0x5d;
    public static final int KEYCODE_OE = 0x3b;
    public static final int KEYCODE_AE = 0x27;
    public static final int KEYCODE_NUMBER_SIGN = 0x5c;
    public static final int KEYCODE_LESS_THAN = 0xa1;
    public static final int KEYCODE_COMMA = 0x2c;
    public static final int KEYCODE_PERIOD = 0x2e;
    public static final int KEYCODE_HYPHEN = 0x2f;

    public static final int KEYCODE_KP_DECIMAL = 0x14a;
    public static final int KEYCODE_KP_DIVIDE = 0x14b;
    public static final int KEYCODE_KP_MULTIPLY = 0x14c;
    public static final int KEYCODE_KP_SUBTRACT = 0x14d;
    public static final int KEYCODE_KP_ADD = 0x14e;
    public static final int KEYCODE_KP_ENTER = 0x14f;
    public static final int KEYCODE_KP_EQUAL = 0x150;

    public static final int KEYCODE_CAPS_LOCK = 0x118;
    public static final int KEYCODE_SCROLL_LOCK = 0x119;
    public static final int KEYCODE_NUM_LOCK = 0x11a;

    public static final int KEYCODE_ESCAPE = 0x100;
    public static final int KEYCODE_RETURN = 0x101;
    public static final int KEYCODE_TAB = 0x102;
    public static final int KEYCODE_BACKSPACE = 0x103;
    public static final int KEYCODE_INSERT = 0x104;
    public static final int KEYCODE_DELETE = 0x105;
    public static final int KEYCODE_RIGHT = 0x106;
    public static final int KEYCODE_LEFT = 0x107;
    public static final int KEYCODE_DOWN = 0x108;
    public static final int KEYCODE_UP = 0x109;
    public static final int KEYCODE_PAGE_UP = 0x10a;
    public static final int KEYCODE_PAGE_DOWN = 0x10b;
    public static final int KEYCODE_HOME = 0x10c;
    public static final int KEYCODE_END = 0x10d;
    public static final int KEYCODE_PRINT_SCREEN = 0x11b;
    public static final int KEYCODE_PAUSE = 0x11c;
    public static final int KEYCODE_LEFT_SHIFT = 0x154;
    public static final int KEYCODE_LEFT_CONTROL = 0x155;
    public static final int KEYCODE_ALT = 0x156;
    public static final int KEYCODE_LEFT_SUPER = 0x157;
    public static final int KEYCODE_RIGHT_SHIFT = 0x158;
    public static final int KEYCODE_RIGHT_CONTROL = 0x159;
    public static final int KEYCODE_ALT_GRAPH = 0x15a;
    public static final int KEYCODE_RIGHT_SUPER = 0x15b;
    public static final int KEYCODE_MENU = 0x15c;

    /**
     * GLFW mouse button indices, reported as param1 of BUTTON events.
     */
    public static final int BUTTON_MOUSE_LEFT = 0;
    public static final int BUTTON_MOUSE_RIGHT = 1;
    public static final int BUTTON_MOUSE_MIDDLE = 2;
    public static final int BUTTON_MOUSE_X = 3;
    public static final int BUTTON_MOUSE_Y = 4;
    public static final int BUTTON_MOUSE_A = 5;
    public static final int BUTTON_MOUSE_B = 6;
    public static final int BUTTON_MOUSE_C = 7;

    /**
     * These equal GLFW's release, press and repeat action values, so KEY events forward the GLFW
     * action unchanged while BUTTON events use only the first two.
     */
    public static final int EVENT_RELEASE = 0;
    public static final int EVENT_PRESS = 1;
    public static final int EVENT_REPEAT = 2;

    /**
     * Primitive modes accepted by drawBuffer.
     */
    public static final int TRIANGLES = GL_TRIANGLES;
    public static final int TRIANGLE_STRIP = GL_TRIANGLE_STRIP;
    public static final int TRIANGLE_FAN = GL_TRIANGLE_FAN;
    public static final int LINES = GL_LINES;
    public static final int LINE_STRIP = GL_LINE_STRIP;

    /**
     * compileShader prepends this to every vertex shader. The six inputs match the layout set up
     * in createBuffer and the locations bound before linking, so shader code uses these names
     * without declaring them.
     */
    private static final String VERT_HEADER =
        "\t#version 140\n" +
        "\tin vec3 pos;\n" +
        "\tin vec2 coord;\n" +
        "\tin vec3 norm;\n" +
        "\tin vec4 color;\n" +
        "\tin vec3 light;\n" +
        "\tin float mat;\n";
    /**
     * compileShader prepends this to every fragment shader, and fragment code writes its result to
     * FragColor.
     */
    private static final String FRAG_HEADER =
        "\t#version 140\n" +
        "\tout vec4 FragColor;\n";

    /**
     * Kinds of queued window events; what param1 and param2 mean depends on the kind, as filled in
     * by the callbacks in createWindow.
     */
    public enum WindowAction {
        RESIZE,
        POSITION,
        CURSOR,
        SCROLL,
        BUTTON,
        KEY,
        CHARACTER,
        CLOSED,
        FOCUS,
    }

    /**
     * RESIZE carries the framebuffer width and height; POSITION and CURSOR carry x and y; SCROLL
     * carries the x and y offsets; BUTTON carries the button and EVENT_PRESS or EVENT_RELEASE; KEY
     * carries the key code and the GLFW action; CHARACTER carries the Unicode code point and 0;
     * FOCUS carries 1 or 0; CLOSED carries 0 and 0.
     */
    public record WindowEvent(WindowAction action, int param1, int param2) {};

    /**
     * GL names of a framebuffer object, its RGBA color texture and its combined depth-stencil
     * texture, as created by createFramebuffer.
     */
    public record Framebuffer(int fbo, int texture, int depth) {};

    /**
     * One video mode of the primary monitor; toString gives, for example, 1920x1080 @ 60 Hz.
     */
    public record DisplayMode(int width, int height, int refresh) {
        @Override
        public String toString() {
            return String.format("%dx%d @ %d Hz", width, height, refresh);
        }

        @Override
        public boolean equals(Object obj) {
            // Two modes are equal only when width, height and refresh all match; null or any other
            // type is unequal.
            if (!(obj instanceof DisplayMode other))
                return false;
            if (width == other.width && height == other.height && refresh == other.refresh)
                return true;
            return false;
        }
    };

    /**
     * GLFW callbacks fill this during glfwPollEvents and poll empties it. It is a plain ArrayList,
     * so only the thread that pumps events may touch it.
     */
    private static final List<WindowEvent> EVENTS = new ArrayList<>();

    static {
        // Extract the bundled native library to a temporary file and load it from there
        final String LIBRARY_FILENAME = "libglf";
        // The name combines the current time in milliseconds and a random number from 0 to 9999,
        // so two processes starting together are unlikely to write the same file; REPLACE_EXISTING
        // covers a collision.
        File file = new File("/tmp/tcr_" + LIBRARY_FILENAME + "_" + System.currentTimeMillis()
            + "_" + (int)(Math.random() * 10000) + ".so");
        InputStream in = Draw.class.getResourceAsStream("/" + LIBRARY_FILENAME + ".so");
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch(IOException e) {
            // Any copy failure aborts class initialization, so no member of Draw can be used
            // afterwards.
            throw new RuntimeException(e);
        }
        // deleteOnExit removes the copy when the JVM exits normally. System.load needs an absolute
        // path, and every native method of this class depends on this load having succeeded.
        file.deleteOnExit();
        System.load(file.getAbsolutePath());
    }

    /**
     * Minimum context version, checked after the GL functions are loaded; the creation loop may
     * still obtain a newer context.
     */
    private static final int OPENGL_MAJOR = 3;
    private static final int OPENGL_MINOR = 1;
    /**
     * Shared 16 MiB direct scratch buffer, viewed as 4194304 ints. Both uploadTexture overloads
     * split their data into row bands of at most that many pixels, so uploads must not run at the
     * same time.
     */
    private static final IntBuffer TEX_BUFFER = ByteBuffer.allocateDirect(4096*4096).order(ByteOrder.nativeOrder()).asIntBuffer();

    /**
     * GLFW window handle. 0 means there is no window, and the window methods then do nothing or
     * return null.
     */
    private static long window;

    /**
     * Mirrors of GL state set through this class, used to skip calls that would change nothing.
     * blend, depth, cull and depthMask start at OpenGL's defaults. blendMode starts at -1, which
     * matches none of the modes, so the first blend* call always issues glBlendFuncSeparate.
     */
    private static boolean blend = false;
    private static boolean depth = false;
    private static boolean cull = false;
    private static boolean depthMask = true;
    /**
     * True after cullFront and false after cullNormal. Starting at true makes the cullNormal call
     * in createWindow issue glCullFace(GL_BACK).
     */
    private static boolean cullMode = true;
    private static int blendMode = -1;
    /**
     * Texture last bound through bindTexture on the active unit.
     */
    private static int texture = 0;
    /**
     * Program between beginShader and endShader, and 0 outside them; getLocation queries this
     * program.
     */
    private static int program = 0;

    /**
     * 0 when anisotropic filtering is unavailable, which makes setParams skip the anisotropy
     * parameter.
     */
    private static float anisotropyMax;
    private static int textureSizeMax;

    private static String libVersion;
    private static String lwjglVersion;
    private static String glfwVersion;
    private static String version;
    private static String vendor;
    private static String renderer;

    /**
     * Resolves the GL entry points through the given GLFW lookup for the current context. It
     * returns the native library's version string, or null, which createWindow treats as failure.
     */
    private static native String loadGl(LongUnaryOperator getProcAddress);

    /**
     * Thin native bindings for the GL functions of the same names; they act on the context made
     * current in createWindow.
     */
    private static native void glCullFace(int x);
    private static native void glLineWidth(float x);
    private static native void glPolygonMode(int x, int y);
    private static native void glScissor(int x, int y, int w, int h);
    private static native void glTexParameterf(int x, int y, float z);
    private static native void glTexParameteri(int x, int y, int z);
    private static native void glTexImage2D(int x, int y, int z, int w, int h, int v, int u, int a, IntBuffer b);

    private static native void glClear(int x);
    private static native void glClearColor(float x, float y, float z, float w);
    private static native void glColorMask(boolean x, boolean y, boolean z, boolean w);
    private static native void glDepthMask(boolean x);
    private static native void glDisable(int x);
    private static native void glEnable(int x);
    private static native void glFlush();
    private static native void glDepthFunc(int x);
    private static native void glReadPixels(int x, int y, int w, int h, int v, int u, ByteBuffer p);
    private static native float glGetFloat(int x);
    private static native int glGetInteger(int x);
    private static native String glGetString(int x);
    private static native void glViewport(int x, int y, int w, int h);
    private static native void glDrawArrays(int x, int y, int z);
    private static native void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, IntBuffer pixels);
    private static native void glBindTexture(int x, int y);
    private static native void glDeleteTexture(int x);
    private static native int glGenTexture();
    private static native void glActiveTexture(int x);
    private static native void glBlendFuncSeparate(int x, int y, int z, int w);
    private static native void glBindBuffer(int x, int y);
    private static native void glDeleteBuffer(int x);
    private static native int glGenBuffer();
    private static native void glBufferData(int x, long y, ByteBuffer z, int w);
    private static native void glAttachShader(int x, int y);
    private static native void glBindAttribLocation(int x, int y, String z);
    private static native void glCompileShader(int x);
    private static native int glCreateProgram();
    private static native int glCreateShader(int x);
    private static native void glDeleteProgram(int x);
    private static native void glDeleteShader(int x);
    private static native void glDisableVertexAttribArray(int x);
    private static native void glEnableVertexAttribArray(int x);
    private static native int glGetProgrami(int x, int y);
    private static native String glGetProgramInfoLog(int x);
    private static native int glGetShaderi(int x, int y);
    private static native String glGetShaderInfoLog(int x);
    private static native int glGetUniformLocation(int x, String y);
    private static native void glLinkProgram(int x);
    private static native void glShaderSource(int x, String y);
    private static native void glUseProgram(int x);
    private static native void glUniform1f(int x, float y);
    private static native void glUniform2f(int x, float y, float z);
    private static native void glUniform3f(int x, float y, float z, float w);
    private static native void glUniform4f(int x, float y, float z, float w, float v);
    private static native void glUniform1i(int x, int y);
    private static native void glUniformMatrix4fv(int x, boolean y, FloatBuffer z);
    private static native void glVertexAttribPointer(int x, int y, int z, boolean w, int v, long u);
    private static native String glGetStringi(int x, int y);
    private static native void glBindFramebuffer(int x, int y);
    private static native void glDeleteFramebuffer(int x);
    private static native int glGenFramebuffer();
    private static native int glCheckFramebufferStatus(int x);
    private static native void glFramebufferTexture2D(int x, int y, int z, int w, int v);
    private static native void glGenerateMipmap(int x);
    private static native void glBindVertexArray(int x);
    private static native void glDeleteVertexArray(int x);
    private static native int glGenVertexArray();

    /**
     * Parses the leading major and minor numbers of GL_VERSION, splitting on dots and spaces. For
     * example, "3.3.0 Build 1" gives 3 and 3, which passes a 3.1 check because the majors are
     * equal and 3 >= 1. A null string, an OpenGL ES context, or first two tokens that are not
     * integers all count as unsupported.
     */
    private static boolean hasGlVersion(int minMajor, int minMinor) {
        String version = glGetString(GL_VERSION);
        if ((version == null) || version.startsWith("OpenGL ES"))
            return false;
        StringTokenizer tok = new StringTokenizer(version, ". ");
        int major, minor;
        try {
            major = Integer.parseInt(tok.nextToken());
            minor = Integer.parseInt(tok.nextToken());
        } catch(NumberFormatException | NoSuchElementException e) {
            return false;
        }
        // The major number decides unless both majors are equal, so 4.0 meets 3.1 despite its
        // smaller minor.
        if ((major > minMajor) || ((major == minMajor) && (minor >= minMinor)))
            return true;
        return false;
    }

    /**
     * Scans the indexed extension list one name at a time with glGetStringi. Only an exact,
     * case-sensitive match counts, and a count of zero gives false.
     */
    private static boolean hasGlExtension(String name) {
        int num = glGetInteger(GL_NUM_EXTENSIONS);
        for(int z=0; z<num; z++) {
            String ext = glGetStringi(GL_EXTENSIONS, z);
            if (name.equals(ext))
                return true;
        }
        return false;
    }

    /**
     * Monitor 0 makes glfwSetWindowMonitor leave fullscreen and apply this position and size; the
     * refresh rate is ignored in windowed mode.
     */
    public static void setWindowed(int xpos, int ypos, int xsize, int ysize) {
        if (window != 0)
            GLFW.glfwSetWindowMonitor(window, 0, xpos, ypos, xsize, ysize, GLFW.GLFW_DONT_CARE);
    }

    /**
     * Switches to fullscreen on the primary monitor, where GLFW picks the closest supported video
     * mode. Without a primary monitor it does nothing.
     */
    public static void setFullscreen(int width, int height, int refresh) {
        if (window != 0) {
            long monitor = GLFW.glfwGetPrimaryMonitor();
            if (monitor == 0) return;
            GLFW.glfwSetWindowMonitor(window, monitor, 0, 0, width, height, refresh);
        }
    }

    /**
     * True only while the key is held down; false when there is no window.
     */
    public static boolean getKey(int code) {
        if ((window != 0) && (GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS))
            return true;
        return false;
    }

    public static void setTitle(String title) {
        if (window != 0)
            GLFW.glfwSetWindowTitle(window, title);
    }

    /**
     * icon must hold w*h pixels of 8-bit RGBA, 4 bytes each, as glfwSetWindowIcon expects. The
     * bytes are copied into a direct buffer for GLFWImage and wrapped in a one-element image
     * buffer.
     */
    public static void setIcon(byte[] icon, int w, int h) {
        if (window != 0) {
            GLFWImage img = GLFWImage.create();
            img.width(w);
            img.height(h);
            img.pixels(BufferUtils.createByteBuffer(icon.length).put(icon).rewind());
            GLFWImage.Buffer buf = GLFWImage.create(1).put(img).rewind();
            GLFW.glfwSetWindowIcon(window, buf);
        }
    }

    /**
     * null when there is no window or when GLFW finds no text on the clipboard.
     */
    public static String getClipboard() {
        return (window != 0) ? GLFW.glfwGetClipboardString(window) : null;
    }

    public static void setClipboard(String text) {
        if (window != 0)
            GLFW.glfwSetClipboardString(window, text);
    }

    public static void swapBuffers() {
        if (window != 0)
            GLFW.glfwSwapBuffers(window);
    }

    /**
     * Disabled mode hides the cursor and locks it to the window, so CURSOR coordinates are no
     * longer bound by the window edges; normal mode releases it.
     */
    public static void grabCursor(boolean grab) {
        if (window != 0)
            GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, grab ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
    }

    /**
     * Acts on the current context, which is this window's after createWindow; an interval of 1
     * waits for one vertical retrace per swap.
     */
    public static void setVSync(boolean sync) {
        if (window != 0)
            GLFW.glfwSwapInterval(sync ? 1 : 0);
    }

    /**
     * Returns null on success, or a German message for the user on failure. It installs a logging
     * error callback, initializes GLFW, probes context versions with a silent callback, then
     * restores logging. It then registers the input callbacks, makes the context current, loads
     * and checks GL, caches driver information and sets the initial render state. The window
     * starts hidden at 100x100 until initWindow sizes, places and shows it.
     */
    public static String createWindow(String id, boolean gldebug, Consumer<String> logger) {
        GLFWErrorCallback err = GLFWErrorCallback.create(new GLFWErrorCallback() {
            // Maps each GLFW constant whose value lies between 0x10000 and 0x20000, the range of
            // GLFW error codes, to its field name, so log lines show the name instead of the
            // number.
            private final Map<Integer, String> codes = APIUtil.apiClassTokens((field, value) ->
                0x10000 < value && value < 0x20000, null, GLFW.class);

            @Override
            public void invoke(int error, long description) {
                logger.accept(String.format("GLFW-Fehler %s: %s", codes.get(error), getDescription(description)));
            }
        }).set();
        if (!GLFW.glfwInit())
            return "Kann GLFW nicht initialisieren.\nBitte Grafiktreiber und Desktopumgebung überprüfen.";
        GLFW.glfwDefaultWindowHints();
        // Stays hidden until initWindow has sized and positioned it, so it never appears at the
        // provisional size.
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_DEBUG_CONTEXT, gldebug ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
        // Silent callback while probing, so a rejected context version does not produce a log
        // line; err is restored right after the loop.
        GLFWErrorCallback.create((error, description) -> {}).set();
        // Tries 4.6 down to 4.0, 3.3 to 3.0, 2.1 to 2.0 and 1.5 to 1.0, keeping the first version
        // the driver accepts.
        for(int major = 4; major >= 1; major--) {
          for(int minor = major == 4 ? 6 : major == 3 ? 3 : major == 2 ? 1 : 5; minor >= 0; minor--) {
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, major);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, minor);
            // Contexts are forward-compatible from 3.0 up and request the core profile from 3.2
            // up; lower versions request any profile, since profiles exist only from 3.2 on.
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, major >= 3 ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, (major >= 3) && ((major > 3) || (minor >= 2))
                ? GLFW.GLFW_OPENGL_CORE_PROFILE : GLFW.GLFW_OPENGL_ANY_PROFILE);
            window = GLFW.glfwCreateWindow(100, 100, id, 0, 0);
            if (window != 0)
                break;
          }
          // The inner break leaves only the minor loop, so the outer loop needs its own check.
          if (window != 0)
              break;
        }
        err.set();
        if (window == 0)
            return "Kann kein Fenster erstellen.\nMögliche Ursachen sind unter Anderem:\n- Inkompatible bzw. nicht vorhandene Fensterverwaltung\n- Keine Grafikbeschleunigung bzw. kein OpenGL verfügbar";
        GLFW.glfwSetMouseButtonCallback(window, new GLFWMouseButtonCallback() {
            public void invoke(long window, int button, int action, int mods) {
                // Mouse repeats are dropped, so BUTTON events carry only EVENT_PRESS or
                // EVENT_RELEASE.
                if (action != GLFW.GLFW_REPEAT)
                    EVENTS.add(new WindowEvent(WindowAction.BUTTON, button,
                        (action == GLFW.GLFW_PRESS) ? EVENT_PRESS : EVENT_RELEASE));
            }
        });
        GLFW.glfwSetCharCallback(window, new GLFWCharCallback() {
            public void invoke(long window, int codepoint) {
                EVENTS.add(new WindowEvent(WindowAction.CHARACTER, codepoint, 0));
            }
        });
        GLFW.glfwSetCursorPosCallback(window, new GLFWCursorPosCallback() {
            public void invoke(long window, double xpos, double ypos) {
                // Sub-pixel positions are truncated toward zero.
                EVENTS.add(new WindowEvent(WindowAction.CURSOR, (int)xpos, (int)ypos));
            }
        });
        GLFW.glfwSetFramebufferSizeCallback(window, new GLFWFramebufferSizeCallback() {
            public void invoke(long window, int width, int height) {
                // Reports the framebuffer size in pixels, which can differ from the window size on
                // scaled displays.
                EVENTS.add(new WindowEvent(WindowAction.RESIZE, width, height));
            }
        });
        GLFW.glfwSetKeyCallback(window, new GLFWKeyCallback() {
            public void invoke(long window, int key, int scancode, int action, int mods) {
                // Keys without a GLFW key code are skipped. The action passes through unchanged as
                // EVENT_RELEASE, EVENT_PRESS or EVENT_REPEAT.
                if(key != GLFW.GLFW_KEY_UNKNOWN)
                    EVENTS.add(new WindowEvent(WindowAction.KEY, key, action));
            }
        });
        GLFW.glfwSetScrollCallback(window, new GLFWScrollCallback() {
            public void invoke(long window, double xoffset, double yoffset) {
                // Offsets are truncated, so a fractional scroll of 0.5 arrives as 0.
                EVENTS.add(new WindowEvent(WindowAction.SCROLL, (int)xoffset, (int)yoffset));
            }
        });
        GLFW.glfwSetWindowCloseCallback(window, new GLFWWindowCloseCallback() {
            public void invoke(long window) {
                // The event is only queued; the window stays open until destroyWindow, so the
                // caller decides whether to close it.
                EVENTS.add(new WindowEvent(WindowAction.CLOSED, 0, 0));
            }
        });
        GLFW.glfwSetWindowFocusCallback(window, new GLFWWindowFocusCallback() {
            public void invoke(long window, boolean focused) {
                EVENTS.add(new WindowEvent(WindowAction.FOCUS, focused ? 1 : 0, 0));
            }
        });
        GLFW.glfwSetWindowPosCallback(window, new GLFWWindowPosCallback() {
            public void invoke(long window, int xpos, int ypos) {
                EVENTS.add(new WindowEvent(WindowAction.POSITION, xpos, ypos));
            }
        });
        // GL functions can be resolved only once a context is current, so this must come before
        // loadGl.
        GLFW.glfwMakeContextCurrent(window);
        // Fails when the entry points cannot be loaded or the context is older than
        // OPENGL_MAJOR.OPENGL_MINOR; the message includes the actual GL_VERSION string.
        if (((libVersion = loadGl(GLFW::nglfwGetProcAddress)) == null) || !hasGlVersion(OPENGL_MAJOR, OPENGL_MINOR))
            return "OpenGL " + OPENGL_MAJOR + "." + OPENGL_MINOR + " oder höher ist erforderlich.\nAktuelle Version: " + glGetString(GL_VERSION);
        lwjglVersion = Version.getVersion();
        glfwVersion = GLFW.glfwGetVersionString();
        version = glGetString(GL_VERSION);
        vendor = glGetString(GL_VENDOR);
        renderer = glGetString(GL_RENDERER);
        // Anisotropic filtering is core from 4.6 and otherwise comes from either extension; 0
        // marks it unavailable.
        anisotropyMax = (hasGlVersion(4, 6) || hasGlExtension("GL_ARB_texture_filter_anisotropic") || hasGlExtension("GL_EXT_texture_filter_anisotropic"))
            ? glGetFloat(GL_MAX_TEXTURE_MAX_ANISOTROPY) : 0.0f;
        textureSizeMax = glGetInteger(GL_MAX_TEXTURE_SIZE);
        // Sets the default render state through the caching setters, so the mirrors match GL:
        // depth test with less-or-equal, back-face culling and alpha blending.
        enableDepth();
        depthNormal();
        enableCull();
        cullNormal();
        enableBlend();
        blendBase();
        return null;
    }

    /**
     * Frees the callback objects before destroying the window, then terminates GLFW and frees the
     * error callback installed in createWindow. window is reset to 0, so later window calls do
     * nothing.
     */
    public static void destroyWindow() {
        if (window != 0) {
            Callbacks.glfwFreeCallbacks(window);
            GLFW.glfwDestroyWindow(window);
            window = 0;
        }
        GLFW.glfwTerminate();
        GLFW.glfwSetErrorCallback(null).free();
    }

    /**
     * Sizes, places and shows the window that createWindow left hidden. Integer.MIN_VALUE in
     * savedX or savedY means there is no saved position, and the window is then centered on the
     * primary monitor. For example, an 800x600 window on a 1920x1080 monitor at 0,0 gets xpos
     * 960-400=560 and ypos 540-300=240. minWidth and minHeight become the lower resize limits.
     */
    public static void initWindow(int savedX, int savedY, int windowWidth, int windowHeight, int minWidth, int minHeight) {
        if (window == 0) return;
        long monitor = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode mode = (monitor == 0) ? null : GLFW.glfwGetVideoMode(monitor);
        int[] x = new int[1];
        int[] y = new int[1];
        if (monitor != 0)
            GLFW.glfwGetMonitorPos(monitor, x, y);
        // Clamps to the monitor only if the monitor meets the minimum: a 2560-wide request on a
        // 1920-wide monitor with minWidth 640 is centered as 1920 wide. When both windowWidth and
        // windowHeight are non-zero, the block below overwrites this size, so the clamp then
        // affects only the centering.
        int xsize = ((mode != null) && (mode.width() >= minWidth) && (windowWidth > mode.width())) ? mode.width() : windowWidth;
        int ysize = ((mode != null) && (mode.height() >= minHeight) && (windowHeight > mode.height())) ? mode.height() : windowHeight;
        int xpos = x[0] + ((mode != null) ? ((mode.width() / 2) - (xsize / 2)) : 0);
        int ypos = y[0] + ((mode != null) ? ((mode.height() / 2) - (ysize / 2)) : 0);
        // A zero or negative size, for example from a windowWidth of 0, becomes 1.
        xsize = (xsize < 1) ? 1 : xsize;
        ysize = (ysize < 1) ? 1 : ysize;
        // A saved position replaces the centered one, but only when both coordinates are present.
        if ((savedX != Integer.MIN_VALUE) && (savedY != Integer.MIN_VALUE)) {
            xpos = savedX;
            ypos = savedY;
        }
        if ((windowWidth != 0) && (windowHeight != 0)) {
            xsize = windowWidth;
            ysize = windowHeight;
        }
        GLFW.glfwSetWindowSize(window, xsize, ysize);
        GLFW.glfwSetWindowSizeLimits(window, minWidth, minHeight, GLFW.GLFW_DONT_CARE, GLFW.GLFW_DONT_CARE);
        GLFW.glfwSetWindowPos(window, xpos, ypos);
        GLFW.glfwShowWindow(window);
        // Monitor 0 forces windowed mode with the final position and size, which also leaves
        // fullscreen if it was active.
        GLFW.glfwSetWindowMonitor(window, 0, xpos, ypos, xsize, ysize, GLFW.GLFW_DONT_CARE);
    }

    /**
     * Pumps GLFW, which runs the callbacks that fill EVENTS on this thread. It then returns the
     * events in arrival order and empties the queue; with nothing pending the array is empty. GLFW
     * requires event processing on the main thread.
     */
    public static WindowEvent[] poll() {
        GLFW.glfwPollEvents();
        WindowEvent[] events = EVENTS.toArray(new WindowEvent[EVENTS.size()]);
        EVENTS.clear();
        return events;
    }

    /**
     * Every video mode the primary monitor supports, in GLFW's order; null when there is no
     * monitor or GLFW reports no modes.
     */
    public static DisplayMode[] getDisplayModes() {
        long monitor = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode.Buffer data = (monitor == 0) ? null : GLFW.glfwGetVideoModes(monitor);
        if (data == null) return null;
        DisplayMode[] modes = new DisplayMode[data.limit()];
        for(int z=0; z<data.limit(); z++) {
            GLFWVidMode mode = data.get(z);
            modes[z] = new DisplayMode(mode.width(), mode.height(), mode.refreshRate());
        }
        return modes;
    }

    /**
     * Current mode of the primary monitor, or null when there is none.
     */
    public static DisplayMode getDisplayMode() {
        long monitor = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode mode = (monitor == 0) ? null : GLFW.glfwGetVideoMode(monitor);
        if (mode == null) return null;
        return new DisplayMode(mode.width(), mode.height(), mode.refreshRate());
    }

    /**
     * Valid after createWindow; before that each part reads null.
     */
    public static String getVersions() {
        return "libglf " + libVersion + " / LWJGL " + lwjglVersion + " / GLFW " + glfwVersion;
    }

    /**
     * Cached by createWindow; 0 before it runs.
     */
    public static int getMaxTextureSize() {
        return textureSizeMax;
    }

    public static float getMaxAnisotropy() {
        return anisotropyMax;
    }

    /**
     * These strings are read once in createWindow and are null before it runs.
     */
    public static String getGlVersion() {
        return version;
    }

    public static String getVendor() {
        return vendor;
    }

    public static String getRenderer() {
        return renderer;
    }

    /**
     * The depth, blend and cull toggles change GL only when the mirrored flag differs, so calling
     * them before every draw costs nothing extra.
     */
    public static void disableDepth() {
        if (depth) {
            depth = false;
            glDisable(GL_DEPTH_TEST);
        }
    }

    public static void enableDepth() {
        if (!depth) {
            depth = true;
            glEnable(GL_DEPTH_TEST);
        }
    }

    public static void disableBlend() {
        if (blend) {
            blend = false;
            glDisable(GL_BLEND);
        }
    }

    public static void enableBlend() {
        if (!blend) {
            blend = true;
            glEnable(GL_BLEND);
        }
    }

    public static void disableCull() {
        if (cull) {
            cull = false;
            glDisable(GL_CULL_FACE);
        }
    }

    public static void enableCull() {
        if (!cull) {
            cull = true;
            glEnable(GL_CULL_FACE);
        }
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    /**
     * Reads the lower-left width x height region of the bound read framebuffer as 3-byte RGB, with
     * rows from the bottom up. stride is the byte count per row and only sizes the buffer. It must
     * cover GL's row padding: at the default pack alignment of 4, a width of 101 needs 303 bytes,
     * padded to 304.
     */
    public static ByteBuffer readPixels(int width, int height, int stride) {
        ByteBuffer data = ByteBuffer.allocateDirect(stride * height).order(ByteOrder.nativeOrder());
        glReadPixels(0, 0, width, height, GL_RGB, GL_UNSIGNED_BYTE, data);
        return data;
    }

    public static void viewport(int x, int y, int width, int height) {
        glViewport(x, y, width, height);
    }

    /**
     * Limits drawing to the rectangle, in window coordinates from the lower-left corner, until
     * endScissor.
     */
    public static void beginScissor(int x, int y, int width, int height) {
        glScissor(x, y, width, height);
        glEnable(GL_SCISSOR_TEST);
    }

    public static void endScissor() {
        glDisable(GL_SCISSOR_TEST);
    }

    public static void lineWidth(float width) {
        glLineWidth(width);
    }

    /**
     * Applies to both faces: outlines when enabled, filled polygons otherwise.
     */
    public static void wireframe(boolean enable) {
        glPolygonMode(GL_FRONT_AND_BACK, enable ? GL_LINE : GL_FILL);
    }

    /**
     * Builds the mipmap chain of the texture bound to GL_TEXTURE_2D, so call it after uploading;
     * setParams with mips set needs these levels to sample correctly.
     */
    public static void createMipmaps() {
        glGenerateMipmap(GL_TEXTURE_2D);
    }

    /**
     * depthAlways and depthNormal are not mirrored, so every call reaches GL. GL_ALWAYS passes
     * every fragment, and GL_LEQUAL passes fragments at or in front of the stored depth.
     */
    public static void depthAlways() {
        glDepthFunc(GL_ALWAYS);
    }

    public static void depthNormal() {
        glDepthFunc(GL_LEQUAL);
    }

    /**
     * Mirrored in depthMask. false stops depth writes while the depth test still applies.
     */
    public static void depthMask(boolean mask) {
        if (mask != depthMask) {
            depthMask = mask;
            glDepthMask(mask);
        }
    }

    /**
     * One flag covers all four channels; not mirrored.
     */
    public static void colorMask(boolean mask) {
        glColorMask(mask, mask, mask, mask);
    }

    public static void flush() {
        glFlush();
    }

    /**
     * Clears color and depth; stencil is left as it was.
     */
    public static void clear(float red, float green, float blue, float alpha) {
        glClearColor(red, green, blue, alpha);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    }

    public static void clearDepth() {
        glClear(GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Each blend mode has a number from 0 to 3 in blendMode and is reissued only on change. Base
     * mode blends source over destination for color and alpha alike: with source alpha 0.25, every
     * channel becomes 0.25*src + 0.75*dst.
     */
    public static void blendBase() {
        if (blendMode != 0) {
            blendMode = 0;
            glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA,
                GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * Color blends as in blendBase, but the stored alpha becomes exactly the source alpha (ONE,
     * ZERO).
     */
    public static void blendDepthOverlay() {
        if (blendMode != 1) {
            blendMode = 1;
            glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA,
                GL_ONE, GL_ZERO);
        }
    }

    /**
     * Alpha accumulates as src + dst*(1-srcAlpha), so 0.5 drawn over 0.5 gives 0.75, while color
     * blends as usual.
     */
    public static void blendOverlay() {
        if (blendMode != 2) {
            blendMode = 2;
            glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA,
                GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * Color is added, scaled by source alpha (src*srcAlpha + dst), and alpha is replaced by the
     * source alpha.
     */
    public static void blendFlatOverlay() {
        if (blendMode != 3) {
            blendMode = 3;
            glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE,
                GL_ONE, GL_ZERO);
        }
    }

    /**
     * Culls front faces; mirrored in cullMode.
     */
    public static void cullFront() {
        if (!cullMode) {
            cullMode = true;
            glCullFace(GL_FRONT);
        }
    }

    /**
     * Culls back faces, the mode createWindow sets.
     */
    public static void cullNormal() {
        if (cullMode) {
            cullMode = false;
            glCullFace(GL_BACK);
        }
    }

    public static int createTexture() {
        return glGenTexture();
    }

    /**
     * GL unbinds a deleted texture that is bound, so the mirror is set to -1; the next
     * bindTexture, even with 0, then reaches GL.
     */
    public static void deleteTexture(int id) {
        glDeleteTexture(id);
        if (texture == id)
            texture = -1;
    }

    /**
     * Binds on the active unit, which is unit 0 outside the framebuffer depth helpers; skipped
     * when id already matches the mirror.
     */
    public static void bindTexture(int id) {
        if (id != texture) {
            texture = id;
            glBindTexture(GL_TEXTURE_2D, id);
        }
    }

    /**
     * Sets filtering, repeat wrapping and anisotropy on the texture bound to GL_TEXTURE_2D. filter
     * picks linear or nearest minification, mips adds mipmap sampling, and linear blends between
     * mip levels: filter true, mips true and linear false give GL_LINEAR_MIPMAP_NEAREST. aniso is
     * capped at anisotropyMax, so 16 on a device reporting 8 sets 8, and nothing is set when the
     * maximum is 0.
     */
    public static void setParams(boolean filter, boolean magFilter, boolean mips, boolean linear, float aniso) {
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filter
            ? (mips ? (linear ? GL_LINEAR_MIPMAP_LINEAR : GL_LINEAR_MIPMAP_NEAREST) : GL_LINEAR)
            : (mips ? (linear ? GL_NEAREST_MIPMAP_LINEAR : GL_NEAREST_MIPMAP_NEAREST) : GL_NEAREST));
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, magFilter ? GL_LINEAR : GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
        if (anisotropyMax > 0.0f)
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAX_ANISOTROPY, Math.min(aniso, anisotropyMax));
    }

    /**
     * Copies w*h ARGB ints into the bound texture at x,y with glTexSubImage2D, so the texture must
     * already be allocated large enough, for example by allocateTexture. Rows go up in bands that
     * fit TEX_BUFFER, at 4194304 / w rows each. For w 1000 that is 4194 rows, so h 10000 uploads
     * at rows 0, 4194 and 8388, and the last band is min(4194, 1612) = 1612 rows. A w of 0 throws
     * ArithmeticException.
     */
    public static void uploadTexture(int[] data, int w, int h, int x, int y) {
        int stride = 4194304 / w;
        for(int z=0; z<(w*h); z+=w*stride) {
            // z is the pixel index at the start of a row, so dividing by w gives the band's first
            // row.
            int cy = z / w;
            int ch = Math.min(stride, h-cy);
            int size = w*ch;
            TEX_BUFFER.clear();
            TEX_BUFFER.put(data, z, size);
            TEX_BUFFER.position(0).limit(size);
            // GL_BGRA with GL_UNSIGNED_INT_8_8_8_8_REV reads each native int as 0xAARRGGBB, the
            // layout of Java ARGB ints, so no per-pixel swizzle is needed.
            glTexSubImage2D(GL_TEXTURE_2D, 0, x, y+cy, w, ch, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, TEX_BUFFER);
        }
    }

    /**
     * Allocates the bound texture at the image's size with null data, then fills it band by band
     * like the int[] overload. getRGB converts each band into ARGB ints in data, which holds
     * exactly one full band and is reused for every band.
     */
    public static void uploadTexture(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int stride = 4194304 / w;
        int data[] = new int[w * stride];
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, img.getWidth(), img.getHeight(), 0, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, null);
        for(int z=0; z<w*h; z+=w*stride) {
            int cy = z / w;
            int ch = Math.min(stride, h-cy);
            int size = w*ch;
            img.getRGB(0, cy, w, ch, data, 0, w);
            TEX_BUFFER.clear();
            TEX_BUFFER.put(data, 0, size);
            TEX_BUFFER.position(0).limit(size);
            glTexSubImage2D(GL_TEXTURE_2D, 0, 0, cy, w, ch, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, TEX_BUFFER);
        }
    }

    /**
     * Reserves storage for the bound texture without filling it; the contents are undefined until
     * uploadTexture writes them.
     */
    public static void allocateTexture(int width, int height) {
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, null);
    }

    public static int createArray() {
        return glGenVertexArray();
    }

    /**
     * Creates a vertex buffer and records in vao how its 36-byte vertices are read. pos is 3
     * floats at 0 and coord is 2 floats at 12. norm is 3 signed bytes at 20, mapped to -1..1, and
     * color is 4 unsigned bytes at 24, mapped to 0..1. light is 3 unsigned bytes at 28 and mat is
     * 1 float at 32, leaving bytes 23 and 31 as padding. The buffer has no storage until
     * uploadBuffer.
     */
    public static int createBuffer(int vao) {
        int id = glGenBuffer();
        glBindVertexArray(vao);
        glBindBuffer(GL_ARRAY_BUFFER, id);
        // pos
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 36, 0);
        glEnableVertexAttribArray(0);
        // coord
        glVertexAttribPointer(1, 2, GL_FLOAT, false, 36, 12);
        glEnableVertexAttribArray(1);
        // norm
        glVertexAttribPointer(2, 3, GL_BYTE, true, 36, 20);
        glEnableVertexAttribArray(2);
        // color
        glVertexAttribPointer(3, 4, GL_UNSIGNED_BYTE, true, 36, 24);
        glEnableVertexAttribArray(3);
        // light
        glVertexAttribPointer(4, 3, GL_UNSIGNED_BYTE, true, 36, 28);
        glEnableVertexAttribArray(4);
        // mat
        glVertexAttribPointer(5, 1, GL_FLOAT, false, 36, 32);
        glEnableVertexAttribArray(5);
        // The VAO is unbound first so the buffer unbind that follows cannot alter it; the
        // attribute pointers already hold this buffer.
        glBindVertexArray(0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        return id;
    }

    public static void deleteBuffers(int vao, int id) {
        glDeleteVertexArray(vao);
        glDeleteBuffer(id);
    }

    /**
     * Replaces the buffer's storage with buffer.limit() bytes and returns the vertex count at 36
     * bytes each, so 3600 bytes give 100. A length that is not a multiple of 36 leaves the
     * trailing partial vertex out of the count.
     */
    public static int uploadBuffer(ByteBuffer buffer, int id) {
        glBindBuffer(GL_ARRAY_BUFFER, id);
        glBufferData(GL_ARRAY_BUFFER, buffer.limit(), buffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        return buffer.limit() / 36;
    }

    /**
     * count is the vertex count from uploadBuffer; the VAO is unbound afterwards so later buffer
     * calls cannot change it.
     */
    public static void drawBuffer(int mode, int count, int vao) {
        glBindVertexArray(vao);
        glDrawArrays(mode, 0, count);
        glBindVertexArray(0);
    }

    /**
     * Compiles the vertex and fragment code with the headers prepended and links them with
     * locations 0 to 5 fixed to the names createBuffer lays out. It returns the program name. On
     * any failure it logs GL's info log and a German message, deletes what it created and returns
     * 0.
     */
    public static int compileShader(String vcode, String fcode, Consumer<String> logger) {
        int vs = glCreateShader(GL_VERTEX_SHADER);
        glShaderSource(vs, VERT_HEADER + "\n" + vcode);
        glCompileShader(vs);
        int ok = glGetShaderi(vs, GL_COMPILE_STATUS);
        if (ok == 0) {
            logger.accept(glGetShaderInfoLog(vs));
            logger.accept("Fehler beim Kompilieren des Vertex-Shaders");
            glDeleteShader(vs);
            return 0;
        }
        int fs = glCreateShader(GL_FRAGMENT_SHADER);
        glShaderSource(fs, FRAG_HEADER + "\n" + fcode);
        glCompileShader(fs);
        ok = glGetShaderi(fs, GL_COMPILE_STATUS);
        if (ok == 0) {
            logger.accept(glGetShaderInfoLog(fs));
            logger.accept("Fehler beim Kompilieren des Fragment-Shaders");
            glDeleteShader(vs);
            glDeleteShader(fs);
            return 0;
        }
        int pr = glCreateProgram();
        glAttachShader(pr, vs);
        glAttachShader(pr, fs);
        // Locations take effect only if bound before glLinkProgram.
        glBindAttribLocation(pr, 0, "pos");
        glBindAttribLocation(pr, 1, "coord");
        glBindAttribLocation(pr, 2, "norm");
        glBindAttribLocation(pr, 3, "color");
        glBindAttribLocation(pr, 4, "light");
        glBindAttribLocation(pr, 5, "mat");
        glLinkProgram(pr);
        ok = glGetProgrami(pr, GL_LINK_STATUS);
        if (ok == 0) {
            logger.accept(glGetProgramInfoLog(pr));
            logger.accept("Fehler beim Verbinden des Shader-Programms");
            glDeleteShader(vs);
            glDeleteShader(fs);
            glDeleteProgram(pr);
            return 0;
        }
        // The linked program keeps its compiled code; GL frees the shader objects once no program
        // holds them.
        glDeleteShader(vs);
        glDeleteShader(fs);
        return pr;
    }

    /**
     * Takes the program name returned by compileShader.
     */
    public static void deleteShader(int id) {
        glDeleteProgram(id);
    }

    /**
     * Shader use does not nest: this throws if another program is active, and each call must be
     * paired with endShader. The uniform setters below act on this program.
     */
    public static void beginShader(int id) {
        if (program != 0)
            throw new IllegalStateException("Ein Shader wird bereits verwendet");
        program = id;
        glUseProgram(id);
    }

    /**
     * Returns -1 for an unknown or unused uniform; GL ignores uniform calls at location -1, so the
     * setters accept it.
     */
    public static int getLocation(String name) {
        return glGetUniformLocation(program, name);
    }

    /**
     * Booleans reach GLSL as int 1 or 0.
     */
    public static void boolv(int loc, boolean x) {
        glUniform1i(loc, x ? 1: 0);
    }

    public static void integer(int loc, int x) {
        glUniform1i(loc, x);
    }

    public static void vec1(int loc, float x) {
        glUniform1f(loc, x);
    }

    public static void vec2(int loc, float x, float y) {
        glUniform2f(loc, x, y);
    }

    public static void vec3(int loc, float x, float y, float z) {
        glUniform3f(loc, x, y, z);
    }

    public static void vec4(int loc, float x, float y, float z, float w) {
        glUniform4f(loc, x, y, z, w);
    }

    /**
     * Expects 16 floats in column-major order, since transpose is false.
     */
    public static void matrix(int loc, FloatBuffer mat) {
        glUniformMatrix4fv(loc, false, mat);
    }

    /**
     * Unpacks an ARGB int into RGBA floats: 0x80FF0000 gives 1.0, 0.0, 0.0 and 128/255, about
     * 0.502. The mask after >> 24 drops the sign bits of negative ints.
     */
    public static void color(int loc, int color) {
        glUniform4f(loc, ((color >> 16) & 0xff) / 255.0f, ((color >> 8) & 0xff) / 255.0f,
            (color & 0xff) / 255.0f, ((color >> 24) & 0xff) / 255.0f);
    }

    /**
     * Same unpacking without alpha; the top byte is ignored.
     */
    public static void color3(int loc, int color) {
        glUniform3f(loc, ((color >> 16) & 0xff) / 255.0f, ((color >> 8) & 0xff) / 255.0f,
            (color & 0xff) / 255.0f);
    }

    /**
     * Throws when no shader is active, so an unbalanced end call fails at once.
     */
    public static void endShader() {
        if (program == 0)
            throw new IllegalStateException("Der Shader-Kontext wird nicht mehr verwendet");
        program = 0;
        glUseProgram(0);
    }

    /**
     * Builds an off-screen target with an RGBA color texture and a texture of 24-bit depth and
     * 8-bit stencil. Both are 16x16 until resizeFramebuffer gives them their real size, and linear
     * picks the filter used when they are sampled. If GL reports the framebuffer incomplete, it
     * deletes all three objects and returns null. The default framebuffer is bound again before
     * returning.
     */
    public static Framebuffer createFramebuffer(boolean linear) {
        int fbo = glGenFramebuffer();
        glBindFramebuffer(GL_FRAMEBUFFER, fbo);
        int fbtex = glGenTexture();
        glBindTexture(GL_TEXTURE_2D, fbtex);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 16, 16, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, linear ? GL_LINEAR : GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, linear ? GL_LINEAR : GL_NEAREST);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, fbtex, 0);
        int depthtex = glGenTexture();
        glBindTexture(GL_TEXTURE_2D, depthtex);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH24_STENCIL8, 16, 16, 0, GL_DEPTH_STENCIL, GL_UNSIGNED_INT_24_8, null);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, linear ? GL_LINEAR : GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, linear ? GL_LINEAR : GL_NEAREST);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_STENCIL_ATTACHMENT, GL_TEXTURE_2D, depthtex, 0);
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            glDeleteTexture(fbtex);
            glDeleteTexture(depthtex);
            glDeleteFramebuffer(fbo);
            return null;
        }
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        return new Framebuffer(fbo, fbtex, depthtex);
    }

    /**
     * Reallocates both attachments at the new size, leaving their contents undefined. The
     * framebuffer object still refers to the same texture names, so no reattachment is needed.
     */
    public static void resizeFramebuffer(Framebuffer fb, int width, int height) {
        glBindTexture(GL_TEXTURE_2D, fb.texture());
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glBindTexture(GL_TEXTURE_2D, fb.depth());
        glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH24_STENCIL8, width, height, 0, GL_DEPTH_STENCIL, GL_UNSIGNED_INT_24_8, null);
    }

    /**
     * Deletes both attachments and the framebuffer object; fb must not be used afterwards.
     */
    public static void deleteFramebuffer(Framebuffer fb) {
        glDeleteTexture(fb.texture());
        glDeleteTexture(fb.depth());
        glDeleteFramebuffer(fb.fbo());
    }

    /**
     * Binds the depth-stencil texture to texture unit 1 for sampling in shaders. Unit 0 is then
     * made active again, so later bindTexture calls keep targeting unit 0.
     */
    public static void bindFramebufferTexture2(Framebuffer fb) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, fb.depth());
        glActiveTexture(GL_TEXTURE0);
    }

    public static void unbindFramebufferTexture2() {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE0);
    }

    /**
     * Drawing goes to fb until unbindFramebuffer restores the window's framebuffer; the viewport
     * is not changed here.
     */
    public static void bindFramebuffer(Framebuffer fb) {
        glBindFramebuffer(GL_FRAMEBUFFER, fb.fbo());
    }

    public static void unbindFramebuffer() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    private Draw() {}
}
