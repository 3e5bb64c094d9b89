/*
 * Places the dialog window as a full-width panel whose top edge sits below an anchor view, offset
 * by the caller's value plus a filter tab height. The window's height is sized to reach the bottom
 * of the screen content. configWindow reads the anchor's on-screen location, so it must be called
 * once the anchor is laid out. The one-argument form uses an extra offset of 0.
 */
package com.dortefen.guchejia.carlist.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.guchejia.R;

import java.lang.reflect.Field;

public class FilterTransitionDialog extends TransitionDialog {

    private Context mContext;

    public FilterTransitionDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }
    
    public void configWindow(View toplayout){
    	configWindow(toplayout, 0);
    }

    public void configWindow(View toplayout, int topOffset) {
        Window window = getWindow();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // set position
        WindowManager.LayoutParams params = window.getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // This assignment replaces every existing window flag with this single flag, which lets
        // touches outside the dialog reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setGravity(Gravity.LEFT | Gravity.TOP);

        //设置高度要减去tab高度
        topOffset += mContext.getResources().getDimensionPixelSize(R.dimen.tradeline_filter_layout_height);

        final int[] location = new int[2];
        toplayout.getLocationOnScreen(location);
        // Example: an anchor at screen y 200, a caller offset of 0 and a tab height of 90 give a
        // top of 290.
        int top = location[1] + topOffset;

        params.x = 0;
        params.y = top;

        Display d = window.getWindowManager().getDefaultDisplay();

        String brand = Build.BRAND;
        String dodel = Build.MODEL;
        Log.d("FilterTransitionDialog", "机型dodel=" + dodel);
        // For the listed brand and model values, the height is taken from the display height, and
        // the offset is subtracted again along with 10 more pixels.
        if((("meizu").equalsIgnoreCase(brand)) && (dodel.contains("M35") 
        		|| dodel.equalsIgnoreCase("MX4") 
        		|| ("MX3").equalsIgnoreCase(dodel)
        		|| ("MX2").equalsIgnoreCase(dodel)
        		|| ("m1").equalsIgnoreCase(dodel)
        		|| ("M045").equalsIgnoreCase(dodel)
        		|| ("M040").equalsIgnoreCase(dodel)
        		|| ("M463C").equalsIgnoreCase(dodel))) {
    		params.height = d.getHeight() - top - (topOffset + 10);
    	} else {
    		// Otherwise the window reaches the bottom of the activity content plus the status bar:
    		// content 1700, status bar 60 and top 290 give 1470. The context must be an Activity.
    		int contentH = d.getHeight();
    		View contentView = ((Activity) mContext).findViewById(android.R.id.content);
    		if (contentView != null) {
    			contentH = contentView.getHeight() + getStatusBarHeight(mContext);
    		}
    		params.height = contentH - top;
    	}

        window.setAttributes(params);
    }
    
    /** 
     * 获取状态栏高度
     */  
    private int getStatusBarHeight(Context context){
        int statusBarHeight = 0;  
        try {  
            // The status bar height is read by reflection from the platform's internal dimen
            // class, and any exception leaves it at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object obj = c.newInstance();  
            Field field = c.getField("status_bar_height");  
            int x = Integer.parseInt(field.get(obj).toString());  
            statusBarHeight = context.getResources().getDimensionPixelSize(x);  
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return statusBarHeight;
    }
}
