/*
 * Shows the recharge questions of the service centre: an AccountAdapter whose listener is named
 * OnPayClickListener.
 */
package app.ui.adapter;

import android.content.Context;

public class PayAdapter extends AccountAdapter {

    public PayAdapter(Context context) {
        super(context);
    }

    public interface OnPayClickListener extends OnAccountClickListener {
    }
}
