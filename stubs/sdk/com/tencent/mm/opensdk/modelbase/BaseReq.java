// Stand-in for the WeChat OpenSDK (billing, not to be had here): only what the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
