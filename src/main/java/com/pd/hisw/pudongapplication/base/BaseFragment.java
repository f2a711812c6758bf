/*
 * Base fragment that keeps the host as context from onAttach, plus a mView field in which
 * subclasses cache their root view.
 */
package com.pd.hisw.pudongapplication.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    protected View mView;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
