/*
 * Stand-in for iFlytek MSC (com.iflytek.cloud), a vendor SDK that no public Maven repository serves; speech
 * recognition is a device and a cloud service, so this plain stand-in takes typed words:
 * ErrorCode, the result codes the app compares with.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
