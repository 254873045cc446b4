// Stand-in for the Baidu speech SDK (com.baidu.speech): the recognition screen the app starts with
// the action "com.baidu.action.RECOGNIZE_SPEECH". Like VoiceRecognitionService it recognises
// nothing: it closes at once with RESULT_CANCELED and no results.
package com.baidu.speech;

import android.app.Activity;
import android.os.Bundle;

public class RecognizeSpeechActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
