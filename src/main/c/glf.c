/*
 * libglf: the GL functions used by client.window.Draw. The entry points are resolved at run time
 * through the getProcAddress function that Draw passes to loadGl, so neither GL headers nor libGL
 * are needed to build it:
 * gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libglf.so glf.c
 */
#include <stddef.h>
#include <stdint.h>
#include <stdlib.h>
#include <jni.h>

#define GLF_VERSION "1.0"

typedef unsigned int GLenum;
typedef unsigned int GLuint;
typedef unsigned int GLbitfield;
typedef int GLint;
typedef int GLsizei;
typedef float GLfloat;
typedef unsigned char GLboolean;
typedef unsigned char GLubyte;
typedef char GLchar;
typedef ptrdiff_t GLsizeiptr;

#define GL_INFO_LOG_LENGTH 0x8B84

/* name, return type, parameter types */
#define GL_FUNCS(X) \
    X(glCullFace, void, (GLenum)) \
    X(glLineWidth, void, (GLfloat)) \
    X(glPolygonMode, void, (GLenum, GLenum)) \
    X(glScissor, void, (GLint, GLint, GLsizei, GLsizei)) \
    X(glTexParameterf, void, (GLenum, GLenum, GLfloat)) \
    X(glTexParameteri, void, (GLenum, GLenum, GLint)) \
    X(glTexImage2D, void, (GLenum, GLint, GLint, GLsizei, GLsizei, GLint, GLenum, GLenum, const void *)) \
    X(glClear, void, (GLbitfield)) \
    X(glClearColor, void, (GLfloat, GLfloat, GLfloat, GLfloat)) \
    X(glColorMask, void, (GLboolean, GLboolean, GLboolean, GLboolean)) \
    X(glDepthMask, void, (GLboolean)) \
    X(glDisable, void, (GLenum)) \
    X(glEnable, void, (GLenum)) \
    X(glFlush, void, (void)) \
    X(glDepthFunc, void, (GLenum)) \
    X(glReadPixels, void, (GLint, GLint, GLsizei, GLsizei, GLenum, GLenum, void *)) \
    X(glGetFloatv, void, (GLenum, GLfloat *)) \
    X(glGetIntegerv, void, (GLenum, GLint *)) \
    X(glGetString, const GLubyte *, (GLenum)) \
    X(glViewport, void, (GLint, GLint, GLsizei, GLsizei)) \
    X(glDrawArrays, void, (GLenum, GLint, GLsizei)) \
    X(glTexSubImage2D, void, (GLenum, GLint, GLint, GLint, GLsizei, GLsizei, GLenum, GLenum, const void *)) \
    X(glBindTexture, void, (GLenum, GLuint)) \
    X(glDeleteTextures, void, (GLsizei, const GLuint *)) \
    X(glGenTextures, void, (GLsizei, GLuint *)) \
    X(glActiveTexture, void, (GLenum)) \
    X(glBlendFuncSeparate, void, (GLenum, GLenum, GLenum, GLenum)) \
    X(glBindBuffer, void, (GLenum, GLuint)) \
    X(glDeleteBuffers, void, (GLsizei, const GLuint *)) \
    X(glGenBuffers, void, (GLsizei, GLuint *)) \
    X(glBufferData, void, (GLenum, GLsizeiptr, const void *, GLenum)) \
    X(glAttachShader, void, (GLuint, GLuint)) \
    X(glBindAttribLocation, void, (GLuint, GLuint, const GLchar *)) \
    X(glCompileShader, void, (GLuint)) \
    X(glCreateProgram, GLuint, (void)) \
    X(glCreateShader, GLuint, (GLenum)) \
    X(glDeleteProgram, void, (GLuint)) \
    X(glDeleteShader, void, (GLuint)) \
    X(glDisableVertexAttribArray, void, (GLuint)) \
    X(glEnableVertexAttribArray, void, (GLuint)) \
    X(glGetProgramiv, void, (GLuint, GLenum, GLint *)) \
    X(glGetProgramInfoLog, void, (GLuint, GLsizei, GLsizei *, GLchar *)) \
    X(glGetShaderiv, void, (GLuint, GLenum, GLint *)) \
    X(glGetShaderInfoLog, void, (GLuint, GLsizei, GLsizei *, GLchar *)) \
    X(glGetUniformLocation, GLint, (GLuint, const GLchar *)) \
    X(glLinkProgram, void, (GLuint)) \
    X(glShaderSource, void, (GLuint, GLsizei, const GLchar *const *, const GLint *)) \
    X(glUseProgram, void, (GLuint)) \
    X(glUniform1f, void, (GLint, GLfloat)) \
    X(glUniform2f, void, (GLint, GLfloat, GLfloat)) \
    X(glUniform3f, void, (GLint, GLfloat, GLfloat, GLfloat)) \
    X(glUniform4f, void, (GLint, GLfloat, GLfloat, GLfloat, GLfloat)) \
    X(glUniform1i, void, (GLint, GLint)) \
    X(glUniformMatrix4fv, void, (GLint, GLsizei, GLboolean, const GLfloat *)) \
    X(glVertexAttribPointer, void, (GLuint, GLint, GLenum, GLboolean, GLsizei, const void *)) \
    X(glGetStringi, const GLubyte *, (GLenum, GLuint)) \
    X(glBindFramebuffer, void, (GLenum, GLuint)) \
    X(glDeleteFramebuffers, void, (GLsizei, const GLuint *)) \
    X(glGenFramebuffers, void, (GLsizei, GLuint *)) \
    X(glCheckFramebufferStatus, GLenum, (GLenum)) \
    X(glFramebufferTexture2D, void, (GLenum, GLenum, GLenum, GLuint, GLint)) \
    X(glGenerateMipmap, void, (GLenum)) \
    X(glBindVertexArray, void, (GLuint)) \
    X(glDeleteVertexArrays, void, (GLsizei, const GLuint *)) \
    X(glGenVertexArrays, void, (GLsizei, GLuint *))

#define X(name, ret, params) typedef ret (*PFN_##name) params;
GL_FUNCS(X)
#undef X

#define X(name, ret, params) I_##name,
enum { GL_FUNCS(X) GL_FUNC_COUNT };
#undef X

#define X(name, ret, params) #name,
static const char *const NAMES[GL_FUNC_COUNT] = { GL_FUNCS(X) };
#undef X

/* Stored as one generic function pointer type and cast back to the exact type at each call. */
typedef void (*glfproc)(void);
static glfproc procs[GL_FUNC_COUNT];

#define GL(name) ((PFN_##name)procs[I_##name])
#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_client_window_Draw_##name

static jstring newString(JNIEnv *env, const GLubyte *str) {
    return str == NULL ? NULL : (*env)->NewStringUTF(env, (const char *)str);
}

static void *bufferAddress(JNIEnv *env, jobject buf) {
    return buf == NULL ? NULL : (*env)->GetDirectBufferAddress(env, buf);
}

/* Returns null if a function cannot be resolved; glGetString stays usable for the error message. */
NATIVE(jstring, loadGl)(JNIEnv *env, jclass cls, jobject getProcAddress) {
    jclass k = (*env)->GetObjectClass(env, getProcAddress);
    jmethodID apply = (*env)->GetMethodID(env, k, "applyAsLong", "(J)J");
    int ok = 1;
    for(int z = 0; z < GL_FUNC_COUNT; z++) {
        jlong addr = (*env)->CallLongMethod(env, getProcAddress, apply, (jlong)(intptr_t)NAMES[z]);
        if ((*env)->ExceptionCheck(env))
            return NULL;
        procs[z] = (glfproc)(intptr_t)addr;
        if (procs[z] == NULL)
            ok = 0;
    }
    return ok ? (*env)->NewStringUTF(env, GLF_VERSION) : NULL;
}

NATIVE(void, glCullFace)(JNIEnv *env, jclass cls, jint x) {
    GL(glCullFace)(x);
}

NATIVE(void, glLineWidth)(JNIEnv *env, jclass cls, jfloat x) {
    GL(glLineWidth)(x);
}

NATIVE(void, glPolygonMode)(JNIEnv *env, jclass cls, jint x, jint y) {
    GL(glPolygonMode)(x, y);
}

NATIVE(void, glScissor)(JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h) {
    GL(glScissor)(x, y, w, h);
}

NATIVE(void, glTexParameterf)(JNIEnv *env, jclass cls, jint x, jint y, jfloat z) {
    GL(glTexParameterf)(x, y, z);
}

NATIVE(void, glTexParameteri)(JNIEnv *env, jclass cls, jint x, jint y, jint z) {
    GL(glTexParameteri)(x, y, z);
}

NATIVE(void, glTexImage2D)(JNIEnv *env, jclass cls, jint x, jint y, jint z, jint w, jint h, jint v, jint u, jint a, jobject b) {
    GL(glTexImage2D)(x, y, z, w, h, v, u, a, bufferAddress(env, b));
}

NATIVE(void, glClear)(JNIEnv *env, jclass cls, jint x) {
    GL(glClear)(x);
}

NATIVE(void, glClearColor)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jfloat w) {
    GL(glClearColor)(x, y, z, w);
}

NATIVE(void, glColorMask)(JNIEnv *env, jclass cls, jboolean x, jboolean y, jboolean z, jboolean w) {
    GL(glColorMask)(x, y, z, w);
}

NATIVE(void, glDepthMask)(JNIEnv *env, jclass cls, jboolean x) {
    GL(glDepthMask)(x);
}

NATIVE(void, glDisable)(JNIEnv *env, jclass cls, jint x) {
    GL(glDisable)(x);
}

NATIVE(void, glEnable)(JNIEnv *env, jclass cls, jint x) {
    GL(glEnable)(x);
}

NATIVE(void, glFlush)(JNIEnv *env, jclass cls) {
    GL(glFlush)();
}

NATIVE(void, glDepthFunc)(JNIEnv *env, jclass cls, jint x) {
    GL(glDepthFunc)(x);
}

NATIVE(void, glReadPixels)(JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h, jint v, jint u, jobject p) {
    GL(glReadPixels)(x, y, w, h, v, u, bufferAddress(env, p));
}

NATIVE(jfloat, glGetFloat)(JNIEnv *env, jclass cls, jint x) {
    GLfloat f = 0.0f;
    GL(glGetFloatv)(x, &f);
    return f;
}

NATIVE(jint, glGetInteger)(JNIEnv *env, jclass cls, jint x) {
    GLint i = 0;
    GL(glGetIntegerv)(x, &i);
    return i;
}

/* Also called after a failed loadGl, so an unresolved pointer gives null instead of a crash. */
NATIVE(jstring, glGetString)(JNIEnv *env, jclass cls, jint x) {
    return procs[I_glGetString] == NULL ? NULL : newString(env, GL(glGetString)(x));
}

NATIVE(void, glViewport)(JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h) {
    GL(glViewport)(x, y, w, h);
}

NATIVE(void, glDrawArrays)(JNIEnv *env, jclass cls, jint x, jint y, jint z) {
    GL(glDrawArrays)(x, y, z);
}

NATIVE(void, glTexSubImage2D)(JNIEnv *env, jclass cls, jint target, jint level, jint xoffset, jint yoffset, jint width, jint height, jint format, jint type, jobject pixels) {
    GL(glTexSubImage2D)(target, level, xoffset, yoffset, width, height, format, type, bufferAddress(env, pixels));
}

NATIVE(void, glBindTexture)(JNIEnv *env, jclass cls, jint x, jint y) {
    GL(glBindTexture)(x, y);
}

NATIVE(void, glDeleteTexture)(JNIEnv *env, jclass cls, jint x) {
    GLuint id = x;
    GL(glDeleteTextures)(1, &id);
}

NATIVE(jint, glGenTexture)(JNIEnv *env, jclass cls) {
    GLuint id = 0;
    GL(glGenTextures)(1, &id);
    return id;
}

NATIVE(void, glActiveTexture)(JNIEnv *env, jclass cls, jint x) {
    GL(glActiveTexture)(x);
}

NATIVE(void, glBlendFuncSeparate)(JNIEnv *env, jclass cls, jint x, jint y, jint z, jint w) {
    GL(glBlendFuncSeparate)(x, y, z, w);
}

NATIVE(void, glBindBuffer)(JNIEnv *env, jclass cls, jint x, jint y) {
    GL(glBindBuffer)(x, y);
}

NATIVE(void, glDeleteBuffer)(JNIEnv *env, jclass cls, jint x) {
    GLuint id = x;
    GL(glDeleteBuffers)(1, &id);
}

NATIVE(jint, glGenBuffer)(JNIEnv *env, jclass cls) {
    GLuint id = 0;
    GL(glGenBuffers)(1, &id);
    return id;
}

NATIVE(void, glBufferData)(JNIEnv *env, jclass cls, jint x, jlong y, jobject z, jint w) {
    GL(glBufferData)(x, (GLsizeiptr)y, bufferAddress(env, z), w);
}

NATIVE(void, glAttachShader)(JNIEnv *env, jclass cls, jint x, jint y) {
    GL(glAttachShader)(x, y);
}

NATIVE(void, glBindAttribLocation)(JNIEnv *env, jclass cls, jint x, jint y, jstring z) {
    const char *name = (*env)->GetStringUTFChars(env, z, NULL);
    GL(glBindAttribLocation)(x, y, name);
    (*env)->ReleaseStringUTFChars(env, z, name);
}

NATIVE(void, glCompileShader)(JNIEnv *env, jclass cls, jint x) {
    GL(glCompileShader)(x);
}

NATIVE(jint, glCreateProgram)(JNIEnv *env, jclass cls) {
    return GL(glCreateProgram)();
}

NATIVE(jint, glCreateShader)(JNIEnv *env, jclass cls, jint x) {
    return GL(glCreateShader)(x);
}

NATIVE(void, glDeleteProgram)(JNIEnv *env, jclass cls, jint x) {
    GL(glDeleteProgram)(x);
}

NATIVE(void, glDeleteShader)(JNIEnv *env, jclass cls, jint x) {
    GL(glDeleteShader)(x);
}

NATIVE(void, glDisableVertexAttribArray)(JNIEnv *env, jclass cls, jint x) {
    GL(glDisableVertexAttribArray)(x);
}

NATIVE(void, glEnableVertexAttribArray)(JNIEnv *env, jclass cls, jint x) {
    GL(glEnableVertexAttribArray)(x);
}

NATIVE(jint, glGetProgrami)(JNIEnv *env, jclass cls, jint x, jint y) {
    GLint i = 0;
    GL(glGetProgramiv)(x, y, &i);
    return i;
}

NATIVE(jstring, glGetProgramInfoLog)(JNIEnv *env, jclass cls, jint x) {
    GLint len = 0;
    GL(glGetProgramiv)(x, GL_INFO_LOG_LENGTH, &len);
    if (len <= 0)
        return (*env)->NewStringUTF(env, "");
    GLchar *log = malloc(len);
    GL(glGetProgramInfoLog)(x, len, NULL, log);
    jstring str = (*env)->NewStringUTF(env, log);
    free(log);
    return str;
}

NATIVE(jint, glGetShaderi)(JNIEnv *env, jclass cls, jint x, jint y) {
    GLint i = 0;
    GL(glGetShaderiv)(x, y, &i);
    return i;
}

NATIVE(jstring, glGetShaderInfoLog)(JNIEnv *env, jclass cls, jint x) {
    GLint len = 0;
    GL(glGetShaderiv)(x, GL_INFO_LOG_LENGTH, &len);
    if (len <= 0)
        return (*env)->NewStringUTF(env, "");
    GLchar *log = malloc(len);
    GL(glGetShaderInfoLog)(x, len, NULL, log);
    jstring str = (*env)->NewStringUTF(env, log);
    free(log);
    return str;
}

NATIVE(jint, glGetUniformLocation)(JNIEnv *env, jclass cls, jint x, jstring y) {
    const char *name = (*env)->GetStringUTFChars(env, y, NULL);
    GLint loc = GL(glGetUniformLocation)(x, name);
    (*env)->ReleaseStringUTFChars(env, y, name);
    return loc;
}

NATIVE(void, glLinkProgram)(JNIEnv *env, jclass cls, jint x) {
    GL(glLinkProgram)(x);
}

NATIVE(void, glShaderSource)(JNIEnv *env, jclass cls, jint x, jstring y) {
    const char *src = (*env)->GetStringUTFChars(env, y, NULL);
    GL(glShaderSource)(x, 1, &src, NULL);
    (*env)->ReleaseStringUTFChars(env, y, src);
}

NATIVE(void, glUseProgram)(JNIEnv *env, jclass cls, jint x) {
    GL(glUseProgram)(x);
}

NATIVE(void, glUniform1f)(JNIEnv *env, jclass cls, jint x, jfloat y) {
    GL(glUniform1f)(x, y);
}

NATIVE(void, glUniform2f)(JNIEnv *env, jclass cls, jint x, jfloat y, jfloat z) {
    GL(glUniform2f)(x, y, z);
}

NATIVE(void, glUniform3f)(JNIEnv *env, jclass cls, jint x, jfloat y, jfloat z, jfloat w) {
    GL(glUniform3f)(x, y, z, w);
}

NATIVE(void, glUniform4f)(JNIEnv *env, jclass cls, jint x, jfloat y, jfloat z, jfloat w, jfloat v) {
    GL(glUniform4f)(x, y, z, w, v);
}

NATIVE(void, glUniform1i)(JNIEnv *env, jclass cls, jint x, jint y) {
    GL(glUniform1i)(x, y);
}

NATIVE(void, glUniformMatrix4fv)(JNIEnv *env, jclass cls, jint x, jboolean y, jobject z) {
    GL(glUniformMatrix4fv)(x, 1, y, bufferAddress(env, z));
}

/* u is a byte offset into the bound vertex buffer, passed as a pointer as GL expects. */
NATIVE(void, glVertexAttribPointer)(JNIEnv *env, jclass cls, jint x, jint y, jint z, jboolean w, jint v, jlong u) {
    GL(glVertexAttribPointer)(x, y, z, w, v, (const void *)(intptr_t)u);
}

NATIVE(jstring, glGetStringi)(JNIEnv *env, jclass cls, jint x, jint y) {
    return newString(env, GL(glGetStringi)(x, y));
}

NATIVE(void, glBindFramebuffer)(JNIEnv *env, jclass cls, jint x, jint y) {
    GL(glBindFramebuffer)(x, y);
}

NATIVE(void, glDeleteFramebuffer)(JNIEnv *env, jclass cls, jint x) {
    GLuint id = x;
    GL(glDeleteFramebuffers)(1, &id);
}

NATIVE(jint, glGenFramebuffer)(JNIEnv *env, jclass cls) {
    GLuint id = 0;
    GL(glGenFramebuffers)(1, &id);
    return id;
}

NATIVE(jint, glCheckFramebufferStatus)(JNIEnv *env, jclass cls, jint x) {
    return GL(glCheckFramebufferStatus)(x);
}

NATIVE(void, glFramebufferTexture2D)(JNIEnv *env, jclass cls, jint x, jint y, jint z, jint w, jint v) {
    GL(glFramebufferTexture2D)(x, y, z, w, v);
}

NATIVE(void, glGenerateMipmap)(JNIEnv *env, jclass cls, jint x) {
    GL(glGenerateMipmap)(x);
}

NATIVE(void, glBindVertexArray)(JNIEnv *env, jclass cls, jint x) {
    GL(glBindVertexArray)(x);
}

NATIVE(void, glDeleteVertexArray)(JNIEnv *env, jclass cls, jint x) {
    GLuint id = x;
    GL(glDeleteVertexArrays)(1, &id);
}

NATIVE(jint, glGenVertexArray)(JNIEnv *env, jclass cls) {
    GLuint id = 0;
    GL(glGenVertexArrays)(1, &id);
    return id;
}
