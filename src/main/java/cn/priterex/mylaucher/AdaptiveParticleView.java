/*
 * Draws a decorative field of white dots that drift, bounce off the view's edges and slowly pulse
 * in opacity. Particles are created once the view has a non-zero size: first from the initial
 * global layout pass, then again on every size change. A single background thread steps every
 * particle about every 30 ms and requests a redraw. Meanwhile onDraw paints the same particle
 * objects on the UI thread. startAnimation, pauseAnimation and onDetachedFromWindow control that
 * thread through the isAnimating flag and the executor.
 */
package cn.priterex.mylaucher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdaptiveParticleView extends View {
    // 粒子参数配置
    private static final int PARTICLE_COUNT = 80;           // 粒子数量
    private static final int PARTICLE_SIZE_MAX = 4;         // 粒子最大尺寸(px)
    private static final int PARTICLE_SIZE_MIN = 1;         // 粒子最小尺寸(px)
    private static final int ALPHA_MAX = 200;               // 最大透明度(0-255)
    private static final int ALPHA_MIN = 100;               // 最小透明度(0-255)
    private static final int SPEED_MAX = 2;                 // 最大移动速度(px/frame)
    private static final int SPEED_MIN = 1;                 // 最小移动速度(px/frame)

    /**
     * Replaced as a whole array by initParticles. It is volatile so the animation thread and
     * onDraw see the new array once it is assigned. It stays null until the view first has a size,
     * which both readers check.
     */
    private volatile Particle[] particles;
    private Paint particlePaint;
    /**
     * Loop condition of the animation task. Setting it false lets the loop end after its current
     * sleep, up to 30 ms later.
     */
    private volatile boolean isAnimating = false;
    /**
     * Single worker that runs the animation loop. It is shut down on detach and rebuilt by
     * startAnimation when needed.
     */
    private ExecutorService animationExecutor;

    // 适应父布局的固定尺寸（初始为0，会在布局时更新）
    private int viewWidth, viewHeight;
    private Random random;

    // 粒子数据结构
    private static class Particle {
        float x, y;          // 位置
        float dx, dy;        // 移动速度
        int size;            // 尺寸
        int alpha;           // 透明度
        /**
         * Either +1 or -1. It is added to alpha each frame and flipped when alpha leaves the
         * configured range.
         */
        int alphaDir;        // 透明度变化方向
    }

    public AdaptiveParticleView(Context context) {
        super(context);
        init();
    }

    public AdaptiveParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdaptiveParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        random = new Random();
        particlePaint = new Paint();
        particlePaint.setColor(Color.WHITE);
        particlePaint.setAntiAlias(true);

        // 监听布局完成事件，获取父布局尺寸
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on the first layout pass, when getWidth and getHeight hold real values. The
                // listener removes itself so later layout passes don't rebuild the particles.
                viewWidth = getWidth();
                viewHeight = getHeight();
                initParticles();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 初始化动画执行器
        animationExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Until both sides are non-zero, nothing is created and particles keeps its old value, so
     * calls made before layout have no effect.
     */
    private void initParticles() {
        // 确保有有效的尺寸
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        Particle[] newParticles = new Particle[PARTICLE_COUNT];
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            Particle p = new Particle();
            p.x = random.nextFloat() * viewWidth;
            p.y = random.nextFloat() * viewHeight;
            // Each speed component is uniform in [1, 2) px per frame with a random sign. For
            // example, nextFloat 0.4 gives 1.4, which becomes either 1.4 or -1.4.
            p.dx = (random.nextFloat() * (SPEED_MAX - SPEED_MIN) + SPEED_MIN)
                    * (random.nextBoolean() ? 1 : -1);
            p.dy = (random.nextFloat() * (SPEED_MAX - SPEED_MIN) + SPEED_MIN)
                    * (random.nextBoolean() ? 1 : -1);
            // nextInt(4) + 1 gives sizes 1 to 4. Likewise, nextInt(101) + 100 gives a starting
            // alpha of 100 to 200, both ends included.
            p.size = random.nextInt(PARTICLE_SIZE_MAX - PARTICLE_SIZE_MIN + 1) + PARTICLE_SIZE_MIN;
            p.alpha = random.nextInt(ALPHA_MAX - ALPHA_MIN + 1) + ALPHA_MIN;
            p.alphaDir = random.nextBoolean() ? 1 : -1;
            newParticles[i] = p;
        }
        // The array is fully filled before it is assigned to the shared field.
        particles = newParticles;
    }

    // 开始粒子动画
    public void startAnimation() {
        // Returns early while the loop is running, so repeated calls submit no second task.
        if (isAnimating) return;

        isAnimating = true;
        // After onDetachedFromWindow the executor is shut down and would reject new tasks, so a
        // fresh one is made.
        if (animationExecutor.isShutdown() || animationExecutor.isTerminated()) {
            animationExecutor = Executors.newSingleThreadExecutor();
        }

        animationExecutor.execute(() -> {
            while (isAnimating) {
                try {
                    // Sleeps first, then steps and redraws, giving about 33 frames per second.
                    // shutdownNow interrupts this sleep; the catch restores the interrupt flag and
                    // leaves the loop.
                    Thread.sleep(30);
                    updateParticles();
                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        });
    }

    // 暂停粒子动画
    public void pauseAnimation() {
        isAnimating = false;
    }

    // 恢复粒子动画
    public void resumeAnimation() {
        startAnimation();
    }

    // 重置粒子
    public void resetParticles() {
        // Also called from onSizeChanged, so a resize regenerates every particle inside the new
        // bounds.
        initParticles();
        postInvalidate();
    }

    // 更新粒子状态
    private void updateParticles() {
        if (particles == null) return;

        // The edge test runs before the move. For example, a particle at x 0.5 with dx -1.5 moves
        // to -1.0. On the next frame x <= 0, so dx flips to 1.5 and the particle moves back to
        // 0.5.
        for (Particle p : particles) {
            // 边界反弹
            if (p.x <= 0 || p.x >= viewWidth) {
                p.dx *= -1;
            }
            if (p.y <= 0 || p.y >= viewHeight) {
                p.dy *= -1;
            }

            // 更新位置
            p.x += p.dx;
            p.y += p.dy;

            // 透明度变化动画
            p.alpha += p.alphaDir;
            // The flip happens only after alpha has stepped past a bound, so alpha ranges from 99
            // to 201. For example, 200 with +1 becomes 201, the direction flips, and it returns to
            // 200.
            if (p.alpha < ALPHA_MIN || p.alpha > ALPHA_MAX) {
                p.alphaDir *= -1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (particles == null) return;

        // 绘制所有粒子
        for (Particle p : particles) {
            // One Paint is reused for every particle, so alpha and stroke width are set before
            // each point. The stroke width sets the dot's size in pixels.
            particlePaint.setAlpha(p.alpha);
            particlePaint.setStrokeWidth(p.size);
            canvas.drawPoint(p.x, p.y, particlePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        resetParticles();
    }

    // 当View从窗口分离时，暂停动画并中断、释放动画线程（startAnimation 会重建执行器）
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimation();
        animationExecutor.shutdownNow();
    }

    // 设置背景图片（空实现，背景由父布局提供）
    public void setBackgroundImage(View backgroundView) {
    }
}
