/*
 * An ImageView whose measured height follows the drawable's aspect ratio at the width from the
 * measure spec. Drawables narrower than a fifth of the parent's measured width are measured at
 * half that size.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认尺寸，未按图片比例计算时使用
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		int scale = 5;
		// The parent is still measuring its children here, so this reads its measured width from
		// an earlier pass.
		int parentWidth = ((View)getParent()).getMeasuredWidth();

		if (d != null) {
			Log.d("ResizableImageView","d.getIntrinsicWidth() >> "+d.getIntrinsicWidth());
			Log.d("ResizableImageView","parentWidth / 3 >> "+parentWidth / 3);
			
			// With a 1000 px parent the threshold is 200. A 120x80 drawable with a spec width of
			// 600 gives height ceil(600*80/120) = 400 and is measured at 300x200.
			if(d.getIntrinsicWidth() < (parentWidth/scale)){
				// A non-positive intrinsic width keeps the size chosen by super and avoids
				// dividing by zero.
				if(d.getIntrinsicWidth()>0){
					float scaleW = 0.5f;
					int width = MeasureSpec.getSize(widthMeasureSpec);
					int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
					setMeasuredDimension((int)(width*scaleW), (int)(height*scaleW));
				}
			}else{
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
				setMeasuredDimension(width, height);
			}
			
			
		}
	}
}
