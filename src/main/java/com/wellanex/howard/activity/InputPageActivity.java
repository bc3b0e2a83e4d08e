/*
 * Base for pages that take one line of text. initWidget binds the title and field and fills them
 * from pageTitle() and hint(). A submit click trims the text, toasts the hint when the text is
 * empty, and otherwise passes it to submit(). A subclass that posts calls send(), whose code-100
 * answer reaches accepted(). loginInfo is read from preferences in initData for subclasses to use.
 */
package com.wellanex.howard.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.LoginInfo;
import com.wellanex.howard.utils.PreferenceUtils;
import com.wellanex.howard.utils.ToastUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * A title bar, one field and a button: the plain pages that take one text. An empty field toasts
 * its hint; otherwise the text goes to submit, which may send it with send().
 */
public abstract class InputPageActivity extends BaseActivity {

    private TextView center_title_tv;
    private EditText et_content;
    /**
     * Null when no login has been saved; FeedbackActivity checks for that, and the other
     * subclasses use it directly.
     */
    protected LoginInfo loginInfo;

    /**
     * The text put in the title bar; getPageTitle later reads it back from the view.
     */
    protected abstract String pageTitle();

    /** The field's hint, toasted when the field is left empty. */
    protected abstract String hint();

    /**
     * Receives the trimmed text, which is never empty.
     */
    protected abstract void submit(String text);

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_input_page);
    }

    @Override
    public void initData() {
        // Read fresh each time the screen is set up, so a login saved in the meantime is picked
        // up.
        loginInfo = (LoginInfo) new PreferenceUtils(this).readObject(Constant.ShareConstant.LOGIN_KEY);
    }

    /** Sends the form: code 100 calls accepted(), another code toasts the server's msg. */
    protected void send(PostFormBuilder form) {
        // A network failure toasts a fixed message and leaves the screen as it is.
        form.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(InputPageActivity.this, "加载数据失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The code arrives as a string and is parsed as an int. A missing code gives
                    // "" and throws, which lands in the parse-error toast below, just like
                    // malformed JSON does.
                    if (Integer.parseInt(jsonObject.optString("code")) == 100) {
                        // accepted() runs inside this callback, and its exceptions are caught by
                        // the same catch and shown as a parse error.
                        accepted();
                    } else {
                        ToastUtil.showToast(InputPageActivity.this, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(InputPageActivity.this, "解析数据错误");
                }
            }
        });
    }

    /** The server took what send() sent. */
    protected void accepted() {
    }

    @Override
    public void initWidget() {
        super.initWidget();
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        et_content = (EditText) findViewById(R.id.et_content);
        center_title_tv.setText(pageTitle());
        et_content.setHint(hint());
        // Back and submit both go through widgetClick via the base class's click listener.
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
                // Trimming first means whitespace-only input counts as empty and toasts the hint.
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
