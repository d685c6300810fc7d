// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Five stars, gold over gray, filled in proportion to a rating out of 5. */
public class RatingBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final float mStarSize, mGap;
    private float mRating;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mStarSize = 14 * d;
        mGap = 3 * d;
    }

    public void setRating(float rating) {
        mRating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) Math.ceil(5 * mStarSize + 4 * mGap), widthMeasureSpec),
                resolveSize((int) Math.ceil(mStarSize), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float s = Math.min(h, (w - 4 * mGap) / 5), c = s / 2;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double r = (i % 2 == 0 ? c : c * 0.4), angle = Math.PI * i / 5 - Math.PI / 2;
            float x = (float) (c + r * Math.cos(angle)), y = (float) (c + r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getHeight(), (getWidth() - 4 * mGap) / 5);
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(i * (s + mGap), 0);
            mPaint.setColor(0xffdddddd);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, s * fill, s);
                mPaint.setColor(0xffffb400);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}
