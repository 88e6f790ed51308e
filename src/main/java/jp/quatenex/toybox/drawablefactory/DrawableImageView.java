/*
 * ImageView that gives its ManagedDrawable back to the owning DrawableFactory when the view leaves
 * the window, unless the Activity is finishing. A temporary detach only remembers the drawable.
 * When that detach ends, the remembered drawable is released if it was replaced by one with
 * another key. requestRecycle makes the next invalidateDrawable remove the drawable and set it
 * again instead of only invalidating it.
 */
package jp.quatenex.toybox.drawablefactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * {@link ImageView}を継承した、いくつかの仕様を変えたImageView.
 * 
 *  + Viewから切り離された時に、表示中の{@link ManagedDrawable}を解放する.
 */
public final class DrawableImageView extends ImageView {
    
    private boolean recycleRequested = false;
    private boolean recycleOnDetach = true;

    public DrawableImageView(Context context) {
        super(context, null, 0);
    }
    
    public final void requestRecycle() {
    	recycleRequested = true;
    }
    
    /**
     * Static, so every instance shares this re-entry guard; any nested invalidateDrawable call
     * made while the drawable is being reset takes the plain path.
     */
    private static boolean inInvalidate = false;
    @Override
    public final void invalidateDrawable(Drawable dr) {
    	if (recycleRequested && !inInvalidate) {
    		// drawableを一度外して再設定する
    		inInvalidate = true;
        	setImageDrawable(null);
        	setImageDrawable(dr);
        	inInvalidate = false;
        	recycleRequested = false;
    	} else { 
        	super.invalidateDrawable(dr);
    	}
    }
    
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recycleOnDetach) {
	        // Activityの終了中でなければ、表示中のdrawableを解放する.
	        Context context = getContext();
	        // A null or non-Activity context counts as not finishing, so the drawable is released
	        // in those cases too.
	        if (context == null || !(context instanceof Activity) || !((Activity)context).isFinishing()) {
	            Drawable d = getDrawable();
	            if (d != null && d instanceof ManagedDrawable) {
	                ManagedDrawable dr = (ManagedDrawable)d;
	                DrawableFactory factory = dr.getFactory();
	                if (factory != null) {
	                    factory.release(dr);
	                }
	            }
	        }
        }
    }

    private Drawable savedDrawable;

    @Override
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (recycleOnDetach) {
        	// 一時的な切り離しの前に表示中のdrawableを覚えておく.
        	savedDrawable = getDrawable();
        }
    }

    @Override
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

        if (recycleOnDetach) {
	        // 切り離し中にdrawableが差し替えられた場合、以前のdrawableを解放する.
	        Drawable currentDrawable = getDrawable();
	        // Only a ManagedDrawable that was swapped for a different object during the detach is
	        // considered.
	        if (savedDrawable != null && savedDrawable != currentDrawable && savedDrawable instanceof ManagedDrawable) {
	            ManagedDrawable saved = (ManagedDrawable)savedDrawable;
	            
	            boolean needRelease = true;
	            
	            if (currentDrawable != null && currentDrawable instanceof ManagedDrawable) {
	                ManagedDrawable current = (ManagedDrawable)currentDrawable;
	                
	                String savedKey = DrawableFactory.keyOf(saved);
	                String currentKey = DrawableFactory.keyOf(current);
	                
	                // 同じkeyの画像であれば解放しない.
	                if (savedKey != null && savedKey.equals(currentKey)) {
	                    needRelease = false;
	                }
	            }
	
	            if (needRelease) {
    	            DrawableFactory factory = saved.getFactory();
    	            if (factory != null) {
    	                factory.release(saved);
    	            }
	            }
	            // Cleared only in this branch, so an unchanged drawable stays remembered until the
	            // next temporary detach overwrites it.
	            savedDrawable = null;
	        }
        }
    }
}
