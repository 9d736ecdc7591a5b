/*
 * Renders one row per runner, showing its program number, a colon and its win odds. Runners
 * flagged lowest are drawn in yellow and the others in white. The adapter reads the caller's list
 * itself rather than a copy, so changes to that list appear on the next getView. A position the
 * list no longer covers renders as a blank row instead of failing.
 */
package com.pelviria.horserace.view.living.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.view.living.model.RunnerBean;

import java.text.DecimalFormat;
import java.util.List;

public class PreContentAdapter extends BaseAdapter {

    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.0");
    private final Context context;
    private final List<RunnerBean> runnerList;

    public PreContentAdapter(Context context, List<RunnerBean> runnerList) {
        this.context = context;
        this.runnerList = runnerList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return runnerList != null ? runnerList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return runnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_data_pre_item, null);
            viewHolder = new ViewHolder();
            viewHolder.numberTextView = convertView.findViewById(R.id.tv_number);
            viewHolder.oddTextView = convertView.findViewById(R.id.tv_odd);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The size check and the read run together under a lock on this adapter, and an
        // out-of-range read is only logged. In either case runner stays null and the row is
        // cleared below.
        RunnerBean runner = null;
        try {
            synchronized (this) {
                if (runnerList != null &&runnerList.size() > position) {
                    runner = runnerList.get(position);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d("PreContentAdapter", "getView: " + e.getMessage());
        }
        if (runner != null && runner.getPrognr() != null) {
            String strNumber = runner.getPrognr() + ":";
            viewHolder.numberTextView.setText(strNumber);
            // Both colours are set on every bind, because a recycled view may still carry the
            // yellow of an earlier lowest runner.
            if (runner.isLowest()) {
                viewHolder.oddTextView.setTextColor(context.getColor(R.color.yellow_color));
                viewHolder.numberTextView.setTextColor(context.getColor(R.color.yellow_color));
            } else {
                viewHolder.oddTextView.setTextColor(context.getColor(R.color.white));
                viewHolder.numberTextView.setTextColor(context.getColor(R.color.white));
            }
            // Non-starters show "---" in place of odds, while starters show winodd divided by 100,
            // so 1850 shows as "18.5".
            if (runner.isStarter()) {
                double winOdd = runner.getWinodd() / 100.0;
                viewHolder.oddTextView.setText(decimalFormat.format(winOdd));
            } else {
                viewHolder.oddTextView.setText("---");
            }
        } else {
            // Blanks both texts so a recycled view does not keep the previous runner's values; the
            // colours are left as they were.
            viewHolder.numberTextView.setText("");
            viewHolder.oddTextView.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView numberTextView;
        TextView oddTextView;
    }
}
