/*
 * Stand-in for WeChat Pay behind the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk.openapi), a
 * billing service: no payment can be made here, so every PayReq is answered unpaid, as a user who
 * cancelled in WeChat (PayResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL, -2).
 *
 * Test-only switch: WXPayStandIn.setNextResultPaid() makes the next PayReq sent (by any IWXAPI) be
 * answered paid (errCode 0); after that answer the stand-in is back to unpaid. Only a test calls it;
 * nothing in the app does. The stand-in tells no server of the payment: in the real flow the payment
 * service notifies the app's server, so a test that pays also credits the order on the server side.
 *
 * Where the answer arrives: WeChat would start the app's <package>.wxapi.WXPayEntryActivity, whose
 * onCreate passes its intent to handleIntent(intent, handler). Here the answer goes straight to the
 * handler last given to handleIntent on this IWXAPI (the app's recharge screen passes itself), on the
 * main thread after sendReq has returned; with no handler given, the answer is lost, as it would be
 * with no entry activity. So the app has no WXPayEntryActivity.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXPayStandIn implements IWXAPI {
    private static volatile boolean nextResultPaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private volatile IWXAPIEventHandler handler;

    WXPayStandIn(String appId) {
        this.appId = appId;
    }

    /** Test-only: the next PayReq sent is answered paid (errCode 0) instead of unpaid. */
    public static void setNextResultPaid() {
        nextResultPaid = true;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.length() == 0) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    /** Names the handler for this API's answers; the intent carries none here, so false. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        this.handler = handler;
        return false;
    }

    /**
     * Takes a PayReq for the registered app with all of an order's fields; false (nothing is
     * answered) for anything else.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        final PayReq pay = (PayReq) req;
        if (appId == null || !appId.equals(pay.appId) || isEmpty(pay.partnerId) || isEmpty(pay.prepayId)
                || isEmpty(pay.nonceStr) || isEmpty(pay.timeStamp) || isEmpty(pay.packageValue)
                || isEmpty(pay.sign)) {
            return false;
        }
        final PayResp resp = new PayResp();
        synchronized (WXPayStandIn.class) {
            if (nextResultPaid) {
                nextResultPaid = false;
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXAPIEventHandler h = handler;
                if (h != null) {
                    h.onResp(resp);
                }
            }
        });
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
