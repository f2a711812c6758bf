/*
 * Adapts ScoreModel rows to the two-line system layout, with the archive name on the top line and
 * its count below it.
 */
package com.pd.hisw.pudongapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pd.hisw.pudongapplication.entity.ScoreModel;

import java.util.List;

/**
 * Score rows: the archive's name and its count.
 */
public class ArchiveFenzuAdapter extends ArrayAdapter<ScoreModel> {
    public ArchiveFenzuAdapter(List<ScoreModel> list, Context context) {
        // text1 tells ArrayAdapter which TextView it fills by default; getView overwrites it
        // anyway.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates or recycles the row and sets text1 from toString, which is why both lines
        // are set again here.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getKey());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getCount());
        return view;
    }
}
