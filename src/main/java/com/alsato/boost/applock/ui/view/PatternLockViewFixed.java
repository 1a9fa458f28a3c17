/*
 * Draws and tracks a lock pattern on a square 3 x 3 grid. onTouchEvent drives it: a touch down
 * resets the grid and starts drawing, each move runs detectDot to join a dot in reach of the
 * finger, and lifting the finger hands a copy of the pattern to the listeners. addDot marks a dot,
 * grows it with startDotAnimation and animates the line from the previous dot. onDraw paints lines
 * and dots from the shared pattern list, the dots' state and viewMode. Dot centres are worked out
 * from the view's current size on every call, so a resize needs no extra bookkeeping.
 */
package com.alsato.boost.applock.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * A 3 x 3 grid of dots on which the user draws a lock pattern. Dots are joined by dragging across
 * them; a dot lying straight between two joined dots is joined too. When the finger lifts, the
 * listeners get the finished pattern in onPatternCellAdded, then onPatternDetected.
 * View mode 0 shows the pattern as correct, 2 as wrong.
 */
public class PatternLockViewFixed extends View {

    public static final int DOT_COUNT = 3;

    /**
     * Indexed [row][column]. Each dot is made once in the constructor and reused for every
     * drawing, with only its state reset.
     */
    public final PatternDot[][] dots = new PatternDot[DOT_COUNT][DOT_COUNT];
    /**
     * The joined dots in drawing order; a dot appears at most once, since only unselected dots are
     * ever added.
     */
    public final ArrayList<PatternDot> pattern = new ArrayList<>();
    public final ArrayList<PatternListener> listeners = new ArrayList<>();

    /**
     * Sizes are diameters in pixels, because onDraw uses scale / 2 as the radius; the constructor
     * sets them from 10 and 24 dp.
     */
    public float dotNormalSize;
    public float dotSelectedSize;
    /**
     * Durations in milliseconds for a dot's size change and for a new line to reach its dot.
     */
    public int dotAnimationDuration = 190;
    public int lineAnimationDuration = 100;
    public Interpolator dotInterpolator = new DecelerateInterpolator();

    /**
     * Only 2 changes the drawing: it uses wrongColor and shows the path even in stealth mode. Any
     * other value uses correctColor.
     */
    public int viewMode = 0;
    public boolean inStealthMode = false;
    public boolean tactileFeedbackEnabled = true;
    /**
     * True from a touch down until the matching up or cancel; only then do moves add dots and does
     * a line follow the finger.
     */
    public boolean drawing = false;

    /**
     * ARGB colours for unselected dots, for the path and selected dots when shown as correct, and
     * for them when shown as wrong.
     */
    public int normalColor = 0xFFBDBDBD;
    public int correctColor = 0xFF2196F3;
    public int wrongColor = 0xFFF44336;

    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float touchX;
    public float touchY;

    public PatternLockViewFixed(Context context) {
        this(context, null);
    }

    public PatternLockViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotNormalSize = dp(10);
        dotSelectedSize = dp(24);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                PatternDot dot = new PatternDot(row, column);
                dot.scale = dotNormalSize;
                dots[row][column] = dot;
            }
        }
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(dp(3));
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The pattern as the digits of its dots in drawing order, each dot numbered row * 3 + column
     * from 0 at the top left; for example the top row drawn left to right gives "012".
     */
    public static String patternToString(PatternLockViewFixed view, ArrayList pattern) {
        StringBuilder builder = new StringBuilder();
        for (Object item : pattern) {
            PatternDot dot = (PatternDot) item;
            // Digit = row * 3 + column; for example, the centre dot (1, 1) gives 4.
            builder.append(dot.row * DOT_COUNT + dot.column);
        }
        return builder.toString();
    }

    public final void setViewMode(int mode) {
        this.viewMode = mode;
        invalidate();
    }

    public final void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public final void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * Empties the pattern, back to view mode 0, and tells the listeners.
     */
    public final void clearPattern() {
        // resetPattern clears without notifying; a touch down uses it directly because listeners
        // get onPatternStart there instead.
        resetPattern();
        for (PatternListener listener : listeners) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (PatternDot[] row : dots) {
            for (PatternDot dot : row) {
                dot.selected = false;
                if (dot.animator != null) {
                    // Cancelling the line animator stops its updates from moving a dot that has
                    // just been reset.
                    dot.animator.cancel();
                    dot.animator = null;
                }
                dot.scale = dotNormalSize;
            }
        }
        viewMode = 0;
        invalidate();
    }

    /**
     * Animates the dot's size from start to end; when end is given it runs after, which plays the
     * size back.
     */
    public final void startDotAnimation(float start, float end, long duration, Interpolator interpolator,
                                        PatternDot dot, DotAnimationStarter endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new DotScaleUpdateListener(this, dot));
        if (endAction != null) {
            animator.addListener(new RunnableEndListener(endAction));
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit, the view takes its width as its height. Either way it ends square
        // at the smaller side, so an exact 300 x 500 becomes 300 x 300.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so touches pass on to other views.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts from an empty grid, even while an earlier pattern is
                // still shown.
                resetPattern();
                drawing = true;
                for (PatternListener listener : listeners) {
                    listener.onPatternStart();
                }
                detectDot(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    detectDot(touchX, touchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // A lift with no dot joined only clears the grid, and no listener hears of a
                    // finished pattern.
                    if (pattern.isEmpty()) {
                        clearPattern();
                    } else {
                        // Listeners get a copy, so the reset on the next touch down doesn't empty
                        // a list they keep. The listener list is copied too, so a callback may add
                        // or remove listeners without breaking the loop.
                        ArrayList<PatternDot> finished = new ArrayList<>(pattern);
                        for (PatternListener listener : new ArrayList<>(listeners)) {
                            listener.onPatternCellAdded(finished);
                        }
                        for (PatternListener listener : new ArrayList<>(listeners)) {
                            listener.onPatternDetected();
                        }
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void detectDot(float x, float y) {
        // A dot answers to touches within 0.35 of a cell from its centre. In a view 300 px wide
        // the cell is 100 px and the radius 35 px, so a touch at (120, 140) hits the centre dot at
        // (150, 150), since 30² + 10² = 1000 ≤ 1225.
        float cell = getWidth() / (float) DOT_COUNT;
        float hitRadius = cell * 0.35f;
        for (PatternDot[] row : dots) {
            for (PatternDot dot : row) {
                float dx = x - centerX(dot);
                float dy = y - centerY(dot);
                // At most one new dot is taken per event: the first unselected one in reach,
                // scanning row by row, after which the method returns.
                if (!dot.selected && dx * dx + dy * dy <= hitRadius * hitRadius) {
                    if (!pattern.isEmpty()) {
                        PatternDot last = pattern.get(pattern.size() - 1);
                        int rowGap = dot.row - last.row;
                        int columnGap = dot.column - last.column;
                        // A dot lies between only when neither gap is 1, so each gap is 0 or 2.
                        // From (0, 0) to (2, 2) the middle is (1, 1); from (0, 2) to (0, 0) it is
                        // (0, 1). A jump such as (0, 0) to (2, 1) has no dot between and is joined
                        // directly.
                        if (Math.abs(rowGap) != 1 && Math.abs(columnGap) != 1) {
                            PatternDot middle = dots[last.row + rowGap / 2][last.column + columnGap / 2];
                            if (!middle.selected) {
                                addDot(middle);
                            }
                        }
                    }
                    addDot(dot);
                    return;
                }
            }
        }
    }

    private void addDot(PatternDot dot) {
        // Read before the new dot is added, because it is where the new line starts.
        PatternDot previous = pattern.isEmpty() ? null : pattern.get(pattern.size() - 1);
        dot.selected = true;
        pattern.add(dot);
        startDotAnimation(dotNormalSize, dotSelectedSize, dotAnimationDuration, dotInterpolator, dot,
                new DotAnimationStarter(this, dot));
        if (previous != null) {
            float startX = centerX(previous);
            float startY = centerY(previous);
            // The line's end starts at the previous dot, and the update listener is given both
            // centres to move it between over lineAnimationDuration. onDraw reads x and y only
            // while animator is set.
            dot.x = startX;
            dot.y = startY;
            ValueAnimator lineAnimator = ValueAnimator.ofFloat(0f, 1f);
            lineAnimator.addUpdateListener(new DotPositionUpdateListener(this, dot, startX, centerX(dot), startY, centerY(dot)));
            lineAnimator.addListener(new DotAnimationEndListener(dot));
            lineAnimator.setDuration(lineAnimationDuration);
            dot.animator = lineAnimator;
            lineAnimator.start();
        }
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING makes vibration depend on tactileFeedbackEnabled rather
            // than on the view's own haptic setting.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In stealth mode, the path and the selected dots' colour stay hidden while drawing and
        // when correct, and show only in wrong mode.
        boolean showPath = !inStealthMode || viewMode == 2;
        int pathColor = viewMode == 2 ? wrongColor : correctColor;
        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(pathColor);
            for (int i = 1; i < pattern.size(); i++) {
                PatternDot from = pattern.get(i - 1);
                PatternDot to = pattern.get(i);
                // While its animator is set, a line ends at the dot's moving x and y, so it grows
                // out from the previous dot.
                float endX = to.animator != null ? to.x : centerX(to);
                float endY = to.animator != null ? to.y : centerY(to);
                canvas.drawLine(centerX(from), centerY(from), endX, endY, pathPaint);
            }
            if (drawing) {
                PatternDot last = pattern.get(pattern.size() - 1);
                // The trailing line follows the finger only while drawing.
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, pathPaint);
            }
        }
        for (PatternDot[] row : dots) {
            for (PatternDot dot : row) {
                // Hidden selected dots are drawn in normalColor, though they still change size.
                dotPaint.setColor(dot.selected && showPath ? pathColor : normalColor);
                canvas.drawCircle(centerX(dot), centerY(dot), dot.scale / 2f, dotPaint);
            }
        }
    }

    private float centerX(PatternDot dot) {
        // Centres sit in the middle of each third; in a view 300 px wide, columns 0, 1 and 2 are
        // at 50, 150 and 250 px.
        float cell = getWidth() / (float) DOT_COUNT;
        return cell * dot.column + cell / 2f;
    }

    private float centerY(PatternDot dot) {
        float cell = getHeight() / (float) DOT_COUNT;
        return cell * dot.row + cell / 2f;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One dot of the grid. scale is its drawn size; x and y are where the line reaching it ends
     * while animator runs.
     */
    public static final class PatternDot {
        public final int row;
        public final int column;
        public boolean selected;
        public float scale;
        public float x;
        public float y;
        public ValueAnimator animator;

        public PatternDot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }
}
