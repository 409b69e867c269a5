/*
 * Draws a cover surface into an off-screen bitmap and erases it along the user's finger strokes
 * with a CLEAR transfer mode, so whatever lies behind the view shows through. The surface is gray
 * by default, or a bitmap given by setBitmap, scaled in onSizeChanged to keep its aspect ratio and
 * centered on the shorter axis; setBitmap therefore has to be called before the view is sized.
 * Each touch-down starts a stroke that records its own reveal size, and undo and redo move strokes
 * between two lists, which onDraw replays onto the surface on every frame. On every touch event
 * the view sums each stroke's length times its reveal size and reports that area, with a
 * percentage of the view area, to the callback.
 */
package com.ixlevik.background_changer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class MyScratchView extends View {
    /**
     * Starting reveal size for new strokes; the paint's 64 px width set in init is overwritten per
     * stroke in onDraw.
     */
    private final int DEFAULT_REVEAL_SIZE = 30;
    private Path mNullPath = new Path();
    /**
     * Added to each touch y, so with the default -100 strokes are drawn 100 px above the finger.
     */
    private int mOffset = -100;
    private final Paint mNullPaint = new Paint();
    private Bitmap mFillCache;
    /**
     * The cache and canvas are created only in onSizeChanged, and onDraw draws into them, so the
     * view must be sized before its first draw.
     */
    private Canvas mFillCanvas;
    private final RectF mPathBounds = new RectF();
    /**
     * Divisor for the scratch percentage; setScratchSurfaceDrawable adds 0.1 so it is never zero
     * even before the view has a size.
     */
    private float mViewArea = 0;
    private final PathMeasure measure = new PathMeasure();
    private Drawable mScratchSurface;
    private OnScratchCallback mScratchCallback = null;
    private Bitmap bitmap;
    /**
     * mPathList holds the strokes that get erased, oldest first; mPathListREDo holds undone
     * strokes, and the newest undo is at the end.
     */
    List<pathsave> mPathList = new ArrayList<>();
    List<pathsave> mPathListREDo = new ArrayList<>();
    private int mRevealSize;
    private int newWidth;
    private int newHeight;

    public MyScratchView(Context context) {
        super(context);
        init();
    }

    public MyScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusableInTouchMode(true);
        mRevealSize = DEFAULT_REVEAL_SIZE;
        mNullPaint.setColor(Color.TRANSPARENT);
        mNullPaint.setStyle(Paint.Style.STROKE);
        mNullPaint.setStrokeWidth(64);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes every pixel under a stroke transparent, so the paint color has no effect.
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setScratchSurfaceDrawable(new ColorDrawable(Color.GRAY));
    }

    public void setScratchSurfaceDrawable(Drawable drawable) {
        if (drawable == null)
            throw new NullPointerException("Scratch Surface can not be null");
        mScratchSurface = drawable;
        // Called from init, the view's size is still 0, so these bounds stay empty until
        // onSizeChanged sets them again.
        mScratchSurface.setBounds(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()
        );
        mViewArea = getWidth() * getHeight() + 0.1f;
        postInvalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getScratchWidth() {
        return mNullPaint.getStrokeWidth();
    }

    public void setScratchWidth(float width) {
        mNullPaint.setStrokeWidth(width);
    }

    public void setOnScratchCallback(OnScratchCallback callback) {
        mScratchCallback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        int offsetX = 0;
        int offsetY = 0;
        // A bitmap replaces any drawable set earlier, and scaleBitmap stores the scaled size in
        // newWidth and newHeight as a side effect.
        if (bitmap != null) {
            mScratchSurface = new BitmapDrawable(scaleBitmap(bitmap, w, h));
        } else {
            newWidth = w;
            newHeight = h;
        }


        // Center the scaled surface along the axis where it is smaller than the view
        if (mScratchSurface != null) {
            // newWidth and newHeight come from scaleBitmap, or are the view's size without a
            // bitmap, so the surface then fills the view.
            if (newHeight < getHeight()) {
                // Example: a 1080x1920 view and a 2000x1000 bitmap scale to 1080x540, so offsetY =
                // (1920 - 540) / 2 = 690 and the surface spans y 690 to 1230.
                offsetY = (getHeight() - newHeight) / 2;
                mScratchSurface.setBounds(
                        getPaddingLeft(),
                        getPaddingTop() + offsetY,
                        newWidth - getPaddingRight(),
                        newHeight + offsetY - getPaddingBottom()
                );
            } else if (newWidth < getWidth()) {
                offsetX = (getWidth() - newWidth) / 2;
                mScratchSurface.setBounds(
                        getPaddingLeft() + offsetX,
                        getPaddingTop(),
                        newWidth + offsetX - getPaddingRight(),
                        newHeight - getPaddingBottom()
                );
            } else {
                mScratchSurface.setBounds(
                        getPaddingLeft(),
                        getPaddingTop(),
                        newWidth - getPaddingRight(),
                        newHeight - getPaddingBottom()
                );

            }
        }
        // In that example the area and the fill cache are 1080 x (540 + 690) = 1080 x 1230.
        mViewArea = (newWidth + offsetX) * (newHeight + offsetY);
        if (mFillCanvas != null) {
            // Recycle the previous cache before it is replaced; the first time there is none.
            mFillCache.recycle();
        }
        if (newWidth + offsetX > 0 && newHeight + offsetY > 0) {
            mFillCache = Bitmap.createBitmap((newWidth + offsetX),
                    (newHeight + offsetY), Bitmap.Config.ARGB_8888);

        } else {


            // Fallback for a computed size that is not positive, because createBitmap needs a
            // width and height above zero.
            mFillCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        mFillCanvas = new Canvas(mFillCache);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNullPath = new Path();
            mNullPath.moveTo(event.getX(), event.getY() + mOffset);
            mNullPath.lineTo(event.getX(), event.getY() + mOffset);
            // The stroke is listed at once, so onDraw erases it while the finger is still moving.
            mPathList.add(new pathsave(mNullPath, mRevealSize));
            // Starting a new stroke discards the redo history.
            mPathListREDo.clear();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves extend the current stroke; ACTION_UP adds nothing to it.
            mNullPath.lineTo(event.getX(), event.getY() + mOffset);
        }
        if (mScratchCallback != null) {
            // The erased area: each stroke's length times its reveal size.
            float area = 0;
            // The sum is rebuilt over all listed strokes on every event, and overlapping strokes
            // count twice, so the percentage can go past 100. Example: one 200 px stroke of size
            // 30 gives an area of 6000.
            for (pathsave path : mPathList) {
                measure.setPath(path.getPath(), false);
                area += measure.getLength() * path.getRevealSize();
            }
            mScratchCallback.onScratch(area * 100 / mViewArea, area);
        }
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cache is cleared and the surface redrawn on every frame, so an undone stroke
        // disappears simply by not being replayed.
        mFillCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mScratchSurface != null) {
            mScratchSurface.draw(mFillCanvas);
        }
        try {
            for (pathsave path : mPathList) {
                // Each stroke uses its own recorded size, so changing the reveal size does not
                // alter strokes already drawn.
                mNullPaint.setStrokeWidth(path.getRevealSize());
                mFillCanvas.drawPath(path.getPath(), mNullPaint);
            }
        } catch (Exception ignore) {
        }

        // The finished cache, surface plus erased strokes, is drawn at the view's top-left corner.
        canvas.drawBitmap(mFillCache, 0, 0, null);
    }

    public void undo() {
        if (mPathList.size() >= 1) {
            // Moves the newest stroke onto the redo list; the reported percentage is not updated
            // until the next touch event.
            mPathListREDo.add(mPathList.remove(mPathList.size() - 1));

            invalidate();
        }
    }

    public void redo() {
        if (mPathListREDo.size() >= 1) {
            mPathList.add(mPathListREDo.remove(mPathListREDo.size() - 1));
            invalidate();
        }
    }

    public void resetView() {
        mPathList.clear();
        mPathListREDo.clear();
        invalidate();
    }

    public void setRevealSize(int size) {
        // Applies only to strokes started after this call.
        mRevealSize = size;

    }

    public void setOffset(int offset) {
        mOffset = offset;
    }


    public int getOffset() {
        return mOffset;
    }


    public int getRevealSize() {
        return mRevealSize;
    }




    public interface OnScratchCallback {
        void onScratch(float percent, float area);
    }
    /**
     * A landscape bitmap is fit to the wanted width and a portrait one to the wanted height; a
     * square one takes both wanted sizes and may stretch. Example: 2000x1000 into width 1080 gives
     * a ratio of about 1.85 and a height of 540.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        newWidth = bitmap.getWidth();
        newHeight = bitmap.getHeight();
        if (newWidth > newHeight) {
            float aspRatio = (float) newWidth / wantedWidth;
            newWidth = wantedWidth;
            newHeight = (int) (newHeight / aspRatio);
        } else if (newHeight > newWidth) {
            float aspRatio = (float) newHeight / wantedHeight;
            newHeight = wantedHeight;
            newWidth = (int) (newWidth / aspRatio);
        } else {
            newHeight = wantedHeight;
            newWidth = wantedWidth;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);


    }


}
