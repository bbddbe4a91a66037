/*
 * Backs a list with one row per video: the row count comes from the title array, each row is the
 * video_row layout with its title text set, and getItem gives the video id at the same position,
 * so vid and title must line up index for index and vid must be at least as long.
 */
package com.fenrovex.funtube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per video, showing its title. vid and title are parallel arrays.
 */
public class Main_activity_adapter extends BaseAdapter {
    Context context;
    String[] vid;
    String[] title;

    public Main_activity_adapter(Context context, String[] vid, String[] title, boolean search) {
        this.context = context;
        this.vid = vid;
        this.title = title;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return vid[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its title text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.videoTitle)).setText(title[position]);
        return convertView;
    }
}
