/*
 * Binds notices to item_metting rows and handles each row's 参加 button. attend posts the notice's
 * id to "attendUser/save" with flag "1". On code 0 it hands the server's fresh notice list to the
 * OnStateChangeListener, along with the tapped notice's isread and type, and broadcasts "signIn".
 * The adapter itself never changes datas, so refreshing the rows after an answer is up to the
 * listener.
 */
package com.pd.hisw.pudongapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;
import com.pd.hisw.pudongapplication.entity.NoticeListBean;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.pd.hisw.pudongapplication.utils.TimeUtil;

import java.util.List;

/**
 * Notice rows: title, date, "未读" while unread, and a 参加 button that answers the notice.
 */
public class MettingAdapter extends BaseAdapter {
    private List<NoticeDetailBean> datas;
    private Context context;
    /**
     * Called after a successful answer. It must not be null, because attend calls it without a
     * check.
     */
    private OnStateChangeListener listener;
    private ListView mListView;

    public MettingAdapter(List<NoticeDetailBean> datas, Context context, OnStateChangeListener listener) {
        this.datas = datas;
        this.context = context;
        this.listener = listener;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view keeps its old contents, so every child is set again
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_metting, parent, false);
        }
        // This is final so the click listener keeps this row's notice, not the one the recycled
        // view showed before.
        final NoticeDetailBean bean = datas.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.item_time)).setText(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy-MM-dd"));
        // Only an isread of exactly "0" shows the 未读 mark; "1", null or any other value hides it.
        convertView.findViewById(R.id.item_isread).setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.GONE);
        // A new listener replaces the one from the view's earlier binding, so a recycled row
        // answers for the notice it shows now.
        convertView.findViewById(R.id.item_attend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attend(bean);
            }
        });
        return convertView;
    }

    /**
     * 参加会议
     */
    private void attend(final NoticeDetailBean bean) {
        RequestParams params = new RequestParams();
        // Only the notice id is sent here; the user is named by the userId that HttpHelper adds.
        params.addFormDataPart("noticeid", bean.getId());
        // Flag "1" is the attend answer, confirmed to the user by the "已确认参加" toast.
        params.addFormDataPart("flag", "1");
        HttpHelper.post("attendUser/save?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean result) {
                if (result.getCode() == 0) {
                    Toast.makeText(context, "已确认参加", Toast.LENGTH_SHORT).show();
                    // isread and type come from the tapped notice as it was before the answer, not
                    // from the new list.
                    listener.stateChange(result.getData().getList(), bean.getIsread(), bean.getType());
                    // The broadcast carries no extras, so receivers only learn that an answer was
                    // saved.
                    context.sendBroadcast(new Intent("signIn"));
                } else {
                    Toast.makeText(context, "状态更新失败:" + result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(context, "状态更新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnStateChangeListener {
        void stateChange(List<NoticeDetailBean> list, String isread, String type);
    }
}
