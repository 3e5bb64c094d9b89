/*
 * Fills a vertical list in code instead of an adapter. It inflates one row layout per car from the
 * intent's parcelable list and fills in the title, score and prices, with the car picture loaded
 * asynchronously. With no list extra, only the back button is set up.
 */
package com.dortefen.guchejia.ai.tensor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.model.CarDetectBean;

import java.util.ArrayList;

/**
 * The cars the server matched to a scanned picture ("list" extra): each with its picture, its
 * match and score, and its used and new prices.
 */
public class DetectorListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector_list);
        findViewById(R.id.iv_camera_back).setOnClickListener(v -> finish());
        LinearLayout list = findViewById(R.id.ll_detector_list);
        ArrayList<CarDetectBean> cars = getIntent().getParcelableArrayListExtra("list");
        // Without the extra the screen stays empty, and the back button still works.
        if (cars == null) return;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (CarDetectBean car : cars) {
            // Passing the parent with attach false gives the row its layout parameters from the
            // XML, and it is added to the list at the end of the loop.
            View row = inflater.inflate(R.layout.item_detector_car, list, false);
            ((TextView) row.findViewById(R.id.tv_match_title)).setText(car.matchTitle + "  " + car.score);
            ((TextView) row.findViewById(R.id.tv_curr_price)).setText(car.currPriceTitle + " " + car.currPrice + car.unit);
            ((TextView) row.findViewById(R.id.tv_new_price)).setText(car.newPriceTitle + " " + car.newPrice + car.unit);
            // Glide ties the load to this activity's lifecycle and fills the image once the
            // picture arrives.
            Glide.with(this).load(car.pic).into((ImageView) row.findViewById(R.id.iv_car_pic));
            list.addView(row);
        }
    }
}
