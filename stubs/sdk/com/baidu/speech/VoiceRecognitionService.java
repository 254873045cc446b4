// Stand-in for the Baidu speech SDK (com.baidu.speech): the recognition service the app names for
// android.speech.SpeechRecognizer. It recognises nothing: every request to listen is answered at
// once with SpeechRecognizer.ERROR_NO_MATCH.
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class VoiceRecognitionService extends RecognitionService {

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.error(SpeechRecognizer.ERROR_NO_MATCH);
        } catch (RemoteException e) {
            Log.w("VoiceRecognitionService", "could not answer the recogniser", e);
        }
    }

    @Override
    protected void onCancel(Callback listener) {
    }

    @Override
    protected void onStopListening(Callback listener) {
    }
}
