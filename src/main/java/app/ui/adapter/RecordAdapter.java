/*
 * Shows the questions the user has sent in a ListView: each row has the question title, its state
 * (closed when state is "2", in progress otherwise) and an unread mark when isread is "1". A tap on
 * a row reports that record's isread, id, state and position through OnRecordClickListener.
 * setItems keeps the caller's list and does not redraw; the caller calls notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.ProRecordResult;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows no rows before setItems.
     */
    private List<ProRecordResult> items = new ArrayList<>();
    private OnRecordClickListener listener;

    public RecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ProRecordResult> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnRecordClickListener listener) {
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
            convertView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_service_record_item", "layout"), parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(uiUtils.getResId("com_bratevio_sdk_service_record_title", "id"));
            holder.stateView = (TextView) convertView.findViewById(uiUtils.getResId("com_bratevio_sdk_service_record_state", "id"));
            holder.unreadView = (TextView) convertView.findViewById(uiUtils.getResId("com_bratevio_sdk_service_record_unread", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProRecordResult record = items.get(position);
        holder.titleView.setText(record.getTitle());
        holder.stateView.setText("2".equals(record.getState()) ? "已關閉" : "處理中");
        holder.unreadView.setVisibility("1".equals(record.getIsread()) ? View.VISIBLE : View.GONE);
        // isread and state are read when the tap happens, so a row marked read after opening
        // reports its new value on the next tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecordClick(record.getIsread(), record.getId(), record.getState(), position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleView; //问题标题
        TextView stateView; //问题状态
        TextView unreadView; //未读标记
    }

    public interface OnRecordClickListener {
        void onRecordClick(String isRead, String id, String state, int position);
    }
}
