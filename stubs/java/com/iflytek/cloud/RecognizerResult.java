/*
 * Stand-in for iFlytek MSC (com.iflytek.cloud), a vendor SDK that no public Maven repository serves; speech
 * recognition is a device and a cloud service, so this plain stand-in takes typed words:
 * RecognizerResult, one result in the iFlytek dictation JSON
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
