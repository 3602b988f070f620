/*
 * Home page of the launcher. It forces landscape and full-screen mode and shows a clock that
 * refreshes every second. It also shows four floating images; each opens one fixed app by package
 * name, or shows a toast if that app is missing. onViewCreated finds the views, then starts the
 * clock, animations and click listeners, since those later steps use the views found first.
 * onResume and onPause start and stop the particle view's animation thread. onDestroyView stops
 * the clock so it no longer writes to views that are gone.
 */
package cn.priterex.mylaucher;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomeFragment extends Fragment {
    private TextView tvTime, tvDate;
    private ImageView floatingImage, s16, cxl, aihui;
    /**
     * Bound to the main looper, so the clock runnable runs on the UI thread and may set TextView
     * text directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeRunnable;
    private float startX;
    private int currentPage = 0;
    private static final int SWIPE_THRESHOLD = 100;
    private int screenWidth;
    private AdaptiveParticleView particleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // 横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            // Applied here and again in every onResume.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getFullScreenFlags());
        }

        if (getResources() != null) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }

        initViews(view);
        setupTimeUpdate();
        startFloatingAnimation();
        setButtonListeners();

        // 设置背景图片适应父布局
        View contentView = view.findViewById(android.R.id.content);
        // Found only if the fragment's own layout holds a view with the android content id. The
        // background's bounds are then stretched to the full display width and height.
        if (contentView != null && getActivity() != null) {
            contentView.setBackgroundResource(R.drawable.launcher_background);
            contentView.getBackground().setBounds(0, 0, getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
        }
    }

    /**
     * Returns the OR of the system UI flags. Both branches hide the status and navigation bars,
     * lay content out behind them, and use immersive sticky mode, where a swipe shows the bars
     * only briefly. On Android 11 and later LAYOUT_STABLE is added.
     */
    private int getFullScreenFlags() {
        // 根据Android版本设置不同的全屏标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            return View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
    }

    /**
     * Must run before startFloatingAnimation and setButtonListeners, which dereference these
     * fields.
     */
    private void initViews(View view) {
        tvTime = view.findViewById(R.id.tv_time);
        tvDate = view.findViewById(R.id.tv_date);
        floatingImage = view.findViewById(R.id.floating_image);
        s16 = view.findViewById(R.id.s16);
        aihui=view.findViewById(R.id.aihui);
        cxl = view.findViewById(R.id.cxl);
        particleView = view.findViewById(R.id.particle_view);
    }

    private void setupTimeUpdate() {
        // Each run updates the text and schedules itself 1000 ms later. The first handler.post
        // runs it right away, so the clock appears at once. The chain continues until
        // onDestroyView removes the callback.
        timeRunnable = () -> {
            updateDateTime();
            handler.postDelayed(timeRunnable, 1000);
        };
        handler.post(timeRunnable);
    }

    private void startFloatingAnimation() {
        if (getContext() == null) return;

        // One Animation object is shared by all four images so they move in step. This runs again
        // on every resume, which restarts them.
        Animation floatingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.float_animation);
        floatingImage.startAnimation(floatingAnimation);
        s16.startAnimation(floatingAnimation);
        aihui.startAnimation(floatingAnimation);
        cxl.startAnimation(floatingAnimation);
    }

    private void setButtonListeners() {
        floatingImage.setOnClickListener(v -> openStd());
        s16.setOnClickListener(v -> open16byte());
        aihui.setOnClickListener(v -> openAihui());
        cxl.setOnClickListener(v -> openCxl());
    }

    private void updateDateTime() {
        Calendar calendar = Calendar.getInstance();

        // HH is the 24-hour clock, so 2:05 PM shows as 14:05. The Chinese locale makes EEEE
        // produce Chinese weekday names.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 EEEE", Locale.SIMPLIFIED_CHINESE);

        tvTime.setText(timeFormat.format(calendar.getTime()));
        tvDate.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Checks installation first to show a specific message. openAppByPackageName still shows its
     * own toast if the package has no launch intent. The other three openers follow the same steps
     * with their own package and message.
     */
    private void openStd() {
        // getContext is null once the fragment is detached, so a late click does nothing.
        if (getContext() == null) return;

        String packageName = "com.jxw.launcher";

        if (AppUtils.isAppInstalled(getContext(), packageName)) {
            AppUtils.openAppByPackageName(getContext(), packageName);
        } else {
            Toast.makeText(getContext(), "未安装好学多思", Toast.LENGTH_SHORT).show();
        }
    }

    private void open16byte() {
        if (getContext() == null) return;

        String packageName = "com.hexfuture.hexfamily";

        if (AppUtils.isAppInstalled(getContext(), packageName)) {
            AppUtils.openAppByPackageName(getContext(), packageName);
        } else {
            Toast.makeText(getContext(), "未安装十六进制智慧教育", Toast.LENGTH_SHORT).show();
        }
    }

    private void openAihui() {
        if (getContext() == null) return;

        String packageName = "com.example.aihui";

        if (AppUtils.isAppInstalled(getContext(), packageName)) {
            AppUtils.openAppByPackageName(getContext(), packageName);
        } else {
            Toast.makeText(getContext(), "未安装艾绘童乐园", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCxl() {
        if (getContext() == null) return;

        String packageName = "com.zdckjqr";

        if (AppUtils.isAppInstalled(getContext(), packageName)) {
            AppUtils.openAppByPackageName(getContext(), packageName);
        } else {
            Toast.makeText(getContext(), "未安装创新力", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 确保全屏设置在每次回到此Fragment时都生效
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getFullScreenFlags());
        }

        // 恢复粒子动画
        if (particleView != null) {
            // This is the only place this fragment starts the particle thread, so the first
            // onResume also begins the animation. startAnimation ignores the call if the thread is
            // already running.
            particleView.resumeAnimation();
        }

        // 重新启动浮动动画
        startFloatingAnimation();

        // 重新设置背景图片
        if (getView() != null && getActivity() != null) {
            View contentView = getView().findViewById(android.R.id.content);
            if (contentView != null) {
                // Re-reads the display width and height on every resume and reapplies them as the
                // background bounds.
                contentView.getBackground().setBounds(0, 0, getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停粒子动画
        if (particleView != null) {
            // Stops the particle loop while the page is not in front. The thread ends after its
            // current 30 ms sleep.
            particleView.pauseAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止时间更新
        if (handler != null && timeRunnable != null) {
            // Removes the pending runnable, so the one-second chain ends and no longer touches
            // views from the destroyed layout.
            handler.removeCallbacks(timeRunnable);
        }
    }
}
