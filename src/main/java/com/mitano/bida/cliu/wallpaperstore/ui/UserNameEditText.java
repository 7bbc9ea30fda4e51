package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that reports taps on its left or right compound drawable. When a touch is released, it
 * checks the x position against a strip as wide as the drawable at that edge and calls the
 * matching listener. Right is tested first, a hit consumes the event, and all other touches get
 * normal EditText handling.
 */
public class UserNameEditText extends EditText{
	/**
	 * These index into getCompoundDrawables(), whose array is ordered left, top, right, bottom.
	 */
	final int DRAWABLE_LEFT = 0;  
    final int DRAWABLE_TOP =1;  
    final int DRAWABLE_RIGHT = 2;  
    final int DRAWABLE_BOTTOM = 3; 
    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;
    public UserNameEditText(Context context) {
		super(context);
	}

	public UserNameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UserNameEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.mLeftListener = listener;
    }
    
    public void setDrawableRightListener(DrawableRightListener listener) {
		this.mRightListener = listener;
    }
    
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        switch (event.getAction()) {  
            case MotionEvent.ACTION_UP:  
                if (mRightListener!= null) {  
                    Drawable drawable = getCompoundDrawables()[DRAWABLE_RIGHT];  
                    // The hit zone is the rightmost strip as wide as the drawable. With getRight()
                    // at 500 and a 40-pixel icon, a raw x of 460 or more fires the listener.
                    if (drawable != null && event.getRawX() >= (getRight() - drawable.getBounds().width())) {  
                    	mRightListener.onDrawableRightClick(this);  
                       
                        // Returning true keeps the release from reaching super.onTouchEvent, so
                        // EditText's own handling of it is skipped.
                        return true;  
                    }
                } 
                if (mLeftListener!= null) {  
                    Drawable drawable = getCompoundDrawables()[DRAWABLE_LEFT];  
                    if (drawable != null && event.getRawX() <= (getLeft() + drawable.getBounds().width())) {  
                    	mLeftListener.onDrawableLeftClick(this);  
                        return true;  
                    }
                }
		default:
			break;
        }
        return super.onTouchEvent(event);
    }
	
    public interface DrawableRightListener{
	        public void onDrawableRightClick(View view);  
	}
    
    public interface DrawableLeftListener{
        public void onDrawableLeftClick(View view);  
	}
}
