/*
 * Shows one year of a person's credit rows in a plain ListView. autoRefresh posts the year and the
 * person's id to "notice/archive/credit". The "用户积分总数" row is taken out of the list and kept in
 * allScore or allScore1, depending on the year. Both totals then go out in a "score" broadcast.
 * Because the totals are static, each broadcast also re-sends whatever the other year's fragment
 * stored last.
 */
package com.pd.hisw.pudongapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pd.hisw.pudongapplication.adapter.ArchiveFenzuAdapter;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.base.BaseFragment;
import com.pd.hisw.pudongapplication.entity.ScoreModel;
import com.pd.hisw.pudongapplication.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One year's credit rows of a person: index "0" is curYear, "1" the year before.
 */
public class AllScoreFragemnt extends BaseFragment {
    /**
     * The "用户积分总数" of each year as known so far; both go out with the "score" broadcast.
     */
    public static String allScore, allScore1;
    /**
     * Backing list of the adapter. It is refilled in place so the adapter built on it sees the new
     * rows.
     */
    private List<ScoreModel> list = new ArrayList<>();
    private ArchiveFenzuAdapter adapter;

    public static AllScoreFragemnt newInstance(String userId, String index) {
        AllScoreFragemnt fragment = new AllScoreFragemnt();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance and then reused, so coming back to this
        // fragment does not repeat the request.
        if (mView == null) {
            mView = new ListView(context);
            adapter = new ArchiveFenzuAdapter(list, context);
            ((ListView) mView).setAdapter(adapter);
            autoRefresh();
        }
        return mView;
    }

    public void autoRefresh() {
        // "0" selects curYear; any other index, such as "1", selects MyApplication.before.
        final boolean current = "0".equals(getArguments().getString("index"));
        RequestParams params = new RequestParams();
        params.addFormDataPart("year", current ? MyApplication.curYear : MyApplication.before);
        params.addFormDataPart("touserId", getArguments().getString("userId"));
        HttpHelper.post("notice/archive/credit?", params, new BaseHttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject bean) {
                if (bean.get("code").getAsInt() == 0) {
                    List<ScoreModel> data = new Gson().fromJson(bean.get("data"), new TypeToken<List<ScoreModel>>() {
                    }.getType());
                    // The list is cleared before refilling so a repeated refresh does not
                    // duplicate rows.
                    list.clear();
                    for (ScoreModel score : data) {
                        // For example, rows A, B and "用户积分总数" with count "30" give a list of A and
                        // B, and with index "0" allScore becomes "30".
                        if (!score.getKey().equals("用户积分总数")) {
                            list.add(score);
                        } else if (current) {
                            allScore = score.getCount();
                        } else {
                            allScore1 = score.getCount();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent("score");
                    intent.putExtra("allscore", allScore);
                    intent.putExtra("allscore1", allScore1);
                    // Until the other year's reply has arrived, its extra is null, so receivers
                    // must handle a missing total.
                    context.sendBroadcast(intent);
                }
            }
        });
    }
}
