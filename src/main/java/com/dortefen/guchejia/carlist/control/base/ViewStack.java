/*
 * Keeps a stack of filter panels as the children of one ViewGroup, with index 0 as the root and
 * the last child as the top. Each non-series push appends a panel, then uses the new child count
 * to size the panel's content and slide it and the panel below to offsets that are fractions of
 * the container width, so lower levels stay partly visible. popView removes the top child.
 * setViewGroup must run before any other method, and the distance methods read the child count
 * after the add.
 */
package com.dortefen.guchejia.carlist.control.base;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.utils.DeviceInfoUtils;
import com.dortefen.guchejia.carlist.view.SiftSlidingPanelLayout;

/**
 * 筛选面板的视图栈：管理多级面板的压入、弹出以及左右滑动切换
 */
public class ViewStack {
    /**
     * The container whose children form the stack; every method reads it, so it must be set
     * through setViewGroup first.
     */
    ViewGroup mSiftGroupView;
    Context mContext;

    public ViewStack(Context mContext) {
        this.mContext = mContext;
    }
    
    /**
     * 父控件的宽度，未测量时按屏幕宽度减去左右边距计算
     */
    private int getWidth() {
        // Width is 0 before the group is laid out; the fallback then casts mContext to Activity,
        // so the context must be one. Example: a 1080 screen with a 30 margin gives 1020.
        int width = mSiftGroupView.getWidth();
        if (width == 0) {
        	return DeviceInfoUtils.getScreenWidth((Activity)mContext) - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.wb_sift_layout_margin_lr);
        } else {
            return width;
        }
    }

    /**
     * 移动的距离
     * @param isPush true 压入左切换；false 弹出
     */
    private int[] moveDistance(boolean isPush) {
        // Offsets depend on the child count after the new panel is added. Example with width 900:
        // two children give {-400}, three give {-216, -540}, and a pop gives {-400, -900}. A push
        // with any other count returns null.
        int width = getWidth();
        int viewCount = viewCount();
        if (isPush) {
            if (viewCount == 2) {
                int pushOne = -(int) (width * (4.0D / 9D));
                return new int[]{pushOne};
            } else if (viewCount == 3) {
                int pushOne = -(int) (width * 0.24D);
                int pushTwo = -(int) (width * 0.6D);
                return new int[]{pushOne, pushTwo};
            }
        } else {
            int pushTwo = -(int) (width * (4.0D / 9D));
            int pushOne = -width;
            return new int[]{pushTwo, pushOne};
        }
        return null;
    }
    
    private void changeFromView(View from) {
        // Appends the view as it is, with no resizing or offset.
        mSiftGroupView.addView(from);
    }
    
    private void addFromView(View from, boolean fromRight) {
        // The view is added before counting, so a count of 2 means the root plus this new panel.
        mSiftGroupView.addView(from);
        //不同的情况
        int count = viewCount();
        int width = getWidth();
        if (count == 2) {
            // The new panel's inner content width is the width plus the negative offset, which is
            // the part left visible: width 900 and offset -400 give 500. The -1 keeps the height
            // at MATCH_PARENT.
            int[] move = moveDistance(true);
            ((ViewGroup) ((ViewGroup) from).getChildAt(0)).getChildAt(0)
            .setLayoutParams(new RelativeLayout.LayoutParams((int) ((long) move[0] + (long) width), -1));

            if (from instanceof SiftSlidingPanelLayout && move != null) {
            	// fromRight selects the animated startAnimtion, given the width and the target
            	// offset; otherwise translateScrollTo is given the target offset.
            	if (fromRight) {
                    ((SiftSlidingPanelLayout) from).startAnimtion(width, move[0]);
				} else {
					((SiftSlidingPanelLayout) from).translateScrollTo(move[0]);
				}
            }
            
        } else if (count == 3) {
            // With three children, the middle panel (index 1) moves to move[0]. The new top panel,
            // which is index 2, is sized and moved to move[1]; at width 900 it is left 360 wide.
            int[] move = moveDistance(true);
            if (mSiftGroupView.getChildAt(1) instanceof SiftSlidingPanelLayout && move != null) {
            	if (fromRight) {
                    ((SiftSlidingPanelLayout) mSiftGroupView.getChildAt(1)).startAnimtion(move[0]);
				} else {
					 ((SiftSlidingPanelLayout) mSiftGroupView.getChildAt(1)).translateScrollTo(move[0]);
				}
            }
            if (mSiftGroupView.getChildAt(2) instanceof SiftSlidingPanelLayout && move != null) {
                ((ViewGroup) ((ViewGroup) from).getChildAt(0)).getChildAt(0)
                        .setLayoutParams(new RelativeLayout.LayoutParams((int) ((long) move[1] + (long) width), -1));

                if (fromRight) {
                	 ((SiftSlidingPanelLayout) from).startAnimtion(width, move[1]);
				} else {
					 ((SiftSlidingPanelLayout) from).translateScrollTo(move[1]);
				}
            }
        }
    }

    public void pushView(View from, boolean fromRight, boolean isSeries) {
    	// isSeries only appends the view; otherwise the panels are sized and offset by child
    	// count.
    	if (isSeries) {
    		changeFromView(from);
    	} else {
    		addFromView(from, fromRight);
    	}
    }

    public void pushCoverView(View from, boolean fromRight) {
    	addCoverView(from, fromRight);
    }
    
    /**
     * 从右侧滑入
     */
    public void pushDrawerView(View from) {
        int viewCount = viewCount();
		// The slide transition is installed only when the root is the sole child. It then stays on
		// the group for every later add and removal, sliding appearing views from x = width to 0
		// and disappearing ones from 0 to width, with the transition's default durations.
		if (viewCount == 1) {
			LayoutTransition transtion = new LayoutTransition();
			// 指明由哪种类型的Animator执行动画
			ObjectAnimator o = ObjectAnimator.ofFloat(null, "translationX",
					getWidth(), 0).setDuration(
					transtion.getDuration(LayoutTransition.APPEARING));
			transtion.setAnimator(LayoutTransition.APPEARING, o);
	
			ObjectAnimator dis = ObjectAnimator.ofFloat(null,
					"translationX", 0, getWidth()).setDuration(transtion.getDuration(LayoutTransition.DISAPPEARING));
	
			transtion.setAnimator(LayoutTransition.APPEARING, o);
			transtion.setAnimator(LayoutTransition.DISAPPEARING, dis);
			
			mSiftGroupView.setLayoutTransition(transtion);
		}
		mSiftGroupView.addView(from);
    }

    private void addCoverView(View from, boolean fromRight) {
    	// Same flow as addFromView, but with offsets from coverDistance.
    	mSiftGroupView.addView(from);
        //不同的情况
        int count = viewCount();
        int width = getWidth();
        if (count == 2) {
            int[] move = coverDistance();
            ((ViewGroup) ((ViewGroup) from).getChildAt(0)).getChildAt(0)
            		.setLayoutParams(new RelativeLayout.LayoutParams((int) ((long) move[0] + (long) width), -1));
            if (from instanceof SiftSlidingPanelLayout && move != null) {
            	if (fromRight) {
                    ((SiftSlidingPanelLayout) from).startAnimtion(width, move[0]);
				} else {
					 ((SiftSlidingPanelLayout) from).translateScrollTo(move[0]);
				}
            }
        } else if (count == 3) {
            // With three children, coverDistance gives {0, -400} at width 900. The middle panel
            // goes to 0, and the new panel goes to -400 and is left 500 wide.
            int[] move = coverDistance();
            if (mSiftGroupView.getChildAt(1) instanceof SiftSlidingPanelLayout && move != null) {
            	if (fromRight) {
                    ((SiftSlidingPanelLayout) mSiftGroupView.getChildAt(1)).startAnimtion(move[0]);
				} else {
					 ((SiftSlidingPanelLayout) mSiftGroupView.getChildAt(1)).translateScrollTo(move[0]);
				}
            }
            if (mSiftGroupView.getChildAt(2) instanceof SiftSlidingPanelLayout && move != null) {
                ((ViewGroup) ((ViewGroup) from).getChildAt(0)).getChildAt(0)
                        .setLayoutParams(new RelativeLayout.LayoutParams((int) ((long) move[1] + (long) width), -1));

                if (fromRight) {
                	 ((SiftSlidingPanelLayout) from).startAnimtion(width, move[1]);
				} else {
					 ((SiftSlidingPanelLayout) from).translateScrollTo(move[1]);
				}
            }
        }
    }
    
    /**
     * 需要移动的距离
     */
    private int[] coverDistance() {
    	 // Returns one entry per child beyond the root: the last entry is -4/9 of the width and
    	 // the others are 0. Width 900 with three children gives {0, -400}; fewer than two
    	 // children give null.
    	 int width = getWidth();
         int viewCount = viewCount();
         if (viewCount > 1) {
        	 int[] moveDistance = new int[viewCount - 1];
        	 for (int i = 0; i < viewCount - 1; i++) {
				if (i == viewCount - 2 ) {
					int move = -(int) (width * (4.0D / 9D));
					moveDistance[i] = move;
				} else {
					moveDistance[i] = 0;
				}
			}
        	 return moveDistance;
         } 
        return null;
	}
    
    /**
     * 切换显示的页面数量
     */
    private int viewCount() {
        return mSiftGroupView.getChildCount();
    }

    public void setViewGroup(ViewGroup mSiftGroupView) {
        // Views already in the group are removed, so the stack starts empty on each new group.
        this.mSiftGroupView = mSiftGroupView;
        this.mSiftGroupView.removeAllViews();
    }

    public void reFreshView() {
        // Uses the pop offsets, which are never null, to slide the panel at index 1 to -4/9 of the
        // width. This needs at least two children, with the second a SiftSlidingPanelLayout.
        int[] move = moveDistance(false);
        if (move != null)
            ((SiftSlidingPanelLayout) mSiftGroupView.getChildAt(1)).startAnimtion(move[0]);
    }

    public boolean popView() {
        // The root panel is never removed: with fewer than two children nothing changes and false
        // is returned.
        if (mSiftGroupView.getChildCount() < 2) return false;
        mSiftGroupView.removeViewAt(mSiftGroupView.getChildCount() - 1);

        return true;
    }

    /**
     * 清空视图
     */
    public void clearView() {
        // Stops any running animation on the group, then drops every child, the root included.
        mSiftGroupView.clearAnimation();
        mSiftGroupView.removeAllViews();
    }
}
