/*
 * Opens the address from the Intent's "url" extra in a WebView under a fixed title, and the back
 * arrow finishes the activity. BaseActivity's onCreate calls setRootView before initWidget, so the
 * layout already exists when the views are looked up.
 */
package com.wellanex.howard.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * 网页界面：加载Intent中"url"的地址
 */
public class WebViewActivity extends BaseActivity {

    private ImageView image_back;
    protected TextView center_title_tv;
    private WebView web_view;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        web_view = (WebView) findViewById(R.id.web_view);

        center_title_tv.setText("详情");
        // Passing this routes the click through BaseActivity.onClick to widgetClick.
        image_back.setOnClickListener(this);

        // Pay and ad pages run scripts and redirect; the redirects stay in this WebView.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no "url" extra, nothing is loaded and the WebView stays empty.
        if (url != null) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public String getPageTitle() {
        // Reads the title as shown, so this is only valid after initWidget has found
        // center_title_tv.
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }
}
