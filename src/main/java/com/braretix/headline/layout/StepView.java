package com.braretix.headline.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardato.aqq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of numbered steps joined by a line, each with a title underneath, as on the sign-in strip:
 * steps up to the current one are drawn in red, the rest in grey.
 */
public class StepView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int totalStep;
    private int step;
    private List<String> titles = new ArrayList<>();

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
        invalidate();
    }

    /**
     * @param step number of steps done, 0 for none
     */
    public void setStep(int step) {
        this.step = step;
        invalidate();
    }

    public void nextStep() {
        if (step < totalStep) {
            setStep(step + 1);
        }
    }

    public void setStepTitles(List<String> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalStep == 0) {
            return;
        }
        int doneColor = getResources().getColor(R.color.common_red);
        int todoColor = 0xFFCCCCCC;
        float radius = 9 * density;
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / totalStep;
        float cy = getPaddingTop() + radius + 2 * density;

        for (int i = 0; i < totalStep; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            int color = i < step ? doneColor : todoColor;
            // The line into this step takes the colour of the step it leads to.
            if (i > 0) {
                paint.setColor(color);
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(cx - cellWidth + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            canvas.drawText(String.valueOf(i + 1), cx, cy + 4 * density, paint);

            if (i < titles.size()) {
                paint.setColor(i < step ? doneColor : 0xFF999999);
                canvas.drawText(titles.get(i), cx, cy + radius + 16 * density, paint);
            }
        }
    }
}
