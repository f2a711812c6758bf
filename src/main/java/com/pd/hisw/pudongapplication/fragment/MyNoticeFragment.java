package com.pd.hisw.pudongapplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.activity.MeetingDetailActivity;
import com.pd.hisw.pudongapplication.adapter.MettingAdapter;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.base.BaseFragment;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.entity.NoticeListBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.utils.HandlerController;
import com.pd.hisw.pudongapplication.view.EmptyView;
import com.pd.hisw.pudongapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link MyNoticeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

//消息列表

public class MyNoticeFragment extends BaseFragment implements MettingAdapter.OnStateChangeListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * Paged notice list. currentAction decides whether a response replaces datas or appends to
     * them.
     */
    private static final String TAG = "MyNoticeFragment";
    public static final int REQUEST_CODE_ABSENCE_RENSON = 100;
    public static final int REQUEST_CODE_MEETTING_SUGGEST = 101;
    public static final int REQUEST_CODE_MEETTING_DETAIL = 102;
    public static final int REQUEST_CODE_UN_READ_MEETTING_DETAIL = 103;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private EmptyView mEmptyView;
    private RefreshLayout swipeRefreshLayout;
    private MettingAdapter adapter;
    private ListView listView;
    public boolean isfirst;

    private List<NoticeDetailBean> datas;
    private OnFragmentInteractionListener mListener;


    /**
     * REFRESH replaces datas with page 1; LOADMORE appends the next page.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    private int currentAction = ACTION_REFRESH;
    /**
     * Pages start at 1. onRefresh resets this to 1 and onLoad increments it before requesting, so
     * after two loads pageNo is 3 with pageSize 20.
     */
    private int currentPage = 1;
    private final int pageCount = 20;

    public MyNoticeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyNoticeFragment.
     */
    public static MyNoticeFragment newInstance(String param1, String param2) {
        MyNoticeFragment fragment = new MyNoticeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        Log.e("devlog", "newInstance");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // Cached in mView, so init and the first request run once per instance.
            mView = inflater.inflate(R.layout.fragment_my_notice, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        datas = new ArrayList<NoticeDetailBean>();
        adapter = new MettingAdapter(datas, context, this);
        adapter.setmListView(listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        // An empty header takes list position 0, so datas item i sits at position i + 1.
        // onItemClick and onActivityResult subtract 1 for that reason.
        View view1 = new View(getContext());
        listView.addHeaderView(view1);
        listView.setAdapter(adapter);
        mEmptyView.showLoadingView();
        listView.setAdapter(adapter);
        isfirst = true;
        getNoticeList();

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /*
     * 获取人员通知消息列表
     * */
    private void getNoticeList() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        HttpHelper.post("notice/people/list?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean bean) {
                try {
                    // Indicators are cleared before the code check. Any exception while applying
                    // the response is logged, and datas stays as it was.
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (bean.getCode() == 0) {
                        NoticeListBean.NoticeList data = bean.getData();
                        if (data != null) {
                            List<NoticeDetailBean> temp = data.getList();
                            switch (currentAction) {
                                case ACTION_REFRESH:
                                    datas.clear();
                                    if (null != temp && temp.size() > 0) {
                                        datas.addAll(temp);
                                        // A page shorter than pageCount is the last one, so
                                        // load-more is disabled. Exactly 20 items keeps it
                                        // enabled, and the next load may come back empty.
                                        if (temp.size() < pageCount) {
                                            swipeRefreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            swipeRefreshLayout.setIsEnableLoadMore(true);
                                        }
                                    } else {
                                        // datas was already cleared, so the list shows nothing
                                        // behind the empty view.
                                        mEmptyView.showEmptyView();
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case ACTION_LOADMORE:
                                    // An empty page appends nothing, but currentPage stays
                                    // advanced.
                                    swipeRefreshLayout.setLoading(false);
                                    if (null != temp && temp.size() > 0) {
                                        datas.addAll(temp);
                                        if (temp.size() < pageCount) {
                                            swipeRefreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            swipeRefreshLayout.setIsEnableLoadMore(true);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A non-zero code shows the server message and leaves datas untouched.
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("devlog", "通知列表", e);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // A failed load-more gives its page back, so the next load-more, from a scroll or
                // from retry, asks for the same page again.
                if (currentAction == ACTION_LOADMORE) {
                    --currentPage;
                }
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.showLoadingView();
                        if (currentAction == ACTION_LOADMORE) {
                            onLoad();
                        } else {
                            getNoticeList();
                        }
                    }
                });
            }
        });
    }


    /*
    * 刷新界面
    * */
    public void autoRefresh() {
        // The indicator is cleared on the next UI pass; onRefresh then reloads page 1.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        onRefresh();
    }


    public void autoRefresh1() {
        onRefresh();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void stateChange(List<NoticeDetailBean> list, String isread, String type) {
        datas.clear();
        for (int i = 0; i < list.size(); i++) {
            datas.add(list.get(i));
        }
        // "0" means the row was unread. The "aboutme" counter and, for type "2" or "1", the
        // "official" or "test" counter each drop by one, clamped at 0: 1 becomes 0, and 0 becomes
        // -1, which is stored as 0.
        if ("0".equals(isread)) {
            //未读改为已读
            int count = AppHelper.getWorkWeiDu(context, "aboutme");
            if (--count <= 0) {
                AppHelper.setWorkWeiDu(context, 0, "aboutme");//未读数清零
            } else {
                AppHelper.setWorkWeiDu(context, count, "aboutme");
            }
            if (type.equals("2")) {
                int count1 = AppHelper.getWorkWeiDu(context, "official");
                if (--count1 <= 0) {
                    AppHelper.setWorkWeiDu(context, 0, "official");//未读数清零
                } else {
                    AppHelper.setWorkWeiDu(context, count1, "official");
                }
            } else if (type.equals("1")) {
                int count1 = AppHelper.getWorkWeiDu(context, "test");
                --count1;
                if (count1 <= 0) {
                    AppHelper.setWorkWeiDu(context, 0, "test");//未读数清零
                } else {
                    AppHelper.setWorkWeiDu(context, count1, "test");
                }
            }
            // Other screens learn of the change through the "updateread" handler message and a
            // "repeat" broadcast carrying the type.
            HandlerController.sendEmptyMessage("updateread", 0);
            Intent intent = new Intent();
            intent.setAction("repeat");
            intent.putExtra("type", type);
            context.sendBroadcast(intent);
        }else if("1".equals(isread)){
            //已读消息 只记录日志
            Log.e("devlog","已读的状态下更改了状态");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and opens nothing.
        if (position > 0) {
            Intent i = new Intent(context, MeetingDetailActivity.class);
            i.putExtra("id", datas.get(position - 1).getId());
            i.putExtra("noticeType", mParam2);
            // The header-based position comes back in the result as "pos".
            i.putExtra("pos", position);
            // isread picks the request code; any value other than "0" or "1" opens nothing.
            if ("0".equals(datas.get((position - 1)).getIsread())) {
                startActivityForResult(i, REQUEST_CODE_UN_READ_MEETTING_DETAIL);
            } else if ("1".equals(datas.get((position - 1)).getIsread())) {
                startActivityForResult(i, REQUEST_CODE_MEETTING_DETAIL);
            }

        }
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // Incremented before the request, so the page being requested is already stored here.
        ++currentPage;
        getNoticeList();
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getNoticeList();
    }

    /**
     * Lets the host activity receive interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /*
    * 回调接受 更新界面
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results update the counters or refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_MEETTING_DETAIL) {
                autoRefresh();
                Log.e("devlog", "啥都不用干");
            } else if (requestCode == REQUEST_CODE_UN_READ_MEETTING_DETAIL) {
                //未读改已读
                int pos = data.getIntExtra("pos", -1);
                int count = AppHelper.getWorkWeiDu(context, "aboutme");
                // Read before autoRefresh, while datas still holds the row that was opened.
                String type = datas.get((pos - 1)).getType();
                // Same clamped decrements as in stateChange, followed by the same notifications.
                if (--count <= 0) {
                    AppHelper.setWorkWeiDu(context, 0, "aboutme");//未读数清零
                } else {
                    AppHelper.setWorkWeiDu(context, count, "aboutme");
                }
                if (type.equals("2")) {
                    int count1 = AppHelper.getWorkWeiDu(context, "official");
                    if (--count1 <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, "official");//未读数清零
                    } else {
                        AppHelper.setWorkWeiDu(context, count1, "official");
                    }
                } else if (type.equals("1")) {
                    int count1 = AppHelper.getWorkWeiDu(context, "test");
                    --count1;
                    if (count1 <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, "test");//未读数清零
                    } else {
                        AppHelper.setWorkWeiDu(context, count1, "test");
                    }
                }

                HandlerController.sendEmptyMessage("updateread", 0);
                Intent intent = new Intent();
                intent.setAction("repeat");
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
                autoRefresh();
            }
        }
    }
}
