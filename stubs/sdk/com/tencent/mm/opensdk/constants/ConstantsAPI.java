// Stand-in for the WeChat OpenSDK (billing, not to be had here): only what the app calls.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** The type of a pay request and of its result. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
