/*
 * One callback to load sift state from a RecentSiftBean.
 */
package com.dortefen.guchejia.carlist;

import com.dortefen.guchejia.carlist.bean.RecentSiftBean;

public interface ISiftLoadInterface {
    public void loadFromRecentSift(RecentSiftBean bean);
}
