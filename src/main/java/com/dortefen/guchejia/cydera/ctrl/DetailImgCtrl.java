/*
 * Shows the bound image list in a swipeable pager with a "current/total" label. onBindView resets
 * the label to the first page, builds a ViewPagerAdapter over the list and registers this
 * controller for page changes; onPageSelected then keeps the label in step. Each page is a cropped
 * ImageView that opens ImgViewerActivity at its own position when tapped.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.ImgViewerActivity;
import com.dortefen.guchejia.cydera.bean.DetailImgAreaBean;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class DetailImgCtrl extends DCtrl<DetailImgAreaBean> implements ViewPager.OnPageChangeListener {

  private TextView indexText;
  public ViewPager viewpager;

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {
    return View.inflate(context, R.layout.view_detail_image_area, null);
  }

  @Override
  protected void onBindView(View rootView, BaseViewHolder holder) {

    indexText = holder.getView(R.id.tv_img_index);
    // Starts at "1/N" because a freshly set adapter shows the first page.
    indexText.setText("1/" + getData().getImage_list().size());

    viewpager = holder.getView(R.id.vp_img_viewer);
    ViewPagerAdapter adapter = new ViewPagerAdapter(rootView.getContext(), getData().getImage_list());

    viewpager.setAdapter(adapter);
    viewpager.addOnPageChangeListener(this);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (indexText != null) {
      // Position is zero-based, so page index 2 of 5 shows "3/5".
      indexText.setText(position + 1 + "/" + getData().getImage_list().size());
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  public class ViewPagerAdapter extends PagerAdapter {
    ArrayList<String> imageList;
    Context context;

    public ViewPagerAdapter(Context context, ArrayList<String> imageList) {
      this.imageList = imageList;
      this.context = context;
    }

    @Override
    public int getCount() {
      // A null list gives an empty pager rather than an exception.
      return imageList == null ? 0 : imageList.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
      ImageView view = new ImageView(context);

      view.setScaleType(ImageView.ScaleType.CENTER_CROP);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WmdaAgent.onViewClick(v);

          // The viewer gets the whole list plus the tapped position, packed in a Bundle stored
          // under "activity_bundle".
          Intent intent = new Intent(context, ImgViewerActivity.class);
          Bundle bundle = new Bundle();
          bundle.putStringArrayList("string_array_intent", imageList);
          bundle.putInt("int_intent", position);
          intent.putExtra("activity_bundle", bundle);
          context.startActivity(intent);
        }
      });

      // Each entry is a comma-separated string and only its second field is loaded, so every entry
      // needs at least two fields.
      String[] imageUrls = imageList.get(position).split(",");
      GlideUtils.loadImage(context, imageUrls[1], view, GlideUtils.GlideEnum.DetailTopImage);
      // The page adds its own view to the container and returns that view as the page key, which
      // isViewFromObject and destroyItem rely on.
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  }

}
