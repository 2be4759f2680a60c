/*
 * Stand-in for iFlytek MSC (com.iflytek.cloud), a vendor SDK that no public Maven repository serves; speech
 * recognition is a device and a cloud service, so this plain stand-in takes typed words:
 * InitListener, told the result code (ErrorCode.SUCCESS) once a recognizer or its dialog is ready.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
