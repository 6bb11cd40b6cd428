package com.vivo.aidl;

/**
 * Carries the home app's JSON answer to one widget request.
 */
interface IDeviceAtomicCallback {
    void onResult(String json);
}
