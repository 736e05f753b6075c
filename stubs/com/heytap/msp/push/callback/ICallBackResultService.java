// Stand-in for the callback of OPPO's push SDK (see HeytapPushManager).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String message);

    void onUnRegister(int code);

    void onSetPushTime(int code, String message);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);
}
