/*
 * Backs a list view with one page of payout rows. setPayoutList copies a window of the caller's
 * list into the adapter's own list. getView renders each row's combination and its odds divided by
 * 100. Because the adapter holds a copy, later changes to the source list show only after
 * setPayoutList runs again. Nothing here notifies the view, so the caller must trigger the
 * refresh.
 */
package com.pelviria.horserace.view.living.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.view.living.model.PayoutBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PostPayoutAdapter extends BaseAdapter {

    /**
     * Shared by every row, this keeps one decimal place and groups thousands: an odd of 123456
     * becomes 1234.56 and shows as "1,234.6" under the default locale.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.0");
    private final Context context;
    private final List<PayoutBean> payoutList;

    public PostPayoutAdapter(Context context) {
        payoutList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the held rows with entries startIndex to startIndex + pageSize - 1 of the source,
     * skipping indexes past its end. A source of 7 with startIndex 5 and pageSize 5 yields 2 rows,
     * and a null or empty source leaves the adapter empty.
     */
    public void setPayoutList(List<PayoutBean> payoutList, int startIndex, int pageSize) {
        this.payoutList.clear();
        if (payoutList == null || payoutList.size() == 0) {
            return;
        }
        for (int i = startIndex; i < startIndex + pageSize; i++) {
            if (i < payoutList.size()) {
                this.payoutList.add(payoutList.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return payoutList.size();
    }

    @Override
    public Object getItem(int position) {
        return payoutList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is stored as the tag so
            // recycled views skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_data_post_item, null);
            viewHolder = new ViewHolder();
            viewHolder.combinationTextView = convertView.findViewById(R.id.tv_combination);
            viewHolder.oddTextView = convertView.findViewById(R.id.tv_odd);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.combinationTextView.setText(payoutList.get(position).getCombination());
        // The stored odd is divided by 100 before formatting, so 250 shows as "2.5".
        double odd = payoutList.get(position).getOdd() / 100.0;
        viewHolder.oddTextView.setText(decimalFormat.format(odd));

        return convertView;
    }

    static class ViewHolder {
        TextView combinationTextView;
        TextView oddTextView;
    }
}
