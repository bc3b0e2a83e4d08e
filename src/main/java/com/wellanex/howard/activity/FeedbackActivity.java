package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.utils.ToastUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv, tv_submit;
    private EditText et_feedback_content;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        center_title_tv.setText("意见反馈");
        image_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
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
                if (TextUtils.isEmpty(et_feedback_content.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请输入您的意见或建议");
                    return;
                }
                ToastUtil.showToast(this, "感谢您的反馈");
                finish();
                break;
        }
    }
}
