/*
 * TextView banner with white text that shows a sign-in success or failure message on a coloured
 * background. It hides itself two seconds later, and each new show restarts that timer.
 */
package cn.ixvaren.android.view.zx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.ixvaren.R;

// 签到结果提示，显示两秒后自动隐藏；宿主用 findViewById(ID) 找到它
public class SignResultPromptView extends TextView {

    /**
     * Every instance sets this id in its constructor, so a host layout can find it with
     * findViewById.
     */
    public static int ID = R.id.lib_sign_result_prompt_view;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public SignResultPromptView(Context context) {
        this(context, null);
    }

    public SignResultPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(ID);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(18);
        setPadding(40, 30, 40, 30);
        setVisibility(GONE);
    }

    public void showSuccess() {
        show(getContext().getString(R.string.lib_sign_success), 0xCC2E7D32);
    }

    public void showFailure() {
        showFailure(null);
    }

    public void showFailure(String msg) {
        // A null message falls back to the default failure text.
        show(msg == null ? getContext().getString(R.string.lib_sign_failure) : msg, 0xCCC62828);
    }

    private void show(String text, int bgColor) {
        setText(text);
        setBackgroundColor(bgColor);
        setVisibility(VISIBLE);
        // Removing the pending hide first makes the two seconds count from the latest show. For
        // example, showing at 0 ms and again at 1500 ms hides the banner at 3500 ms.
        removeCallbacks(hideTask);
        postDelayed(hideTask, 2000);
    }
}
