/*
 * fluidsynthAdapter: the JNI side of melrador.piano.FluidSynthAdapter and
 * melrador.audiostreaming.MidiStreamPlayer, on FluidSynth 2.
 *
 * FluidSynthAdapter renders single keys to 16-bit stereo PCM bytes.
 * MidiStreamPlayer renders a MIDI file on a native thread and hands each block
 * of samples to the Java object with writeSoundData(short[]), then calls
 * endRenderData().
 *
 * No audio driver is used: a fluid_player advances as the synth renders.
 * One adapter and one stream player at a time, so the state is kept in globals.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <unistd.h>
#include <fluidsynth.h>

#define BLOCK_FRAMES 1024   /* frames per block handed to writeSoundData */
#define RELEASE_MS   300    /* tail rendered after the key is released */

static void throwIllegalState(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, message);
}

/* Creates settings and synth at the sample rate and loads the soundfont;
 * on failure frees what was made, throws and returns -1. */
static int createSynth(JNIEnv *env, jstring path, double sampleRate,
                       fluid_settings_t **settings, fluid_synth_t **synth)
{
    const char *file;
    int sfont;

    *settings = new_fluid_settings();
    fluid_settings_setnum(*settings, "synth.sample-rate", sampleRate);
    *synth = new_fluid_synth(*settings);
    if (*synth == NULL) {
        delete_fluid_settings(*settings);
        *settings = NULL;
        throwIllegalState(env, "Can't create FluidSynth synthesizer");
        return -1;
    }

    file = (*env)->GetStringUTFChars(env, path, NULL);
    sfont = fluid_synth_sfload(*synth, file, 1);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (sfont == FLUID_FAILED) {
        delete_fluid_synth(*synth);
        delete_fluid_settings(*settings);
        *synth = NULL;
        *settings = NULL;
        throwIllegalState(env, "Can't load soundfont");
        return -1;
    }
    return 0;
}

static void deleteSynth(fluid_settings_t **settings, fluid_synth_t **synth)
{
    if (*synth != NULL)
        delete_fluid_synth(*synth);
    if (*settings != NULL)
        delete_fluid_settings(*settings);
    *synth = NULL;
    *settings = NULL;
}

/* ---- melrador.piano.FluidSynthAdapter ---- */

static fluid_settings_t *keySettings = NULL;
static fluid_synth_t *keySynth = NULL;
static double keySampleRate = 0;

JNIEXPORT void JNICALL
Java_melrador_piano_FluidSynthAdapter_deleteFluidSynth(JNIEnv *env, jobject obj)
{
    deleteSynth(&keySettings, &keySynth);
}

JNIEXPORT void JNICALL
Java_melrador_piano_FluidSynthAdapter_initFluidSynth(JNIEnv *env, jobject obj,
        jstring soundFontFileName, jdouble sampleRate)
{
    deleteSynth(&keySettings, &keySynth);
    if (createSynth(env, soundFontFileName, sampleRate, &keySettings, &keySynth) == 0)
        keySampleRate = sampleRate;
}

/* Key held for duration ms, then released and rendered for RELEASE_MS more:
 * interleaved stereo 16-bit samples, little-endian (the byte order of the
 * Android and desktop targets, so the shorts are copied as they are). */
JNIEXPORT jbyteArray JNICALL
Java_melrador_piano_FluidSynthAdapter_getSound(JNIEnv *env, jobject obj,
        jint channel, jint key, jint velocity, jint duration)
{
    int heldFrames, releaseFrames;
    short *buffer;
    jbyteArray result;

    if (keySynth == NULL) {
        throwIllegalState(env, "FluidSynth is not initialized");
        return NULL;
    }
    heldFrames = (int) ((double) duration * keySampleRate / 1000);
    releaseFrames = (int) (RELEASE_MS * keySampleRate / 1000);
    buffer = malloc(sizeof(short) * 2 * (heldFrames + releaseFrames));
    if (buffer == NULL) {
        throwIllegalState(env, "Out of memory");
        return NULL;
    }

    /* Start from silence, whatever the previous key left sounding. */
    fluid_synth_all_sounds_off(keySynth, -1);
    fluid_synth_noteon(keySynth, channel, key, velocity);
    fluid_synth_write_s16(keySynth, heldFrames, buffer, 0, 2, buffer, 1, 2);
    fluid_synth_noteoff(keySynth, channel, key);
    fluid_synth_write_s16(keySynth, releaseFrames,
                          buffer + 2 * heldFrames, 0, 2, buffer + 2 * heldFrames, 1, 2);

    result = (*env)->NewByteArray(env, 4 * (heldFrames + releaseFrames));
    if (result != NULL)
        (*env)->SetByteArrayRegion(env, result, 0, 4 * (heldFrames + releaseFrames),
                                   (const jbyte *) buffer);
    free(buffer);
    return result;
}

/* ---- melrador.audiostreaming.MidiStreamPlayer ---- */

static JavaVM *javaVM = NULL;
static jobject streamPlayer = NULL;     /* global ref to the registered Java object */
static fluid_settings_t *streamSettings = NULL;
static fluid_synth_t *streamSynth = NULL;
static fluid_player_t *midiPlayer = NULL;
static pthread_t renderThread;
static int renderThreadRunning = 0;
static volatile int renderStopped = 0;
static volatile int renderPaused = 0;

/* Renders until the player is done or stopped, passing each block to Java.
 * The class comes from the object, not FindClass: under Robolectric the app
 * classes are not visible to a native thread's class loader. */
static void *renderMidi(void *arg)
{
    JNIEnv *env;
    jclass cls;
    jmethodID writeSoundData, endRenderData;
    short buffer[2 * BLOCK_FRAMES];

    if ((*javaVM)->AttachCurrentThread(javaVM, (void **) &env, NULL) != JNI_OK)
        return NULL;
    cls = (*env)->GetObjectClass(env, streamPlayer);
    writeSoundData = (*env)->GetMethodID(env, cls, "writeSoundData", "([S)V");
    endRenderData = (*env)->GetMethodID(env, cls, "endRenderData", "()V");

    while (!renderStopped && fluid_player_get_status(midiPlayer) == FLUID_PLAYER_PLAYING) {
        jshortArray block;

        if (renderPaused) {
            usleep(10000);
            continue;
        }
        fluid_synth_write_s16(streamSynth, BLOCK_FRAMES, buffer, 0, 2, buffer, 1, 2);
        block = (*env)->NewShortArray(env, 2 * BLOCK_FRAMES);
        if (block == NULL)
            break;
        (*env)->SetShortArrayRegion(env, block, 0, 2 * BLOCK_FRAMES, buffer);
        (*env)->CallVoidMethod(env, streamPlayer, writeSoundData, block);
        (*env)->DeleteLocalRef(env, block);
        if ((*env)->ExceptionCheck(env))
            (*env)->ExceptionClear(env);
    }

    (*env)->CallVoidMethod(env, streamPlayer, endRenderData);
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
    (*javaVM)->DetachCurrentThread(javaVM);
    return NULL;
}

/* Stops the render thread, deletes the player and silences the synth. */
static void stopRendering(void)
{
    if (renderThreadRunning) {
        renderStopped = 1;
        pthread_join(renderThread, NULL);
        renderThreadRunning = 0;
    }
    if (midiPlayer != NULL) {
        fluid_player_stop(midiPlayer);
        delete_fluid_player(midiPlayer);
        midiPlayer = NULL;
    }
    if (streamSynth != NULL)
        fluid_synth_all_sounds_off(streamSynth, -1);
}

/* Only the player registered last owns the globals: an older one that is
 * stopped or released later must not stop or free the new one's render. */
static int isRegistered(JNIEnv *env, jobject obj)
{
    return streamPlayer != NULL && (*env)->IsSameObject(env, obj, streamPlayer);
}

JNIEXPORT jint JNICALL
Java_melrador_audiostreaming_MidiStreamPlayer_registerMidiStreamPlayer(JNIEnv *env, jobject obj)
{
    (*env)->GetJavaVM(env, &javaVM);
    if (streamPlayer != NULL)
        (*env)->DeleteGlobalRef(env, streamPlayer);
    streamPlayer = (*env)->NewGlobalRef(env, obj);
    return 0;
}

JNIEXPORT void JNICALL
Java_melrador_audiostreaming_MidiStreamPlayer_initFluidSynth(JNIEnv *env, jobject obj,
        jstring soundFont, jdouble sampleRate)
{
    stopRendering();
    deleteSynth(&streamSettings, &streamSynth);
    createSynth(env, soundFont, sampleRate, &streamSettings, &streamSynth);
}

JNIEXPORT void JNICALL
Java_melrador_audiostreaming_MidiStreamPlayer_startRenderMidi(JNIEnv *env, jobject obj,
        jstring midiPath)
{
    const char *file;

    stopRendering();
    if (streamSynth == NULL || streamPlayer == NULL) {
        throwIllegalState(env, "MidiStreamPlayer is not initialized");
        return;
    }
    if (midiPath == NULL) {
        throwIllegalState(env, "No MIDI file to render");
        return;
    }

    midiPlayer = new_fluid_player(streamSynth);
    if (midiPlayer == NULL) {
        throwIllegalState(env, "Can't create MIDI player");
        return;
    }
    file = (*env)->GetStringUTFChars(env, midiPath, NULL);
    fluid_player_add(midiPlayer, file);
    (*env)->ReleaseStringUTFChars(env, midiPath, file);
    fluid_player_play(midiPlayer);

    renderStopped = 0;
    renderPaused = 0;
    if (pthread_create(&renderThread, NULL, renderMidi, NULL) == 0)
        renderThreadRunning = 1;
}

JNIEXPORT void JNICALL
Java_melrador_audiostreaming_MidiStreamPlayer_setPausedRender(JNIEnv *env, jobject obj,
        jint paused)
{
    renderPaused = paused;
}

JNIEXPORT void JNICALL
Java_melrador_audiostreaming_MidiStreamPlayer_stopRender(JNIEnv *env, jobject obj)
{
    if (isRegistered(env, obj))
        stopRendering();
}

JNIEXPORT void JNICALL
Java_melrador_audiostreaming_MidiStreamPlayer_deinitializeFluidSynth(JNIEnv *env, jobject obj)
{
    if (!isRegistered(env, obj))
        return;
    stopRendering();
    deleteSynth(&streamSettings, &streamSynth);
    if (streamPlayer != NULL) {
        (*env)->DeleteGlobalRef(env, streamPlayer);
        streamPlayer = NULL;
    }
}
