/*
 * Shows a location passed in the starting intent's extras and, on a tap, offers it to any app that
 * handles geo: uris. setContentView in onCreate runs initView, which wires the button, and then
 * initData, which reads the extras into the fields the click reads later.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.gmacs.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * A location from a chat message: its address and coordinates, with a button that hands the point
 * to a map app on the device (the app carries no map of its own).
 */
public class GmacsMapActivity extends BaseActivity {

    private double longitude;
    private double latitude;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmacs_map_activity);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.chat_location_title));
        findViewById(R.id.map_open_other_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Latitude comes first: 31.2 and 121.5 with the address "Park" give
                // geo:31.2,121.5?q=31.2,121.5(Park), with the label uri-encoded.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude
                        + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address == null ? "" : address) + ")"));
                // With no app to handle the uri the tap does nothing, where startActivity would
                // throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing coordinate reads as 0. A missing address is null, which the click turns into
        // an empty label.
        longitude = intent.getDoubleExtra("longitude", 0);
        latitude = intent.getDoubleExtra("latitude", 0);
        address = intent.getStringExtra("address");
        ((TextView) findViewById(R.id.map_address)).setText(address);
        ((TextView) findViewById(R.id.map_coordinates)).setText(getString(R.string.chat_location_coordinates, latitude, longitude));
    }
}
