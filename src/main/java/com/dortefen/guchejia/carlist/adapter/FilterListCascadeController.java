/*
 * Shows the children of one filter node in a list and turns a tap into a "select" action for the
 * owning controller. The node arrives in a Bundle under "FILTER_LIST_BEAN". onCreateView builds
 * the adapter from the node's sub list, and refresh swaps in a new node and its children on that
 * same adapter, so onCreateView has to run before refresh or a click. The highlighted row starts
 * from the children's own selected flags.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The next level of a filter drop-down (e.g. a brand's series), shown beside the first. Picking a
 * choice sends "select" with {the level's id: the choice's value} ("any" sends ""); a refresh shows
 * another parent's choices.
 */
public class FilterListCascadeController extends SubViewController implements AdapterView.OnItemClickListener {
    /**
     * Kept so a click can pass on the "FILTER_BTN_POS" of the bundle that last set the node.
     */
    private Bundle mBundle;
    private FilterItemBean mFilterItemBean;
    private FilterListAdapter mAdapter;

    public FilterListCascadeController(ViewController viewController, Bundle bundle) {
        super(viewController);
        mBundle = bundle;
        mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tradeline_filter_listview, null);
        ListView list = (ListView) view.findViewById(R.id.filter_list);
        mAdapter = new FilterListAdapter(getContext(), subList(), FilterListAdapter.FILTER_LEVEL_SECOND);
        mAdapter.setParentFilterItemBeans(mFilterItemBean);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        markSelected();
        return view;
    }

    /**
     * A null sub list is treated as empty, so the list shows no rows instead of failing.
     */
    private ArrayList<FilterItemBean> subList() {
        return mFilterItemBean.getSubList() != null ? mFilterItemBean.getSubList() : new ArrayList<FilterItemBean>();
    }

    /**
     * Marks the last child flagged selected. If none is flagged, the adapter's position is left as
     * it was.
     */
    private void markSelected() {
        ArrayList<FilterItemBean> list = subList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                mAdapter.setSelectPos(i);
            }
        }
    }

    @Override
    public void refresh(Bundle requestParams) {
        mBundle = requestParams;
        mFilterItemBean = (FilterItemBean) requestParams.getSerializable("FILTER_LIST_BEAN");
        mAdapter.setParentFilterItemBeans(mFilterItemBean);
        mAdapter.setFilterItemBeans(subList());
        // Clears the previous node's position first, so a node with no flagged child shows no
        // highlight instead of keeping the old row.
        mAdapter.setSelectPos(-1);
        markSelected();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterItemBean item = subList().get(position);
        mAdapter.setSelectPos(position);
        HashMap<String, String> params = new HashMap<>();
        // The "-1" child, or a child with an empty value, sends an empty string for this node's
        // id, as in {nodeId: ""}.
        params.put(mFilterItemBean.getId(), "-1".equals(item.getId()) || TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
        Bundle bundle = new Bundle();
        bundle.putString("FILTER_SELECT_ACTION", item.getAction());
        bundle.putInt("FILTER_BTN_POS", mBundle.getInt("FILTER_BTN_POS"));
        // For the "-1" child the label passed on is the parent node's text, not the child's.
        bundle.putString("FILTER_SELECT_TEXT", "-1".equals(item.getId()) ? mFilterItemBean.getText() : item.getText());
        bundle.putSerializable("FILTER_SELECT_PARMS", params);
        getOnControllerActionListener().onControllerAction("select", bundle);
    }
}
