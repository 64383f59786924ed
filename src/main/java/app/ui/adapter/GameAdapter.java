/*
 * Shows the game questions of the service centre: an AccountAdapter whose listener is named
 * OnGameClickListener.
 */
package app.ui.adapter;

import android.content.Context;

public class GameAdapter extends AccountAdapter {

    public GameAdapter(Context context) {
        super(context);
    }

    public interface OnGameClickListener extends OnAccountClickListener {
    }
}
