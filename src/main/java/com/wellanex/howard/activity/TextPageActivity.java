package com.wellanex.howard.activity;

import android.view.View;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * A title bar and one text: the plain pages that only show what they are handed, or what
 * load() fetches.
 */
public abstract class TextPageActivity extends BaseActivity {

    private TextView center_title_tv;
    private TextView tv_content;

    /** The title shown in the title bar. */
    protected abstract String pageTitle();

    /** The page's text. */
    protected abstract String pageText();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_text_page);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        center_title_tv.setText(pageTitle());
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(pageText());
        findViewById(R.id.image_back).setOnClickListener(this);
    }

    /** Sends the form; the answer, read by textOf, becomes the page's text. */
    protected void load(PostFormBuilder form) {
        form.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_content.setText("加载数据失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    tv_content.setText(textOf(response));
                } catch (Exception e) {
                    tv_content.setText("解析数据错误");
                }
            }
        });
    }

    /** The page's text made from the answer to load(). */
    protected String textOf(String response) throws Exception {
        return response;
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }
}
