/*
 * Stand-in for iFlytek MSC (com.iflytek.cloud), a vendor SDK that no public Maven repository serves; speech
 * recognition is a device and a cloud service, so this plain stand-in takes typed words:
 * RecognizerListener, the callbacks of a recognizer session without a dialog.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
