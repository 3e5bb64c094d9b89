package com.dortefen.guchejia.carlist.control;

import android.os.Bundle;

import com.dortefen.guchejia.carlist.control.base.ViewController;

/**
 * The "more" filters shown in the filter bar's drop-down: the same panel as the side drawer's.
 */
public class FilterMoreController extends FilterSideMoreController {
    public FilterMoreController(ViewController viewController, Bundle bundle) {
        super(viewController, bundle);
    }
}
