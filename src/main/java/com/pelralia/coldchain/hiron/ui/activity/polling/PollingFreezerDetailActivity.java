/*
 * Shows a read-only polling report for one freezer, loaded by the id passed to start. initView
 * sets up the remark view and three photo views with editing turned off and asks
 * FreezerDetailPresenter for the report. showDetail then fills the text rows, works out the
 * delivery policy text, sorts the images into the photo views and asks the presenter for the
 * channel list. showChannels matches that list against the three channel ids stored by showDetail,
 * so it relies on showDetail having run first. The English edition hides the channel rows and
 * words the goods check differently.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.data.bean.polling.PollingDetail;
import com.pelralia.coldchain.hiron.ui.activity.common.BigPhotoActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.presenter.FreezerDetailPresenter;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.FreezerDetailView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.DateUtils;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.ItemPhotoView;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;
import com.pelralia.coldchain.hiron.widget.RemarkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：巡检报告
 */
public class PollingFreezerDetailActivity extends BaseActivity implements View.OnClickListener, FreezerDetailView {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_polling_msg_detail;
    }

    /**
     * initPresenter and getBaseView delegate to the create methods, so the presenter is a new
     * FreezerDetailPresenter and the view is this activity, whose showDetail and showChannels take
     * the presenter's callbacks.
     */
    protected BasePresenter initPresenter(@Nullable Bundle mBundle) {
        return createPresenter(mBundle);
    }

    protected BaseView getBaseView() {
        return createView();
    }

    protected FreezerDetailView createView() {
        return this;
    }

    private RemarkView remarkView;
    private ItemPhotoView photoView;
    private ItemPhotoView deviceDisplayPhotoView;
    private ItemPhotoView assetPhotoView;

    /**
     * A null context is ignored; the id travels in the "id" extra that initView reads back.
     */
    public static void start(Context context,String id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context,PollingFreezerDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitle();
        initView();
    }

    protected FreezerDetailPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new FreezerDetailPresenter();
    }

    /**
     * Sets up the shared title bar: the title text, a visible back icon that goes through onClick,
     * and a white background.
     */
    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.polling_msg));
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        View titleRoot = findViewById(R.id.in_title);
        titleRoot.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initView() {
        remarkView = (RemarkView) findViewById(R.id.remark_view);
        // Editing is turned off; the remark only shows what the report holds.
        remarkView.setEnable(false);
        // 长按备注复制内容
        remarkView.setEditLongClickListener(new RemarkView.OnEditLongClickListener() {
            @Override
            public void onEditLongClick(String remark) {
                StringUtils.copyToClipboard(PollingFreezerDetailActivity.this,remark);
            }
        });
        // All three photo views are set up the same way: no editing, a header, and a tap that
        // opens the tapped list full screen at the tapped index.
        photoView = (ItemPhotoView) findViewById(R.id.photo_view);
        photoView.setEnable(false);
        photoView.setHeader(getString(R.string.outlets_door_photo),"");
        photoView.setPhotoClickListener(new ItemPhotoView.PhotoClickListener() {
            @Override
            public void onPhotoClick(ArrayList<Photo> photos, int index) {
                // A null list is ignored rather than opening the viewer.
                if (photos != null) {
                    BigPhotoActivity.launch(PollingFreezerDetailActivity.this,photos,false, index);
                }
            }
        });
        deviceDisplayPhotoView = (ItemPhotoView) findViewById(R.id.photoViewDeviceDisplay);
        deviceDisplayPhotoView.setEnable(false);
        deviceDisplayPhotoView.setHeader(getString(R.string.device_display_photo), "");
        deviceDisplayPhotoView.setPhotoClickListener(new ItemPhotoView.PhotoClickListener() {
            @Override
            public void onPhotoClick(ArrayList<Photo> photos, int index) {
                if (photos != null) {
                    BigPhotoActivity.launch(PollingFreezerDetailActivity.this, photos, false, index);
                }
            }
        });
        assetPhotoView = (ItemPhotoView) findViewById(R.id.photoViewAsset);
        assetPhotoView.setEnable(false);
        assetPhotoView.setHeader(getString(R.string.device_asset_photo), "");
        assetPhotoView.setPhotoClickListener(new ItemPhotoView.PhotoClickListener() {
            @Override
            public void onPhotoClick(ArrayList<Photo> photos, int index) {
                if (photos != null) {
                    BigPhotoActivity.launch(PollingFreezerDetailActivity.this, photos, false, index);
                }
            }
        });
        ((FreezerDetailPresenter)presenter).loadDetail(this,getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; it behaves like the system back
        // key.
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showDetail(PollingDetail pollingDetail) {
        // A null detail leaves every field as the layout set it.
        if(pollingDetail != null){
            ((MessageTextItem)findViewById(R.id.mit_operator)).setValue(pollingDetail.getInspectionPerson());
            ((MessageTextItem)findViewById(R.id.mit_time)).setValue(DateUtils.formatDateTime(pollingDetail.getInspectionTime()));
            ((MessageTextItem)findViewById(R.id.mit_address)).setValue(pollingDetail.getAddress());
            ((MessageTextItem)findViewById(R.id.mit_freezer_type)).setValue(getResources().getString(R.string.freezer_type1) + MyApp.getInstance().getFreezerTypeName(pollingDetail.getFreezerType()));
            ((MessageTextItem)findViewById(R.id.mit_asset_number)).setValue(pollingDetail.getAssetNumber());
            ((MessageTextItem)findViewById(R.id.mit_chip_number)).setValue(pollingDetail.getChipNumber());
            ((MessageTextItem)findViewById(R.id.mit_freezer_mode)).setValue(pollingDetail.getFreezerModel());
            ((MessageTextItem)findViewById(R.id.mit_barcode)).setValue(pollingDetail.getDeviceNumber());
            ((MessageTextItem)findViewById(R.id.mit_brand)).setValue(pollingDetail.getBrand());
            ((MessageTextItem)findViewById(R.id.mit_asset_attributes)).setValue(pollingDetail.getAssetProperties());
            ((MessageTextItem)findViewById(R.id.mit_delivery_years)).setValue(pollingDetail.getPutOnYear());
            ((MessageTextItem)findViewById(R.id.device_state)).setValue(pollingDetail.getUseStatus());
            ((MessageTextItem)findViewById(R.id.mit_client_name)).setValue(pollingDetail.getClientName());
            ((MessageTextItem)findViewById(R.id.mit_outlet_type)).setValue(pollingDetail.getOutletsType());
            ((MessageTextItem)findViewById(R.id.mit_outlets_name)).setValue(pollingDetail.getOutletsName());
            ((MessageTextItem)findViewById(R.id.mit_convenience_store)).setValue(pollingDetail.getConvenienceStore());
            ((MessageTextItem)findViewById(R.id.mit_outlets_address)).setValue(pollingDetail.getOutletsAddress());
            ((MessageTextItem)findViewById(R.id.mit_outlets_contract_person)).setValue(pollingDetail.getOutletsContractPerson());
            ((MessageTextItem)findViewById(R.id.mit_outlets_phone)).setValue(pollingDetail.getOutletsPhone());

            // The ids are stored in fields before loadChannels is called further down, because
            // showChannels reads them to find the names to show.
            firstChannelId = pollingDetail.getFirstChannelInformationId();
            secondChannelId = pollingDetail.getSecondChannelInformationId();
            thirdChannelId = pollingDetail.getThirdChannelInformationId();
            // In the English edition the channel section is hidden, although the ids are still
            // stored and matched.
            if(AppUtils.isEnglishEdition()){
                findViewById(R.id.level_channel_info).setVisibility(View.GONE);
                findViewById(R.id.first_level_channel).setVisibility(View.GONE);
                findViewById(R.id.second_level_channel).setVisibility(View.GONE);
                findViewById(R.id.third_level_channel).setVisibility(View.GONE);
            }
            // Must run before the refund_policy row is filled, since it writes the description
            // that row reads.
            resolveRefundPolicy(pollingDetail);
            ((MessageTextItem)findViewById(R.id.refund_policy)).setValue(pollingDetail.getTerminalDeliveryPolicyDescription());
            // The English edition words the goods check with the good and bad strings, other
            // editions with yes and no; the replenishment row uses yes and no in every edition.
            boolean englishMode = AppUtils.isEnglishEdition();
            if(englishMode){
                ((MessageTextItem)findViewById(R.id.mit_goods_normal)).setValue(getResources().getString(pollingDetail.isGoodsNormal()?R.string.good : R.string.bad));
            } else {
                ((MessageTextItem)findViewById(R.id.mit_goods_normal)).setValue(getResources().getString(pollingDetail.isGoodsNormal()?R.string.yes : R.string.no));
            }
            ((MessageTextItem)findViewById(R.id.mit_need_add_goods)).setValue(getResources().getString(pollingDetail.isNeedReplenishment()?R.string.yes : R.string.no));
            remarkView.setRemark(pollingDetail.getRemark());

            ((FreezerDetailPresenter)presenter).loadChannels(this);

            // 第一张为门头照，第二张为陈列照，其余为资产照
            if(pollingDetail.getImages()!=null){
                // The index picks the view: 0 is the door photo, 1 the display photo, and 2 or
                // higher the asset photos, gathered into one list. An empty entry is skipped but
                // still uses up its index. So if entry 0 is empty, the door view gets nothing and
                // the other images do not move up.
                List<Photo> assetPhotos = new ArrayList<>();
                for(int x=0;x<pollingDetail.getImages().size();x++){
                    String image = pollingDetail.getImages().get(x);
                    if(!StringUtils.isNullOrEmpty(image)){
                        // Each of the first two images gets its own one-item list, so the door and
                        // display views show one photo each.
                        List<Photo> photoList = new ArrayList<>();
                        Photo photo = new Photo();
                        photo.setName(image);
                        // Entries are file names. The shown path is the upload folder on the file
                        // server followed by the name; the system property "files.url" points it
                        // at another server (a stand-in on this machine).
                        photo.setPhotoPath(System.getProperty("files.url", "https://files.example/") + "UploadedFile/" + image);
                        photoList.add(photo);
                        if(x==0){
                            photoView.setPhotos(photoList);
                        } else if(x == 1){
                            deviceDisplayPhotoView.setPhotos(photoList);
                        } else {
                            assetPhotos.add(photo);
                        }
                    }
                }
                // Set even when no image landed past index 1, in which case the asset view gets an
                // empty list.
                assetPhotoView.setPhotos(assetPhotos);
            }
        }
    }

    /**
     * Filled by showDetail and read by showChannels; a null or empty id means that level is not
     * set.
     */
    private String firstChannelId;
    private String secondChannelId;
    private String thirdChannelId;

    @Override
    public void showChannels(List<Channel> list) {
        // A null list is ignored. Names are written only when the first-level id is set; with it
        // empty, no channel row is filled even if the second or third id is present.
        if(list==null)return;
        boolean hasFirstId = !TextUtils.isEmpty(firstChannelId);
        boolean hasSecondId = !TextUtils.isEmpty(secondChannelId);
        boolean hasThirdId = !TextUtils.isEmpty(thirdChannelId);
        if(hasFirstId){
            for(Channel channel: list){
                Log.d("option1", String.valueOf("5a7ead32c46f736ec00dd931".equals(channel.getId())));
                if(channel.getId().equals(firstChannelId)){
                    ((MessageTextItem)findViewById(R.id.first_level_channel)).setValue(channel.getName());
                    // With only the first-level id set, the loop stops at its match; when other
                    // ids are set it keeps looking.
                    if(!hasSecondId && !hasThirdId){
                        break;
                    }
                } else if(!TextUtils.isEmpty(secondChannelId) && channel.getId().equals(secondChannelId)){
                    ((MessageTextItem)findViewById(R.id.second_level_channel)).setValue(channel.getName());
                    if(!hasThirdId && !hasFirstId){
                        break;
                    }
                } else if(!TextUtils.isEmpty(thirdChannelId) && channel.getId().equals(thirdChannelId)){
                    ((MessageTextItem)findViewById(R.id.third_level_channel)).setValue(channel.getName());
                    // The loop stops at the third-level match, so a first- or second-level channel
                    // that comes later in the list is not filled.
                    break;
                }
            }
        }
    }

    /**
     * Writes a display text into the detail's delivery policy description, chosen by the terminal
     * delivery policy code. Codes "1" and "2" fill their format strings, for example code "2" puts
     * the RMB deposit into terminal_delivery_policy_2_info; code "3" uses its fixed text; any
     * other code copies the refund policy unchanged.
     */
    private void resolveRefundPolicy(PollingDetail pollingDetail){
        // Only an exactly empty refund policy clears the description; a null one also takes this
        // branch, because "".equals(null) is false.
        if(!"".equals(pollingDetail.getRefundPolicy())){
            if("1".equals(pollingDetail.getTerminalDeliveryPolicy())){
                // Code "1" formats the RMB refund and then the refund year into the string, in
                // that order.
                pollingDetail.setTerminalDeliveryPolicyDescription(String.format(getResources().getString(R.string.terminal_delivery_policy_1_info),pollingDetail.getRmbRefund(),pollingDetail.getYearRefund()));
            } else if("2".equals(pollingDetail.getTerminalDeliveryPolicy())) {
                pollingDetail.setTerminalDeliveryPolicyDescription(String.format(getResources().getString(R.string.terminal_delivery_policy_2_info),pollingDetail.getRmbDeposit()));
            } else if("3".equals(pollingDetail.getTerminalDeliveryPolicy())){
                pollingDetail.setTerminalDeliveryPolicyDescription(getResources().getString(R.string.terminal_delivery_policy_3_info));
            } else {
                pollingDetail.setTerminalDeliveryPolicyDescription(pollingDetail.getRefundPolicy());
            }
        } else {
            pollingDetail.setTerminalDeliveryPolicyDescription("");
        }
    }
}
