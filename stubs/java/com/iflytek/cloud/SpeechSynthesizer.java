// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served by any registry).
// The speaking is done by Android's own android.speech.tts.TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text-to-speech engine. One instance per application (like the SDK's createSynthesizer); a new
 * startSpeaking replaces the session in progress, whose listener then hears nothing more.
 * <p>
 * Listener callbacks always arrive on the main thread. stopSpeaking never calls onCompleted.
 */
public class SpeechSynthesizer {

    private static final int INIT_PENDING = 0;
    private static final int INIT_OK = 1;
    private static final int INIT_FAILED = -1;

    /** Longest piece handed to TextToSpeech.speak at once (its limit is about 4000 characters). */
    private static final int MAX_CHUNK = 3000;

    private static SpeechSynthesizer instance;

    private final Context appContext;
    private final Handler mainHandler;
    private final TextToSpeech tts;
    private final List<InitListener> initListeners = new ArrayList<>();
    private int initState = INIT_PENDING;

    private int sessionCounter = 0;
    /** The session being spoken (or waiting for the engine); null when idle. Main thread only. */
    private Session current;

    /**
     * Gives the application's synthesizer, creating it (and starting the engine) on first use.
     * listener (may be null) is told when the engine is ready.
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.shutdown();
            }
            instance = new SpeechSynthesizer(app);
        }
        instance.addInitListener(listener);
        return instance;
    }

    private SpeechSynthesizer(Context appContext) {
        this.appContext = appContext;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleInit(status);
                    }
                });
            }
        });
        this.tts.setOnUtteranceProgressListener(new ProgressListener());
    }

    /**
     * Speaks text, reporting to listener. Returns SpeechError.SUCCESS, or an error code (the
     * listener then also gets onCompleted with that error).
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        if (text == null || text.trim().length() == 0) {
            postError(listener, SpeechError.ERROR_EMPTY_TEXT, "没有可读文本");
            return SpeechError.ERROR_EMPTY_TEXT;
        }
        Session session = new Session(++sessionCounter, text, listener);
        if (initState == INIT_FAILED) {
            postError(listener, SpeechError.ERROR_ENGINE_INIT_FAIL, "语音引擎初始化失败");
            return SpeechError.ERROR_ENGINE_INIT_FAIL;
        }
        current = session;
        if (queue(session)) {
            return SpeechError.SUCCESS;
        }
        if (initState == INIT_PENDING) {
            // The engine is not bound yet: the session is spoken once it is ready.
            return SpeechError.SUCCESS;
        }
        current = null;
        postError(listener, SpeechError.ERROR_SPEAK_FAIL, "语音合成失败");
        return SpeechError.ERROR_SPEAK_FAIL;
    }

    /**
     * Stops speaking at once. The session's listener is not called.
     */
    public void stopSpeaking() {
        current = null;
        // an error posted for an earlier call is dropped after this
        sessionCounter++;
        try {
            tts.stop();
        } catch (Exception e) {
            // engine not bound
        }
    }

    public boolean isSpeaking() {
        return current != null;
    }

    private void shutdown() {
        current = null;
        try {
            tts.shutdown();
        } catch (Exception e) {
            // already gone
        }
    }

    private synchronized void addInitListener(final InitListener listener) {
        if (listener == null) {
            return;
        }
        if (initState == INIT_PENDING) {
            initListeners.add(listener);
        } else {
            final int code = initState == INIT_OK ? SpeechError.SUCCESS : SpeechError.ERROR_ENGINE_INIT_FAIL;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
    }

    private void handleInit(int status) {
        List<InitListener> listeners;
        synchronized (this) {
            initState = status == TextToSpeech.SUCCESS ? INIT_OK : INIT_FAILED;
            listeners = new ArrayList<>(initListeners);
            initListeners.clear();
        }
        if (initState == INIT_OK) {
            try {
                int r = tts.setLanguage(Locale.CHINA);
                if (r < TextToSpeech.LANG_AVAILABLE) {
                    // no Chinese voice: keep the engine's default language
                    tts.setLanguage(Locale.getDefault());
                }
            } catch (Exception e) {
                // keep the default language
            }
        }
        Session waiting = current;
        if (waiting != null && !waiting.queued) {
            if (initState != INIT_OK || !queue(waiting)) {
                current = null;
                deliverError(waiting, initState == INIT_OK ? SpeechError.ERROR_SPEAK_FAIL
                        : SpeechError.ERROR_ENGINE_INIT_FAIL, "语音合成失败");
            }
        }
        int code = initState == INIT_OK ? SpeechError.SUCCESS : SpeechError.ERROR_ENGINE_INIT_FAIL;
        for (InitListener l : listeners) {
            l.onInit(code);
        }
    }

    /** Hands every piece of the session to the engine; false if the engine refused. */
    private boolean queue(Session session) {
        try {
            for (int i = 0; i < session.chunks.size(); i++) {
                int r = tts.speak(session.chunks.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                        null, session.id + "_" + i);
                if (r != TextToSpeech.SUCCESS) {
                    if (i > 0) {
                        tts.stop();
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        session.queued = true;
        return true;
    }

    private void postError(final SynthesizerListener listener, final int code, final String description) {
        if (listener == null) {
            return;
        }
        final int sessionAtPost = sessionCounter;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // dropped if another session was started or stop was called in between
                if (sessionAtPost == sessionCounter && current == null) {
                    listener.onCompleted(new SpeechError(code, description));
                }
            }
        });
    }

    private void deliverError(Session session, int code, String description) {
        if (session.listener != null) {
            session.listener.onCompleted(new SpeechError(code, description));
        }
    }

    /** The current session if utteranceId belongs to it, else null. Main thread only. */
    private Session sessionOf(String utteranceId) {
        Session s = current;
        if (s == null || utteranceId == null) {
            return null;
        }
        return utteranceId.startsWith(s.id + "_") ? s : null;
    }

    private static int chunkIndex(String utteranceId) {
        try {
            return Integer.parseInt(utteranceId.substring(utteranceId.indexOf('_') + 1));
        } catch (Exception e) {
            return -1;
        }
    }

    private class ProgressListener extends UtteranceProgressListener {

        @Override
        public void onStart(final String utteranceId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Session s = sessionOf(utteranceId);
                    int index = chunkIndex(utteranceId);
                    if (s == null || index < 0 || index >= s.chunks.size() || s.listener == null) {
                        return;
                    }
                    if (index == 0) {
                        s.listener.onSpeakBegin();
                    }
                    s.listener.onSpeakProgress(s.percentAt(index), s.offsets[index],
                            s.offsets[index] + s.chunks.get(index).length());
                }
            });
        }

        @Override
        public void onDone(final String utteranceId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Session s = sessionOf(utteranceId);
                    int index = chunkIndex(utteranceId);
                    if (s == null || index != s.chunks.size() - 1) {
                        return;
                    }
                    current = null;
                    if (s.listener != null) {
                        s.listener.onSpeakProgress(100, 0, s.length);
                        s.listener.onCompleted(null);
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            onError(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(final String utteranceId, final int errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Session s = sessionOf(utteranceId);
                    if (s == null) {
                        return;
                    }
                    current = null;
                    try {
                        tts.stop();
                    } catch (Exception e) {
                        // ignore
                    }
                    deliverError(s, SpeechError.ERROR_SPEAK_FAIL, "语音合成失败（" + errorCode + "）");
                }
            });
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            // stopSpeaking reports nothing
        }
    }

    /** One text to speak, cut into pieces the engine accepts. */
    private static class Session {
        final int id;
        final SynthesizerListener listener;
        final List<String> chunks = new ArrayList<>();
        final int[] offsets;
        final int length;
        boolean queued;

        Session(int id, String text, SynthesizerListener listener) {
            this.id = id;
            this.listener = listener;
            this.length = text.length();
            List<Integer> starts = new ArrayList<>();
            int pos = 0;
            while (pos < text.length()) {
                int end = Math.min(text.length(), pos + MAX_CHUNK);
                if (end < text.length()) {
                    // prefer to cut after a sentence end or a line break
                    int cut = lastBreak(text, pos, end);
                    if (cut > pos) {
                        end = cut;
                    }
                }
                starts.add(pos);
                chunks.add(text.substring(pos, end));
                pos = end;
            }
            offsets = new int[starts.size()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = starts.get(i);
            }
        }

        int percentAt(int index) {
            return length == 0 ? 0 : (int) (offsets[index] * 100L / length);
        }

        private static int lastBreak(String text, int from, int to) {
            for (int i = to - 1; i > from + MAX_CHUNK / 2; i--) {
                char c = text.charAt(i);
                if (c == '。' || c == '！' || c == '？' || c == '\n' || c == '.' || c == '!' || c == '?') {
                    return i + 1;
                }
            }
            return -1;
        }
    }
}
