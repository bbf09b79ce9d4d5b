package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;

/**
 * A sticker the user places over the picture in the editor: its content view, framed by an
 * outline, with a small handle at the top right corner that removes the sticker from its
 * container. Dragging the sticker with one finger moves it by the finger's movement.
 */
public abstract class StickerView extends FrameLayout {
    private final View content;
    private final GradientDrawable outline = new GradientDrawable();
    private final ImageView removeHandle;
    private float lastX, lastY;

    /**
     * Adds the content view, outlined by its background, and the remove handle. The content is
     * inset by half the handle's size, so the handle sits on the outline's corner.
     */
    public StickerView(Context context, View content) {
        super(context);
        this.content = content;
        int handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        outline.setStroke(2, Color.WHITE);
        content.setBackground(outline);
        addView(content, contentParams);

        removeHandle = new ImageView(context);
        removeHandle.setImageResource(R.drawable.none);
        removeHandle.setOnClickListener(v -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
        addView(removeHandle, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.END));
    }

    /**
     * Hides the outline and the remove handle (for example before the editor captures the sticker
     * containers), or shows them again.
     */
    public void setControlItemsHidden(boolean hidden) {
        content.setBackground(hidden ? null : outline);
        removeHandle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A touch shows the control items again; each move shifts the sticker by the distance the
     * finger went since the last event, in screen coordinates so the sticker's own movement does
     * not count.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setControlItemsHidden(false);
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            default:
                return true;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
