/*
 * Lists campaigns fetched once from the server as full-width images with rounded corners, and
 * opens CampaignDetailActivity for a tapped one. onPermissionsReady sets the title, builds an
 * adapter over the campaigns list and then calls loadCampaigns. That call sends an empty body, has
 * no page handling, and replaces the list contents from the response.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CampaignList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyCampaignListActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private CommonAdapter<CampaignList.DataBean> adapter;
    private List<CampaignList.DataBean> campaigns;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_campaign_list);
        ButterKnife.bind(this);

    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("活动页面");
        campaigns = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The spacing between cards comes from TopSpaceDecoration with a 10dp value.
        recyclerview.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));
        adapter = new CommonAdapter<CampaignList.DataBean>(this, R.layout.item_campaign_list, campaigns) {
            @Override
            protected void convert(ViewHolder holder, CampaignList.DataBean campaign, int position) {
                ImageView iv = holder.getView(R.id.iv);
                // LinearLayout.LayoutParams is used below, so the ImageView's parent in
                // item_campaign_list has to be a LinearLayout.
                int screenWidth = ResourceUtils.getScreenWidth();
                // Height follows width: on a 1080px screen at 3x density the width is 1080 − 60 =
                // 1020px and the height is (int)(1020/1053.0*450.0) = 435px; the 1053.0 literal
                // keeps this in floating point, because integer division would give 0 for any
                // width under 1053.
                int width = screenWidth - ResourceUtils.dpToPx(20);
                // keep the picture at a 1053:450 aspect ratio
                iv.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width/1053.0*450.0)));

                // Glide ties the request to this activity's lifecycle and crops the picture to 5dp
                // corners on all four sides, with no margin.
                Glide.with(MyCampaignListActivity.this)
                        .load(campaign.getPic())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ResourceUtils.dpToPx(5), 0, RoundedCornersTransformation.CornerType.ALL)))
                        .into(iv);



            }
        };
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(MyCampaignListActivity.this, CampaignDetailActivity.class);
                // position indexes campaigns directly; the id and the name are what the detail
                // screen receives.
                intent.putExtra("id",campaigns.get(position).getActivityId());
                intent.putExtra("name",campaigns.get(position).getName());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        loadCampaigns();
    }

    private void loadCampaigns() {
        // An empty body is posted; on success the whole list is replaced, so calling this again
        // would not duplicate rows.
        HttpHelper.postJson(new HashMap(), "http://api.example:8888/app/activity/api/v2/getActivityList", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                List<CampaignList.DataBean> campaignList = MyApplication.helper.fromJson(json, CampaignList.class).getData();
                campaigns.clear();
                campaigns.addAll(campaignList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorInfo) {

            }
        });
    }


}
