package com.zenvevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页切换控件：子视图横向排列，每页一屏宽，一次显示一页
 */
public class SwitchLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private int mCurScreen = 0;

	private OnViewChangeListener mOnViewChangeListener;
	private SwitchLayoutInterface mSwitchLayoutInterface;

	public interface SwitchLayoutInterface {
		void switchLayoutFinishCallback();
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	public void setSwitchLayoutFinishCallback(SwitchLayoutInterface callback) {
		mSwitchLayoutInterface = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * 移动到指定页
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.onViewChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				scrollTo(mScroller.getCurrX(), 0);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// 过半页或快速滑动则翻页
			int target = (getScrollX() + getWidth() / 2) / getWidth();
			if (velocityX > SNAP_VELOCITY) {
				target = mCurScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY) {
				target = mCurScreen + 1;
			}
			if (target > getChildCount() - 1) {
				// 最后一页继续向前滑动：引导结束
				snapToScreen(mCurScreen);
				if (mSwitchLayoutInterface != null) {
					mSwitchLayoutInterface.switchLayoutFinishCallback();
				}
			} else {
				snapToScreen(target);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			snapToScreen(mCurScreen);
			break;
		}
		return true;
	}
}
