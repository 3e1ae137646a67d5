/*
 * RadioButton that draws only its text, centred and coloured by checked state, in place of the
 * normal radio drawing.
 */
package lk.mazarin.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import lk.mazarin.R;

public class SegmentControlBtn extends RadioButton {

	Context theContext;
	
	
	public SegmentControlBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		theContext=context;

	}

	public SegmentControlBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		theContext=context;
	}

	public SegmentControlBtn(Context context) {
		super(context);
		theContext=context;

	}





	/**
	 * Skips super.onDraw, so the radio indicator and default text are not painted.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		Paint txtPaint = new Paint();

		if (isChecked()) {
			txtPaint.setColor(theContext.getResources().getColor(
					R.color.SegmentSelectTxtColor));
		} else {
			txtPaint.setColor(theContext.getResources().getColor(
					R.color.SegmentNormalTxtColor));
		}

		// Paint sizes are in pixels, so this text does not scale with screen density.
		txtPaint.setTextSize(14);
		txtPaint.setTypeface(Typeface.MONOSPACE);
		txtPaint.setTextAlign(Paint.Align.CENTER);

		// Half the height is used as the text baseline, so the text sits slightly above the
		// vertical centre.
		canvas.drawText((String) getText(), getWidth() / 2, getHeight() / 2,
				txtPaint);
	}
	


}
