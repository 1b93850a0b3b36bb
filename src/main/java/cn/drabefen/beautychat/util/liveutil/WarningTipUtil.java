/*
 * Each WarningDialog is built on its first show and reused afterwards, so later calls only re-show
 * it and reset its texts. A click on any button dismisses the dialog, and the cancel button also
 * opens WalletRechargeActivity or VipCenterActivity. destoryTip dismisses whichever of the two
 * shown dialogs are open.
 */
package cn.drabefen.beautychat.util.liveutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.VipCenterActivity;
import cn.drabefen.beautychat.activity.WalletRechargeActivity;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.view.WarningDialog;

/**
 * Shows the recharge and VIP prompts, each in a dialog of its own. The context must be an Activity,
 * because each show first casts it to check isFinishing().
 */
public class WarningTipUtil {
    /**
     * Serves as the dialogs' owner and as the Activity checked before showing, and it starts the
     * recharge and VIP screens.
     */
    Context context;
    private WarningDialog rechargeDialog;
    private WarningDialog vipDialog;
    private WarningDialog hostBackDialog;
    private WarningDialog memberBackDialog;

    public WarningTipUtil(Context context) {
        this.context = context;
    }

    /**
     * The amount is passed on to the recharge screen as an intent extra when the cancel button is
     * clicked.
     */
    public void showRechargeDialog(final double activeAccount) {
        if (rechargeDialog == null) {
            // The listener is fixed when the dialog is first built, including activeAccount. Later
            // calls reuse it, so the cancel button keeps its first amount.
            rechargeDialog = new WarningDialog(context, R.style.BaseDialogTheme1, new BasicDialogListener() {

                @Override
                public void onDialogItemClick(View view) {
                    switch (view.getId()) {
                        case R.id.cancel:
                            recharge(activeAccount);
                            break;
                        default:
                            break;
                    }
                    rechargeDialog.dismiss();
                }
            });
        }
        // A dialog that is already visible is dismissed before show() is called again.
        if (rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
        }
        rechargeDialog.setCanceledOnTouchOutside(true);
        // show() is skipped while the Activity is finishing, and any exception from show() is
        // printed instead of thrown.
        if (!((Activity) context).isFinishing()) {
            try {
                rechargeDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The texts are set on each call after show(), even when show() was skipped.
        rechargeDialog.tip.setText("土豪，余额好像不够了呢~");
        rechargeDialog.confirm.setText("暂时放弃");
        rechargeDialog.cancel.setText("充值去");
    }

    /**
     * A type of 0 labels the prompt as a VIP gift. Any other value labels it as a VIP task.
     */
    public void showVipDialog(final int type) {
        if (vipDialog == null) {
            vipDialog = new WarningDialog(context, R.style.BaseDialogTheme1, new BasicDialogListener() {

                @Override
                public void onDialogItemClick(View view) {
                    switch (view.getId()) {
                        case R.id.cancel:
                            context.startActivity(new Intent(context, VipCenterActivity.class));
                            break;
                        default:
                            break;
                    }
                    vipDialog.dismiss();
                }
            });
        }

        // Unlike the recharge dialog, a visible VIP dialog is not dismissed before show().
        vipDialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            try {
                vipDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == 0) {
            vipDialog.tip.setText("VIP专享礼物");
        } else {
            vipDialog.tip.setText("VIP专享任务");
        }
        vipDialog.confirm.setText("不要");
        vipDialog.cancel.setText("成为VIP");
    }

    public void recharge(double activeAccount) {
        // The amount goes into the recharge intent under the "activeAccount" key.
        context.startActivity(new Intent(context, WalletRechargeActivity.class).putExtra("activeAccount", activeAccount));
    }

    /**
     * Covers only the recharge and VIP dialogs. A dialog never built stays null and is skipped.
     */
    public void destoryTip() {
        if (rechargeDialog != null) {
            if (rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }
        }
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }
}
