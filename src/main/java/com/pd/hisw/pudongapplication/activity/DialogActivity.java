/*
 * Dialog-style screen that lists the strings from the "others" extra. Tapping a row highlights it,
 * stores its string in url and restyles the OK button. OK creates an UpdateManager on first use
 * and asks it to show the download dialog with mode 2 and the chosen string; Cancel closes the
 * screen.
 */
package com.pd.hisw.pudongapplication.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.manager.UpdateManager;

import java.util.List;

public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnCancle, btnOk;
    private String url;
    private UpdateManager manager;
    private ListView listView;
    private List<String> others;
    private ArrayAdapter<String> adapter;

    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        btnCancle = (Button) findViewById(R.id.btn_cancel);
        btnOk = (Button) findViewById(R.id.btn_ok);
        listView = (ListView) findViewById(R.id.listview);
        others = (List<String>) getIntent().getSerializableExtra("others");
        // Without the extra, no adapter is set and the list stays empty.
        if(others != null){
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, others);
            listView.setAdapter(adapter);
        }
        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(21)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only rows currently on screen are children, so the loop clears the highlight
                // from visible rows and colours the tapped one.
                for(int i=0;i<parent.getChildCount();i++){
                    View v = parent.getChildAt(i);
                    if(v!=view){
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }else {
                        view.setBackgroundColor(getResources().getColor(R.color.color_red));
                    }
                }

                url = others.get(position);
                btnOk.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                btnOk.setTextColor(getResources().getColor(R.color.mainBgColor));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The manager is created lazily and reused on later OK taps.
                if (manager == null) {
                    manager = new UpdateManager(this, this);
                }
                manager.showDownLoadFileDialog(2, url);
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
