package com.wellanex.howard.activity;

import android.view.View;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;

/**
 * A title bar and one text: the plain pages that only show what they are handed.
 */
public abstract class TextPageActivity extends BaseActivity {

    private TextView center_title_tv;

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
        ((TextView) findViewById(R.id.tv_content)).setText(pageText());
        findViewById(R.id.image_back).setOnClickListener(this);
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
