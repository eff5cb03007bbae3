package com.synodex.klink;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.homeFeed.HomeFeedAdapter;
import com.synodex.klink.modifiedViews.ListViewDirectionalScroll;
import com.synodex.klink.rest.jsonObjects.KontentJson;

import java.util.ArrayList;

public class KlinkViewActivity extends BaseActivity {
    @InjectView(R.id.klink_view_listview) ListViewDirectionalScroll homeFeedListview;
    private KontentJson kontent;
    private HomeFeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because BaseActivity.onCreate runs view
        // injection, and the list view must already exist for it.
        setContentView(R.layout.activity_klink_view);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        // The launching intent must carry extras holding a KontentJson parcelable under
        // Constants.KONTENT.
        kontent = getIntent().getExtras().getParcelable(Constants.KONTENT);
        // The single item is wrapped in a one-element list so the feed adapter can display it.
        ArrayList<KontentJson> singleKontentList = new ArrayList<KontentJson>();
        singleKontentList.add(kontent);
        adapter = new HomeFeedAdapter(this, singleKontentList, new ArrayList<String>(), true);
        homeFeedListview.setAdapter(adapter);

    }
}
