/*
 * Clips the ImageView's drawing to a circle or rounded rectangle and can add a border. The
 * attributes are read once in the constructor. onDraw lets ImageView draw into an offscreen layer,
 * erases everything outside the shape with an inverse-filled path drawn in DST_OUT mode, then
 * strokes the border on top.
 */
package com.melretor.mframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melretor.mframework.R;

/**
 * 圆形图片（头像、图标）：图片裁成圆形，设置了 round_radius 时裁成该半径的圆角矩形；
 * 设置了 round_color 时沿边缘画一圈该颜色的边框。
 */
public class RoundImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    /** 边框颜色，透明为无边框 */
    private int roundColor = Color.TRANSPARENT;
    /** 圆角半径，0 为圆形 */
    private float roundRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
            roundColor = a.getColor(R.styleable.RoundView_round_color, Color.TRANSPARENT);
            roundRadius = a.getDimension(R.styleable.RoundView_round_radius, 0);
            a.recycle();
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
        // At least one pixel wide, so low-density screens still get a visible border.
        borderPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room left after padding, the image is drawn unclipped.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        // Rounded mode uses the whole padded area; circle mode uses the largest centred square,
        // e.g. 200x100 content gives a 100 square starting 50 px in.
        if (roundRadius > 0) {
            rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        } else {
            rect.set(left, top, left + size, top + size);
        }
        float radius = roundRadius > 0 ? roundRadius : size / 2f;

        // 在单独的图层上画图片，再擦掉形状以外的部分
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Inverse fill covers everything outside the rounded rectangle, which DST_OUT then makes
        // transparent.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, maskPaint);
        canvas.restoreToCount(layer);

        if (Color.alpha(roundColor) != 0) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // border inside the clipped shape; at density 2 the inset is 1 px.
            float inset = borderPaint.getStrokeWidth() / 2f;
            rect.inset(inset, inset);
            borderPaint.setColor(roundColor);
            canvas.drawRoundRect(rect, radius - inset, radius - inset, borderPaint);
        }
    }
}
