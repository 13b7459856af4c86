/*
 * Builds one page for a single remembrance: its text, name, repeat count, place in the set, and a
 * counter with a circular progress bar. newInstance reads the item and its current read count from
 * static lists on adkar_activity and packs them into arguments. onCreateView reads them back and
 * applies the activity's font size and typeface. It then registers the counter and bar in the
 * activity's arrays at the page's 0-based slot, so the activity can update them as taps are
 * counted.
 */
package com.garbeza.hisnalmoslim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ZekrFragment extends Fragment {

    /**
     * Scales count against max onto the bar's own range: 3 of 33 on a bar of 100 gives 9 after
     * truncation. Posting queues the change on the bar's UI thread.
     */
    static void updateProgress(final ProgressBar progressBar, final int count, final int max) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                int progress = (int) ((double) count / max * progressBar.getMax());
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        LinearLayout scrollViewItem = rootView.findViewById(R.id.scrollViewItem);
        TextView description = rootView.findViewById(R.id.description);
        TextView hint = rootView.findViewById(R.id.hint);
        TextView times = rootView.findViewById(R.id.zekr_times);
        TextView min = rootView.findViewById(R.id.zekr_min);
        TextView counter = rootView.findViewById(R.id.counter);
        ProgressBar progressBar = rootView.findViewById(R.id.circular_progress_bar);

        description.setText(getString(R.string.description, getArguments().getString("description")));
        description.setTextSize(adkar_activity.fontSize);
        AppSettings.applyTypeface(description);

        hint.setText(getString(R.string.hint, getArguments().getString("hint")));
        hint.setTextSize(adkar_activity.fontSize - 4);
        AppSettings.applyTypeface(hint);

        times.setText("عدد المرات : " + AppSettings.formatNumber(getArguments().getInt("counter_num")));
        AppSettings.applyTypeface(times);

        String zekrTimes = getString(R.string.zekr_times, getArguments().getString("counter"));
        int counterNum = getArguments().getInt("counter_num");
        counter.setText(zekrTimes);
        counter.setTypeface(adkar_activity.typeface);
        // The counter text must parse as a plain integer, because that same string sets the first
        // progress value.
        updateProgress(progressBar, Integer.parseInt(zekrTimes), counterNum);
        String content = " الذكر " + getString(R.string.zikr, getArguments().getString("zikr"));
        content += " من " + getString(R.string.min, getArguments().getString("min"));
        min.setText(content);
        AppSettings.applyTypeface(min);
        rootView.setOnClickListener(adkar_activity.tapListener);
        scrollViewItem.setOnClickListener(adkar_activity.tapListener);

        // The page's shown 1-based number minus one picks the array slot, so a page numbered 4
        // fills slot 3.
        int position = Integer.valueOf(getString(R.string.zikr, getArguments().getString("zikr"))) - 1;
        adkar_activity.counterViews[position] = counter;
        adkar_activity.progressBars[position] = progressBar;
        return rootView;
    }

    public ZekrFragment newInstance(int index) {
        ZekrFragment f = new ZekrFragment();
        Bundle data = new Bundle();
        // Pages run in reverse order of the list. With zekrCount 5, index 0 reads item 3 and is
        // labelled 4 of 5; index 1 reads item 2 and is labelled 3.
        int i = adkar_activity.zekrCount - 1 - index - 1;
        data.putString("description", adkar_activity.useFullText ? adkar_activity.zekrList.get(i).getText() : adkar_activity.zekrList.get(i).getHint());
        data.putString("hint", adkar_activity.zekrList.get(i).getName());
        data.putInt("counter_num", adkar_activity.zekrList.get(i).getCount());
        data.putString("zikr", AppSettings.formatNumber(adkar_activity.zekrCount - 1 - index));
        data.putString("min", AppSettings.formatNumber(adkar_activity.zekrCount));
        data.putString("counter", AppSettings.formatNumber(adkar_activity.readCounts[i]));
        f.setArguments(data);
        return f;
    }
}
