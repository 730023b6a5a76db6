package com.braretix.headline.view.editchannel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.braretix.headline.event.StartEditEvent;
import com.braretix.headline.view.editchannel.adapter.UserChannelAdapter;

import de.greenrobot.event.EventBus;

/**
 * The user's channel grid: an OtherGridView whose channels can be sorted by dragging. A long
 * press starts edit mode (StartEditEvent) if it is not on yet, and picks up the channel under the
 * finger, except the first, which stays in place. The channel follows the finger and takes the
 * place of the channel it is moved over.
 */
public class DragGrid extends OtherGridView implements AdapterView.OnItemLongClickListener {

    private final Paint paint = new Paint();
    private Bitmap dragImage;
    private int dragPosition;
    private float touchX;
    private float touchY;
    private float grabX;
    private float grabY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(200);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        UserChannelAdapter adapter = (UserChannelAdapter) getAdapter();
        if (!adapter.isEditMode()) {
            EventBus.getDefault().post(new StartEditEvent());
        }
        if (position == 0) {
            return true;
        }
        dragImage = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragImage));
        grabX = touchX - view.getLeft();
        grabY = touchY - view.getTop();
        dragPosition = position;
        adapter.setHiddenPosition(position);
        // Keeps the scroll view and the swipe-back layout from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImage == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != 0 && target != dragPosition) {
                    ((UserChannelAdapter) getAdapter()).moveChannel(dragPosition, target);
                    dragPosition = target;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragImage = null;
                ((UserChannelAdapter) getAdapter()).setHiddenPosition(-1);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, touchX - grabX, touchY - grabY, paint);
        }
    }
}
