package com.pd.hisw.pudongapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.activity.AllScoreActivity;
import com.pd.hisw.pudongapplication.activity.QuRenDaiMeetingActivity;
import com.pd.hisw.pudongapplication.activity.SettingActivity;
import com.pd.hisw.pudongapplication.activity.UserInfo2Activity;
import com.pd.hisw.pudongapplication.adapter.ArchiveFenzuAdapter;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.base.BaseFragment;
import com.pd.hisw.pudongapplication.entity.LoginBean;
import com.pd.hisw.pudongapplication.entity.ScoreModel;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Profile header plus a score list. The list reloads on pull-to-refresh, on a "signIn"
     * broadcast and after the profile is reloaded.
     */
    private static final String TAG = "MineFragment";
    private ImageView photo;
    private TextView name;
    private TextView number;
    private View infoLayout;
    private ArchiveFenzuAdapter adapter;
    private ListView listview;
    private ImageButton settingBtn;
    private UserInfo userInfo;
    private List<ScoreModel> scoreModelList;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyReceiver receiver;

    private TextView tvDuty;
    private TextView tvMeeting;
    private List<ScoreModel> list = new ArrayList<>();
    private TextView setting;//设置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. init and getData take the id from this field, so onCreate must run
        // before the view is built.
        userInfo = AppHelper.getUserInfo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in mView, so init runs only once per instance: one receiver
        // registration and one first load. With a null container this returns null and nothing is
        // shown.
        View view = null;
        if (container != null) {
            if (mView == null) {
                // Inflated without a parent; the container supplies layout params when the view is
                // attached.
                mView = LayoutInflater.from(context).inflate(R.layout.fragment_minez_layout, null);
                init(mView);
            }
            view = mView;
        }
        return view;
    }

    public void init(View view) {
        scoreModelList = new ArrayList<ScoreModel>();
        settingBtn = (ImageButton) view.findViewById(R.id.setting_bt);//设置图片
        listview = (ListView) view.findViewById(R.id.list);
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);//空view
        tvDuty = (TextView) view.findViewById(R.id.tv_duty);
        tvMeeting = (TextView) view.findViewById(R.id.tv_meeting);
        setting = (TextView) view.findViewById(R.id.tv_setting);//设置


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);//刷新
        infoLayout = view.findViewById(R.id.info_layout);//基本信息
        name = (TextView) view.findViewById(R.id.tv_name);
        number = (TextView) view.findViewById(R.id.tv_no);
        photo = (ImageView) view.findViewById(R.id.headPic);
        settingBtn.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter is bound to the list field. getData clears and refills that same instance,
        // so it must never be reassigned.
        adapter = new ArchiveFenzuAdapter(list, context);
        listview.setAdapter(adapter);
        setting.setOnClickListener(this);
        // The loading view stays up until getData succeeds or fails. A failed profile reload only
        // shows a toast and leaves it up.
        mEmptyView.showLoadingView();
        // Scores load only after this returns code 0 with non-null data.
        reUserInfo(userInfo);
        // Registered on the context here and unregistered in onDetach. The mView cache keeps this
        // to one registration.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("signIn");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    //收到签到广播后刷新
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("signIn".equals(intent.getAction())) {
                //重新请求最新数据
                getData();
            }
        }
    }


    /**
     * 重新获取用户信息
     */
    private void reUserInfo(final UserInfo userInfo) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", userInfo.getId());
        HttpHelper.post("user/getById?", params, new BaseHttpRequestCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                // A non-zero code or null data updates nothing and never calls getData.
                if (bean.getCode() == 0) {
                    UserInfo data = bean.getData();
                    if (data != null) {
                        UrlImageViewHelper.setUrlDrawable(photo, data.getPhoto(), R.mipmap.photo);
                        if (!TextUtils.isEmpty(data.getName())) {
                            name.setText(data.getName());
                        }
                        if (!TextUtils.isEmpty(data.getNo())) {
                            // For example, no "12" is shown as "第12号".
                            number.setText("第" + data.getNo() + "号");
                        }
                        //更新本地用户信息
                        AppHelper.saveUserInfo(getActivity(), data);
                        //获取数据
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("year", MyApplication.curYear);
        params.addFormDataPart("touserId", userInfo.getId());
        HttpHelper.post("notice/archive/credit?", params, new BaseHttpRequestCallback() {
            @Override
            public void onSuccess(Object bean) {
                Log.e("devlog", "请求分数--》" + bean.toString());
                // Hides the empty view and stops the spinner before parsing, so a JSON error
                // leaves the old rows in place.
                mEmptyView.hideView();
                mSwipeRefreshLayout.setRefreshing(false);
                String json = bean.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    String msg = object.getString("msg");
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONArray arr = object.getJSONArray("data");
                        // Cleared only when code is 0; any other code keeps the previous rows.
                        list.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject model = arr.getJSONObject(i);
                            String key = model.getString("key");
                            String count = model.getString("count");
                            String archiveId=model.getString("archiveId");
                            ScoreModel score = new ScoreModel(count, key,archiveId);
                            // The "用户积分总数" entry is dropped from the rows.
                            if(!key.equals("用户积分总数")){
                                list.add(score);
                            }
                        }
                        // Shown when the data array is empty or held only the dropped entry.
                        if (list.size() <= 0) {
                            mEmptyView.showEmptyView();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.e("devlog", "失败--》" + msg);
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置
            case R.id.setting_bt:
            case R.id.tv_setting:
                Intent intent1 = new Intent(context, SettingActivity.class);
                intent1.putExtra("backtitle", "个人履职");
                startActivity(intent1);
                break;
            case R.id.info_layout:
                Intent intent = new Intent(context, UserInfo2Activity.class);
                intent.putExtra("id", AppHelper.getUserInfo(context).getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 opens the all-scores screen. Other rows index list directly because this list has
        // no header view, and pass that row's archiveId and key.
        if (position == 0) {
            Intent intent = new Intent(context, AllScoreActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("user", userInfo);
            bd.putString("type", "政协委员");
            intent.putExtras(bd);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, QuRenDaiMeetingActivity.class);
            intent.putExtra("id", list.get(position).getArchiveId());
            intent.putExtra("name", list.get(position).getKey());
            startActivity(intent);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null only if init never ran.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
