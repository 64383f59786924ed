/*
 * Shows the account questions of the service centre in a ListView, one title per row, and reports
 * a tap on a row with that entry's id and position through OnAccountClickListener; GameAdapter and
 * PayAdapter show the game and recharge questions the same way. setItems keeps
 * the caller's list and does not redraw; the caller calls notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.ProAccInfo;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows no rows before setItems.
     */
    private List<? extends ProAccInfo> items = new ArrayList<>();
    private OnAccountClickListener listener;

    public AccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<? extends ProAccInfo> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_service_question_item", "layout"), parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(uiUtils.getResId("com_bratevio_sdk_service_question_title", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProAccInfo item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The listener is read when the tap happens, so one set after the rows were drawn still
        // gets it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getId(), position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleView; //问题标题
    }

    public interface OnAccountClickListener {
        void onItemClick(String id, int position);
    }
}
