// Stand-in for the WeChat OpenSDK (billing, not to be had here). WeChat is reported as not
// installed, so no payment starts; only a test's own call to setInstalled makes it answer, and
// then a pay request opens the app's wxapi.WXPayEntryActivity with the result that test chose.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    static final String EXTRA_COMMAND = "standin.wx.command";
    static final String EXTRA_ERR_CODE = "standin.wx.errCode";

    private static boolean installed = false;
    private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    /** For tests only: pretend WeChat is installed and answers every pay request with errCode. */
    public static void setInstalled(boolean isInstalled, int errCode) {
        installed = isInstalled;
        payErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored, and registerApp and isWXAppInstalled answer from the
     * test flag instead of asking the device, as the real SDK does.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed) {
                    return false;
                }
                // The real sendReq hands the request to WeChat, which answers later, while this
                // starts the app's entry activity at once, and the request's own fields never
                // reach it.
                Intent intent = new Intent()
                        .setComponent(new ComponentName(context.getPackageName(),
                                context.getPackageName() + ".wxapi.WXPayEntryActivity"))
                        .putExtra(EXTRA_COMMAND, req.getType())
                        .putExtra(EXTRA_ERR_CODE, payErrCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
