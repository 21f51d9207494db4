// Stand-in for the social SDK's payment dialog: billing is not rebuilt, so it answers that the purchase is not paid.
package com.jalvedex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalvedex.purchase.PPYPayment;

public final class PaymentDialog extends AlertDialog {
    public PaymentDialog(Context context, PPYPayment payment) {
        super(AppRecommendDialog.host(context));
        setTitle(Resources.stringID("button_purchase"));
        setMessage("Not paid: purchases are not available.");
        setButton(BUTTON_POSITIVE, App.getString("base_ok"), (DialogInterface.OnClickListener) null);
    }
}
