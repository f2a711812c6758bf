/*
 * Adapts ContactFenZu items to the one-line system layout; ArrayAdapter fills each row from the
 * item's toString, which is the group's name.
 */
package com.pd.hisw.pudongapplication.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pd.hisw.pudongapplication.entity.ContactFenZu;

import java.util.List;

/**
 * Group rows: the group's name.
 */
public class LianXiRenFenZuAdapter extends ArrayAdapter<ContactFenZu> {
    public LianXiRenFenZuAdapter(List<ContactFenZu> contacts, Context context) {
        super(context, android.R.layout.simple_list_item_1, contacts);
    }
}
