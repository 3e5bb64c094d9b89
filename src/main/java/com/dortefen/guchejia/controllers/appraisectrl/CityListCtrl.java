/*
 * Renders one letter group of a city list as a title plus a grid of city names. Tapping a city
 * sends it through EventBusCityManager, together with the flag and jump bean given at
 * construction. It also saves the city's name under "choose_city" and closes the hosting activity,
 * and the grid marks that saved city in blue when it is shown again. The city data must be set
 * through attachBean or setCityListBean before the view is created or bound.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.common.EventBusCityManager;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.cardetail.widget.CustomGridView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean;
import com.dortefen.guchejia.model.CityListBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class CityListCtrl extends DCtrl<CityListBean> implements View.OnClickListener{
    CityListBean cityListBean;
    private CityAdapter cityAdapter;
    private int flag;
    private JumpCityBean mJumpCityBean;

    public CityListBean getCityListBean() {
        return cityListBean;
    }

    public void setCityListBean(CityListBean cityListBean) {
        this.cityListBean = cityListBean;
    }

    public CityListCtrl(int flag, JumpCityBean cityBean) {
        this.flag = flag;
        this.mJumpCityBean = cityBean;
    }

    /**
     * Keeps cityListBean in step with mData, because the rest of this class reads only
     * cityListBean.
     */
    @Override
    public void attachBean(CityListBean model) {
        super.attachBean(model);
        this.cityListBean = model;
    }

    public void setFlag(int flag){
        this.flag = flag;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated with no parent, so layout params declared on the XML root are not applied here.
        View view = View.inflate(context, R.layout.item_city_list_layout,null);
        // The grid adapter is made once, from the list present at first creation; later attachBean
        // calls do not change its list.
        if (cityAdapter == null){
            cityAdapter = new CityAdapter(context);
            cityAdapter.setCityList(cityListBean.getCityList());
        }
        return view;
    }

    @Override
    protected void onBindView(View rootView, BaseViewHolder viewHolder) {
        viewHolder.setText(R.id.tv_letter_name, cityListBean.getListName());
        CustomGridView mgv_city_list = (CustomGridView) viewHolder.getView(R.id.mgv_city_list);
        mgv_city_list.setAdapter(cityAdapter);
        mgv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                if (cityAdapter != null){
                    GCity item = cityAdapter.getItem(position);
                    EventBusCityManager.getInstance().eventBusCity(item, flag, mJumpCityBean);
                    // The saved name is what getView compares against to highlight the chosen
                    // city.
                    SharePreferencesUtils.saveString("choose_city", item.name);
                }
                ((BaseActivity)view.getContext()).finish();
            }
        });
    }

    @Override
    public int getItemType() {
        // Combining the class name with the list name gives each letter group its own type, so
        // groups "A" and "B" never share one.
        return (this.getClass().getSimpleName() + cityListBean.getListName()).hashCode();
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to WmdaAgent and takes no other action.
        WmdaAgent.onViewClick(v);
    }

    public class CityAdapter extends BaseAdapter {
        List<GCity> cityList;

        public List<GCity> getCityList() {
            return cityList;
        }

        public void setCityList(List<GCity> cityList) {
            this.cityList = cityList;
            notifyDataSetChanged();
        }

        Context context;
        public CityAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public GCity getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, so the blue color set below never carries over
            // onto another city's row.
            View view = View.inflate(context,R.layout.item_city_content_layout,null);
            TextView tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
            // Every city needs a non-null name here; a row turns #4C6CBB only when its name equals
            // the saved choice.
            if (cityList.get(position).name.equals(SharePreferencesUtils.getString("choose_city"))){
                tv_city_name.setTextColor(Color.parseColor("#4C6CBB"));
            }
            tv_city_name.setText(cityList.get(position).name);
            return view;
        }
    }
}
