// Stand-in for the callback of Honor's push SDK (see HonorPushClient).
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errCode, String errMsg);
}
