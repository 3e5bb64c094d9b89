/*
 * Shows the official accounts for the current client source and opens a chat with one when it is
 * tapped. initView registers the activity on the default EventBus, and initData asks ContactsLogic
 * to load the accounts and binds an adapter over brandContacts. The loaded accounts arrive later
 * as a PublicContactList event on the main thread, and onPubAccountsEvent appends them and
 * refreshes the list. A tap resolves the chat activity class by name from StoragePaths and passes
 * the account's user id, source and the official talk type. onDestroy unregisters from the bus.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.PublicContactAdapter;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.logic.ContactsLogic;
import com.android.gmacs.model.PublicContactList;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.pubcontact.PublicContactInfo;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GmacsBrandServiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView brandListView;
    private PublicContactAdapter brandAdapter;
    /**
     * Shared with the adapter and filled only by onPubAccountsEvent.
     */
    private List<PublicContactInfo> brandContacts = new ArrayList<>();

    @Override
    protected void initView() {
        setTitle(getString(R.string.public_account));
        brandListView = (ListView) findViewById(R.id.lv_service_brand);
        // Needed for onPubAccountsEvent to receive results; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        /** Get public account list  */
        ContactsLogic.getInstance().loadPublicAccounts(ClientManager.getInstance().getSource());
        // The list is still empty here; rows appear when the load result event arrives.
        brandAdapter = new PublicContactAdapter(this, brandContacts);
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmacs_brand_service_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        try {
            // The target class is looked up by name at runtime; if it is not found, the stack
            // trace is printed and no screen opens.
            Intent intent = new Intent(this, Class.forName(StoragePaths.getTargetActivityName()));
            // The list has no header views, so the click position indexes brandContacts directly.
            intent.putExtra("userId", brandContacts.get(position).getUser_id());
            intent.putExtra("userSource", brandContacts.get(position).getUser_source());
            intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_OFFICIAL.getValue());
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到公众号列表事件后追加数据并刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPubAccountsEvent(PublicContactList publicContactList) {
        // Appends to the existing rows rather than replacing them.
        brandContacts.addAll(publicContactList.getPublicContacts());
        brandAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
