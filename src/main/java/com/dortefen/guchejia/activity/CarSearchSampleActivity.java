/*
 * Shows a static search example screen that intentTo opens without extras. getLayoutId supplies
 * its layout, and initView looks up the sample image and the title back button.
 */
package com.dortefen.guchejia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.wmda.autobury.WmdaAgent;

public class CarSearchSampleActivity extends BaseActivity {
  private ImageView iv_back;
  private ImageView iv_sample;
  public static void intentTo(Context context) {
    Intent intent = new Intent(context, CarSearchSampleActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void initView() {
    iv_sample = (ImageView) findViewById(R.id.iv_sample);
    iv_back = (ImageView) findViewById(R.id.iv_title_goback);
    // Back clicks are reported to WmdaAgent before finish() closes the screen.
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        finish();
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_guche_search_sample;
  }
}
