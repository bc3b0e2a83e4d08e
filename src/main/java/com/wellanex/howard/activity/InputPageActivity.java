package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.utils.ToastUtil;

/**
 * A title bar, one field and a button: the plain pages that take one text. An empty field toasts
 * its hint; otherwise the text goes to submit.
 */
public abstract class InputPageActivity extends BaseActivity {

    private TextView center_title_tv;
    private EditText et_content;

    protected abstract String pageTitle();

    /** The field's hint, toasted when the field is left empty. */
    protected abstract String hint();

    protected abstract void submit(String text);

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_input_page);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_content = (EditText) findViewById(R.id.et_content);
        center_title_tv.setText(pageTitle());
        et_content.setHint(hint());
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_submit:
                String text = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(this, hint());
                    return;
                }
                submit(text);
                break;
        }
    }
}
