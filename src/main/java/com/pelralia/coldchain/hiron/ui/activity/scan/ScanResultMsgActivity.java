/*
 * Shows the record of one scanned device (client, device, outlet, channel and refund-policy data),
 * lets the user correct parts of it, and submits an inspection with up to three photos and the
 * current location. init binds the views and asks the presenter for device states.
 * showDeviceStates then reads the launch intent, and applyScanResult stores the ScanResultInfo,
 * sets which rows are clickable and fills the fields. Child screens return through
 * onActivityResult, which edits the shared scanResult and sets the change flags. Confirm either
 * sends updateScanResult first, whose success callback onStateChanged calls submitInspection, or
 * submits directly; onResult closes the screen on success.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.PhotoPicker;
import com.pelralia.coldchain.hiron.util.PhotoUtils;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.data.bean.PickerViewBean;
import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.nfc.RfidScannerActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.BigPhotoActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.DeviceStateActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ScanResultPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanDeviceView;
import com.pelralia.coldchain.hiron.ui.adapter.AddPhotoAdapter;
import com.pelralia.coldchain.hiron.ui.adapter.AddressCache;
import com.pelralia.coldchain.hiron.ui.base.BaseLocationActivity;
import com.pelralia.coldchain.hiron.widget.CheckboxItem;
import com.pelralia.coldchain.hiron.widget.ItemPhotoView;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;
import com.pelralia.coldchain.hiron.widget.RemarkView;
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own ScanDeviceView, so the presenter's callbacks (showDeviceStates, showChannels,
 * onStateChanged, onResult) land in this class. It also handles every row click and the camera and
 * storage permission callbacks.
 */
public class ScanResultMsgActivity extends BaseLocationActivity<ScanResultPresenter, ScanDeviceView> implements View.OnClickListener, ScanDeviceView, EasyPermissions.PermissionCallbacks{

	/**
	 * The record being inspected and edited. It is null until showDeviceStates has run
	 * readScanType, and it is set back to null by start-again and onDestroy. Several handlers
	 * check it for null before using it.
	 */
	private ScanResultInfo scanResult;

	/**
	 * scanType must be one of the string resource ids that readScanType switches on. "freezer"
	 * must carry a Parcelable ScanResultInfo.
	 */
	public static void start(Context context, int scanType, ScanResultInfo scanResultInfo) {
		Intent intent = new Intent(context, ScanResultMsgActivity.class);
		// readScanType reads this extra with a default of 0. Resource ids are never 0, so a
		// missing extra matches no case and leaves the form empty.
		intent.putExtra("scanType", scanType);
		intent.putExtra("freezer", scanResultInfo);
		context.startActivity(intent);
	}

	/**
	 * noClientItem is the placeholder row for "no client linked"; showClientLayout and
	 * showNoClientLayout swap it against clientItem and the four detail rows below it.
	 */
	private MessageTextItem noClientItem;
	private MessageTextItem clientItem;
	private MessageTextItem clientNameItem;
	private MessageTextItem addressItem;
	private MessageTextItem contactsItem;
	private MessageTextItem phoneItem;

	private MessageTextItem assetNumberItem;
	private MessageTextItem chipNumberItem;
	private MessageTextItem barcodeItem;
	private MessageTextItem brandItem;
	private MessageTextItem freezerModelItem;
	private MessageTextItem assetPropertiesItem;
	private MessageTextItem deliveryYearsItem;
	
	/**
	 * noOutletsItem is the placeholder for "no outlet linked"; showOutletLayout and
	 * showNoOutletLayout swap it against outletsInfoItem and the outlet detail rows.
	 */
	private MessageTextItem noOutletsItem;
	private MessageTextItem outletsInfoItem;
	private MessageTextItem outletsNameItem;
	private MessageTextItem convenienceStoreItem;
	private MessageTextItem outletsPhoneItem;
	private MessageTextItem outletsContactItem;
	private MessageTextItem outletsAddressItem;

	/**
	 * The three level rows show channel names with "-" stripped; channelInfoItem opens the channel
	 * picker when clicking is enabled for it.
	 */
	private MessageTextItem channelInfoItem;
	private MessageTextItem firstLevelChannelItem;
	private MessageTextItem secondLevelChannelItem;
	private MessageTextItem thirdLevelChannelItem;
	private TextView addressView;
	private MessageTextItem deviceStateItem;
	private MessageTextItem outletTypeItem;

	/**
	 * A 1-based position in outlet_type_arr, or 0 when the record's outlet type matches no entry.
	 * The value 3 is the one case that requires outlet info.
	 */
	private int outletTypeIndex = 0;
	/**
	 * True only when outletTypeIndex is 3; updateConfirmButton then demands a photo in every slot.
	 */
	private boolean requireOutletInfo = false;

	private CheckboxItem goodsNormalCheckbox;
	private CheckboxItem needReplenishmentCheckbox;
	private RemarkView remarkView;

	private ItemPhotoView photoView;
	private ItemPhotoView devicePhotoView;
	private ItemPhotoView assetPhotoView;

	private TextView confirmButton;
	private TextView startAgainButton;

	/**
	 * Once set, any of these makes confirm send updateScanResult before the inspection upload.
	 * Nothing in this class resets them.
	 */
	private boolean clientChanged;
	private boolean outletChanged;
	private boolean policyChanged;
	private boolean channelChanged;

	/**
	 * True only while scanResult carries an inspection address (see refreshAddress); confirm stays
	 * disabled without it.
	 */
	private boolean locationReady;

	/**
	 * The refund-policy overlay: shadowView covers the form behind refundPolicyLayout, and the two
	 * are always shown and hidden together.
	 */
	private RelativeLayout refundPolicyLayout;
	private View shadowView;
	private RadioGroup refundPolicyGroup;
	private RadioButton refundPolicyOption1;
	private RadioButton refundPolicyOption2;
	private RadioButton refundPolicyOption3;
	private EditText rmbEdit;
	private TextView rmbLabel;
	private EditText yearEdit;
	private TextView yearLabel;
	private MessageTextItem refundPolicyItem;

	private TextView saveButton;

	/**
	 * Flat channel list from the presenter; parent links go through getPid, and a null or empty
	 * pid marks a top-level channel.
	 */
	private List<Channel> channels;
	private List<DeviceState> deviceStates;
	private ArrayList<State> outletTypes;

	/**
	 * Built lazily, by showChannels or on the first channel-row click after the channels have
	 * loaded, and reused after that.
	 */
	private com.bigkoo.pickerview.OptionsPickerView pickerView = null;
	/**
	 * Parallel picker data filled by buildChannelPickerData: cityNames.get(i) holds the
	 * second-level names under pickerBeans.get(i), and areaNames.get(i).get(j) holds the
	 * third-level names under that pair.
	 */
	private List<PickerViewBean> pickerBeans;
	private List<List<String>> cityNames;
	private List<List<List<String>>> areaNames;

	/**
	 * The current selection by name; updateChannelFields turns these names back into ids on
	 * scanResult. "-" stands for a missing level.
	 */
	private String firstChannelName;
	private String secondChannelName;
	private String thirdChannelName;

	/**
	 * Picker positions recovered by restoreChannelSelection and used to preselect the picker.
	 */
	private int firstChannelIndex;
	private int secondChannelIndex;
	private int thirdChannelIndex;

	/**
	 * The lists and names start out empty rather than null, so the size() and isEmpty checks
	 * elsewhere can run before any data has loaded. deviceStates and outletTypes stay null until
	 * they are loaded.
	 */
	public ScanResultMsgActivity() {
		channels = new ArrayList<>();
		pickerBeans = new ArrayList<>();
		cityNames = new ArrayList<>();
		areaNames = new ArrayList<>();
		firstChannelName = "";
		secondChannelName = "";
		thirdChannelName = "";
	}

	@Override
	protected ScanResultPresenter createPresenter(@Nullable Bundle savedInstanceState) {
		// Delegates to the protected hook newPresenter.
		return newPresenter(savedInstanceState);
	}

	@Override
	protected ScanDeviceView createView() {
		return getViewContract();
	}

	@Override
	protected void init(@Nullable Bundle savedInstanceState) {
		setupTitleBar();
		bindViews();

		presenter.attachView(this);

		// Location mode 2 starts continuous updates once here; mode 1 instead makes a single
		// request on every onResume.
		if (MyApp.getInstance().getLocationMode() == 2) {
			initLocation();
			startLocation();
		}
		// The scan result is applied once the device states arrive (showDeviceStates).
		presenter.loadDeviceStates(this);
	}

	//获取扫描类型
	private void readScanType() {
		// Maps the launch resource id to the type code stored on the record: scan → 1, RFID → 2,
		// manual → 5. fast_polling and unknown ids apply nothing, so scanResult stays null.
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		int scanType = intent.getIntExtra("scanType", 0);
		switch (scanType) {
			case R.string.scan:
				// Example: start(ctx, R.string.scan, info) reaches applyScanResult(info, 1), which
				// sets the start-again label to re_scan.
				applyScanResult(intent.getParcelableExtra("freezer"), 1);
				break;
			case R.string.rfid_scan:
				applyScanResult(intent.getParcelableExtra("freezer"), 2);
				break;
			case R.string.fast_polling:

				break;
			case R.string.manual:
				applyScanResult(intent.getParcelableExtra("freezer"), 5);
				break;
			default:
				break;
		}
	}

	/**
	 * Makes the parcelled record the screen's state, then sets up, in order, the channels, the
	 * start-again label, the placeholders, the outlet type and the per-row click listeners, and
	 * finally fills every field. A null record is ignored.
	 */
	private void applyScanResult(ScanResultInfo scanResult, int type) {
		if (scanResult == null) {
			return;
		}

		this.scanResult = scanResult;
		// The type code decides where start-again goes back to and which label it shows.
		this.scanResult.setType(type);

		// When no channels are loaded yet, showChannels restores the saved selection after the
		// load; otherwise the saved ids are mapped onto the loaded lists now.
		if (channels == null || channels.size() == 0) {
			// 加载渠道列表
			presenter.loadChannels(this);
		} else {
			// 恢复渠道选择
			restoreChannelSelection();
		}

		// Type 2 keeps the button text from the layout.
		switch (scanResult.getType()) {
			case 1:
				startAgainButton.setText(getResources().getString(R.string.re_scan));
				break;
			case 2:
				break;
			case 5:
				startAgainButton.setText(getResources().getString(R.string.re_manual));
				break;
		}

		boolean isClientEmpty = TextUtils.isEmpty(scanResult.getClientId());
		boolean isOutletsEmpty = TextUtils.isEmpty(scanResult.getOutletsId());
		// The outlet belongs to the client, so a record with no client shows both placeholders.
		if (isClientEmpty) {
			// client empty 
			showNoClientLayout();
			showNoOutletLayout();
		} else {
			if (isOutletsEmpty) {
				showNoOutletLayout();
			}
		}

		// Builds States with 1-based sort values. Example: with three entries and an outletsType
		// equal to the third, selectIndex becomes 3. With no match it stays 0.
		outletTypes = new ArrayList<>();
		int selectIndex = 0;
		String[] outletTypestrings = getResources().getStringArray(R.array.outlet_type_arr);
		for (int i = 0; i < outletTypestrings.length; i++) {
			String outletType = outletTypestrings[i];
			outletTypes.add(new State(i + 1, outletType));
			if (outletType.equals(scanResult.getOutletsType())) {
				selectIndex = i + 1;
			}
		}

		// Besides the type, this overwrites the record's device state id and the device state row
		// with the state tied to the type.
		setOutletType(scanResult.getOutletsType(), selectIndex);

		// Not audited: client and outlet rows show the approval text and cannot be clicked.
		// Channel and refund-policy rows become clickable only when canUpdate is true.
		if (!scanResult.isAuditStatus()) {
			if (scanResult.isCanUpdate()) {
				// 可修改
				clientItem.setValue(getString(R.string.approval_ok));
				clientItem.setTagVisible(false);

				noClientItem.setValue("");
				noClientItem.setTagVisible(false);

				noOutletsItem.setOnClickListener(this);
				outletsInfoItem.setOnClickListener(this);
				channelInfoItem.setOnClickListener(this);
				refundPolicyItem.setOnClickListener(this);
			} else {
				// 不可修改
				clientItem.setValue(getString(R.string.approval_ok));
				clientItem.setTagVisible(false);
				noClientItem.setValue("");
				noClientItem.setTagVisible(false);
				if (isClientEmpty) {
					noClientItem.setHeader(getResources().getString(R.string.client_info));
					noClientItem.setHeaderTextColor(R.color.black_66);
				}

				if (isOutletsEmpty) {
					noOutletsItem.setHeader(getResources().getString(R.string.outlets_info));
					noOutletsItem.setHeaderTextColor(R.color.black_66);
				}
				noOutletsItem.setValue("");
				noOutletsItem.setTagVisible(false);
				outletsInfoItem.setValue(getString(R.string.approval_ok));
				outletsInfoItem.setTagVisible(false);

				channelInfoItem.setValue("");
				channelInfoItem.setTagVisible(false);
				refundPolicyItem.setValue("");
				refundPolicyItem.setTagVisible(false);
			}
		} else {
			// Audited: client and outlet rows are clickable when no client is linked or when
			// canUpdate is true. Channel and refund policy depend on canUpdate alone.
			if (isClientEmpty) {
				// 客户为空 均可点击
				clientItem.setOnClickListener(this);
				noClientItem.setOnClickListener(this);
				noOutletsItem.setOnClickListener(this);
				outletsInfoItem.setOnClickListener(this);
			} else {
				if (scanResult.isCanUpdate()) {
					// 可修改
					clientItem.setOnClickListener(this);
					noClientItem.setOnClickListener(this);
					noOutletsItem.setOnClickListener(this);
					outletsInfoItem.setOnClickListener(this);
				} else {
					// 不可修改
					clientItem.setValue(getString(R.string.approval_ok));
					clientItem.setTagVisible(false);
					noClientItem.setValue("");
					noClientItem.setTagVisible(false);
					if (isClientEmpty) {
						noClientItem.setHeader(getResources().getString(R.string.outlets_info));
						noClientItem.setHeaderTextColor(R.color.black_66);
					}
					if (isOutletsEmpty) {
						noOutletsItem.setHeader(getResources().getString(R.string.outlets_info));
						noOutletsItem.setHeaderTextColor(R.color.black_66);
					}
					noOutletsItem.setValue("");
					noOutletsItem.setTagVisible(false);
					outletsInfoItem.setValue("");
					outletsInfoItem.setTagVisible(false);
				}
			}

			if (scanResult.isCanUpdate()) {
				channelInfoItem.setOnClickListener(this);
				refundPolicyItem.setOnClickListener(this);
			} else {
				channelInfoItem.setValue("");
				channelInfoItem.setTagVisible(false);
				refundPolicyItem.setValue("");
				refundPolicyItem.setTagVisible(false);
			}
		}

		// Fills the value rows from the record and syncs the refund-policy controls.
		refreshFields();
	}

	@Override
	protected void onStart() {
		// maxCount is a static on AddPhotoAdapter, so the limit of one photo per slot holds
		// app-wide while this screen is visible; onStop sets it back to 3.
		super.onStart();
		AddPhotoAdapter.maxCount = 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		AddPhotoAdapter.maxCount = 3;
	}

	/**
	 * Looks up every row and wires the listeners. A view that is assigned later is read only when
	 * its listener fires.
	 */
	private void bindViews() {
		noClientItem = findViewById(R.id.mit_no_client);
		// The dimension is already in pixels, hence COMPLEX_UNIT_PX; the same step is repeated for
		// each clickable summary row.
		noClientItem.getValueView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
		clientItem = findViewById(R.id.mit_client);
		clientItem.getValueView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
		clientNameItem = findViewById(R.id.mit_client_name);
		addressItem = findViewById(R.id.mit_address);
		contactsItem = findViewById(R.id.mit_contacts);
		phoneItem = findViewById(R.id.mit_phone);

		assetNumberItem = findViewById(R.id.mit_asset_number);
		chipNumberItem = findViewById(R.id.mit_chip_number);
		barcodeItem = findViewById(R.id.mit_barcode);
		brandItem = findViewById(R.id.mit_brand);
		freezerModelItem = findViewById(R.id.mit_freezer_mode);
		assetPropertiesItem = findViewById(R.id.mit_asset_attributes);
		deliveryYearsItem = findViewById(R.id.mit_delivery_years);

		noOutletsItem = findViewById(R.id.mit_no_outlets);
		noOutletsItem.getValueView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
		outletsInfoItem = findViewById(R.id.mit_outlets_info);
		outletsInfoItem.getValueView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
		outletsNameItem = findViewById(R.id.mit_outlets_name);
		convenienceStoreItem = findViewById(R.id.mit_convenience_store);
		outletsPhoneItem = findViewById(R.id.mit_outlets_phone);
		outletsContactItem = findViewById(R.id.mit_outlets_contract_person);
		outletsAddressItem = findViewById(R.id.mit_outlets_address);

		channelInfoItem = findViewById(R.id.level_channel_info);
		channelInfoItem.getValueView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
		firstLevelChannelItem = findViewById(R.id.first_level_channel);
		secondLevelChannelItem = findViewById(R.id.second_level_channel);
		thirdLevelChannelItem = findViewById(R.id.third_level_channel);
		addressView = findViewById(R.id.tv_address);
		deviceStateItem = findViewById(R.id.device_state);
		deviceStateItem.setOnClickListener(this);
		outletTypeItem = findViewById(R.id.outlet_type);
		outletTypeItem.setOnClickListener(this);

		remarkView = findViewById(R.id.remark_view);
		remarkView.setHint(R.string.admin_remark_hint);

		goodsNormalCheckbox = findViewById(R.id.cbi_goods_normal);
		needReplenishmentCheckbox = findViewById(R.id.cbi_need_add_goods);
		// The form starts with goods marked normal and no replenishment needed; validateInspection
		// copies both onto the record.
		goodsNormalCheckbox.setChecked(true);
		needReplenishmentCheckbox.setChecked(false);

		photoView = findViewById(R.id.photo_view);
		photoView.setHeader(getString(R.string.outlets_door_photo),"");
		// Door-photo slot. The camera path needs the permissions first; gallery picks come back
		// under request code 4371.
		photoView.setAddPhotoListener(new ItemPhotoView.AddPhotoListener() {
			@Override
			public void onTakePhoto() {
				if (checkPermissions()) {
					PhotoPicker.takePhoto(ScanResultMsgActivity.this);
				}
			}

			@Override
			public void onPickFromAlbum() {
				PhotoPicker.pickFromGallery(ScanResultMsgActivity.this, 4371);
			}
		});
		photoView.setPhotoClickListener(new ItemPhotoView.PhotoClickListener() {
			@Override
			public void onPhotoClick(ArrayList<Photo> photos, int index) {
				if (photos != null) {
					// This slot opens the viewer with launch, unlike the other two slots, which
					// pass a request code so their edited lists come back.
					BigPhotoActivity.launch(ScanResultMsgActivity.this, photos, true, index);
				}
			}
		});
		devicePhotoView = findViewById(R.id.photoViewDeviceDisplay);
		devicePhotoView.setHeader(getString(R.string.device_display_photo),"");
		devicePhotoView.setAddPhotoListener(new ItemPhotoView.AddPhotoListener() {
			@Override
			public void onTakePhoto() {
				if (checkPermissions()) {
					// Camera result code 6 is routed to devicePhotoView in onActivityResult; code
					// 4372 is the gallery code for this slot.
					PhotoPicker.takePhotoWithRequestCode(ScanResultMsgActivity.this, 6);
				}
			}

			@Override
			public void onPickFromAlbum() {
				PhotoPicker.pickFromGallery(ScanResultMsgActivity.this, 4372);
			}
		});
		devicePhotoView.setPhotoClickListener(new ItemPhotoView.PhotoClickListener() {
			@Override
			public void onPhotoClick(ArrayList<Photo> photos, int index) {
				if (photos != null) {
					// Request code 18 returns the viewer's photo list, which replaces this slot's
					// photos.
					BigPhotoActivity.launchForResult(ScanResultMsgActivity.this, photos, true, index, 18);
				}
			}
		});

		assetPhotoView = findViewById(R.id.photoViewAsset);
		assetPhotoView.setHeader(getString(R.string.device_asset_photo),"");
		assetPhotoView.setAddPhotoListener(new ItemPhotoView.AddPhotoListener() {
			@Override
			public void onTakePhoto() {
				if (checkPermissions()) {
					// Camera code 17 and gallery code 4373 both route to assetPhotoView.
					PhotoPicker.takePhotoWithRequestCode(ScanResultMsgActivity.this, 17);
				}
			}

			@Override
			public void onPickFromAlbum() {
				PhotoPicker.pickFromGallery(ScanResultMsgActivity.this, 4373);
			}
		});
		assetPhotoView.setPhotoClickListener(new ItemPhotoView.PhotoClickListener() {
			@Override
			public void onPhotoClick(ArrayList<Photo> photos, int index) {
				if (photos != null) {
					BigPhotoActivity.launchForResult(ScanResultMsgActivity.this, photos, true, index, 19);
				}
			}
		});

		// The custom edition hides all channel rows, so the channel picker cannot be reached
		// there.
		if(AppUtils.isCustomEdition()) {
			channelInfoItem.setVisibility(View.GONE);
			firstLevelChannelItem.setVisibility(View.GONE);
			secondLevelChannelItem.setVisibility(View.GONE);
			thirdLevelChannelItem.setVisibility(View.GONE);
		}

		//以下为终端投放政策
		refundPolicyItem = findViewById(R.id.refund_policy);
		refundPolicyItem.getValueView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
		refundPolicyLayout = findViewById(R.id.rl_refund_policy);
		shadowView = findViewById(R.id.rcv_shadow);
		shadowView.setOnClickListener(this);
		refundPolicyGroup = findViewById(R.id.rg_refund_policy);
		refundPolicyOption1 = findViewById(R.id.refund_policy_1);
		refundPolicyOption2 = findViewById(R.id.refund_policy_2);
		refundPolicyOption3 = findViewById(R.id.refund_policy_3);
		// Writes the policy code "1", "2" or "3" onto scanResult, shows only the inputs that code
		// needs and clears them. Policy 1 needs an amount and years, policy 2 an amount, policy 3
		// nothing.
		refundPolicyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch (id) {
					case R.id.refund_policy_1:
						scanResult.setTerminalDeliveryPolicy("1");

						rmbEdit.setVisibility(View.VISIBLE);
						rmbLabel.setVisibility(View.VISIBLE);
						yearEdit.setVisibility(View.VISIBLE);
						yearLabel.setVisibility(View.VISIBLE);

						// Because a check clears the inputs, refreshFields checks the option first
						// and fills the saved amounts after it.
						rmbEdit.setText("");
						yearEdit.setText("");
						break;
					case R.id.refund_policy_2:
						scanResult.setTerminalDeliveryPolicy("2");

						rmbEdit.setVisibility(View.VISIBLE);
						rmbLabel.setVisibility(View.VISIBLE);
						yearEdit.setVisibility(View.GONE);
						yearLabel.setVisibility(View.GONE);

						yearEdit.clearFocus();
						AppUtils.hideSoftInput(yearEdit);
						rmbEdit.setText("");
						break;
					case R.id.refund_policy_3:
						scanResult.setTerminalDeliveryPolicy("3");

						rmbEdit.setVisibility(View.GONE);
						rmbLabel.setVisibility(View.GONE);
						yearEdit.setVisibility(View.GONE);
						yearLabel.setVisibility(View.GONE);

						rmbEdit.clearFocus();
						AppUtils.hideSoftInput(rmbEdit);
						yearEdit.clearFocus();
						AppUtils.hideSoftInput(yearEdit);
						break;
				}
				// The save button follows every option change and every edit of either input.
				updateRefundButton();
			}
		});

		// Assigned after the group listener is registered; the listener reads rmbEdit only when it
		// fires.
		rmbEdit = findViewById(R.id.et_rmb);
		rmbEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateRefundButton();
			}
		});
		rmbLabel = findViewById(R.id.tv_rmb);
		yearEdit = findViewById(R.id.et_year);
		yearEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateRefundButton();
			}
		});
		yearLabel = findViewById(R.id.tv_year);
		saveButton = findViewById(R.id.tv_save);
		saveButton.setOnClickListener(this);

		// The overlay starts hidden and opens from the refund-policy row.
		shadowView.setVisibility(View.GONE);
		refundPolicyLayout.setVisibility(View.GONE);

		confirmButton = findViewById(R.id.tv_confirm);
		confirmButton.setOnClickListener(this);
		// Stays disabled until updateConfirmButton sees every required value.
		confirmButton.setEnabled(false);

		startAgainButton = findViewById(R.id.tv_start_again);
		startAgainButton.setOnClickListener(this);
	}

	/**
	 * Save is enabled for policy 1 only with both inputs non-empty, for policy 2 with the amount
	 * non-empty, for policy 3 always, and disabled with no option checked.
	 */
	private void updateRefundButton() {
		int id = refundPolicyGroup.getCheckedRadioButtonId();
		if (id == R.id.refund_policy_1) {
			if (!TextUtils.isEmpty(rmbEdit.getText().toString()) && !TextUtils.isEmpty(yearEdit.getText().toString())) {
				saveButton.setEnabled(true);
			} else {
				saveButton.setEnabled(false);
			}
		} else if (id == R.id.refund_policy_2) {
			if (!TextUtils.isEmpty(rmbEdit.getText().toString())) {
				saveButton.setEnabled(true);
			} else {
				saveButton.setEnabled(false);
			}
		} else if (id == R.id.refund_policy_3) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
	}

	//更新确认按钮
	private void updateConfirmButton() {
		// && binds tighter than ||, so this reads (all three slots hold a photo) OR outlet info is
		// not required. Example: with outletTypeIndex 2, requireOutletInfo is false and photos are
		// not needed.
		boolean photosValid = (photoView.getPhotos().size() >= 1) && (devicePhotoView.getPhotos().size() >= 1) && (assetPhotoView.getPhotos().size() >= 1) || !requireOutletInfo;
		// Besides the photos, confirm needs a record with a client id, an outlet id when the type
		// index is 3, a device state name on the row and a ready location.
		confirmButton.setEnabled(photosValid
			&& scanResult != null
			//客户信息
			&& !TextUtils.isEmpty(scanResult.getClientId())
			//门店信息
			&& (outletTypeIndex != 3 || !TextUtils.isEmpty(scanResult.getOutletsId()))
			//设备状态
			&& !TextUtils.isEmpty(deviceStateItem.getValue())
			&& locationReady
		);
	}

	/**
	 * Replaces the shared title bar's content with this screen's title and a close icon that goes
	 * through onBackPressed.
	 */
	private void setupTitleBar() {
		TextView titleView = findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.device_msg));
		titleView.setTextColor(getResources().getColor(R.color.black_44));
		ImageView closeIv = findViewById(R.id.iv_close);
		closeIv.setVisibility(View.VISIBLE);
		closeIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_close));
		closeIv.setOnClickListener(this);
		findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Protected hook used by createPresenter; returns a fresh presenter every time.
	 */
	protected ScanResultPresenter newPresenter(@Nullable Bundle savedInstanceState) {
		return new ScanResultPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_device_msg;
	}

	/**
	 * Protected hook used by createView; this activity is the view.
	 */
	protected ScanDeviceView getViewContract() {
		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_close:
				onBackPressed();
				break;
			case R.id.tv_confirm:
				if (scanResult == null) {
					Toast.makeText(ScanResultMsgActivity.this,
						getResources().getString(R.string.device_not_exist),
						Toast.LENGTH_SHORT
					).show();
					return;
				}
				// Only the two names that setOutletType assigns are accepted, whether they came
				// from there or from the device-state picker.
				if (!deviceStateItem.getValue().equals("投放") && !deviceStateItem.getValue().equals("停用")) {
					Toast.makeText(ScanResultMsgActivity.this,
						getResources().getString(R.string.hint_choose_right_device_statue),
						Toast.LENGTH_SHORT
					).show();
					return;
				}
				// With edits, the record is saved first and onStateChanged(true) then runs
				// submitInspection; without edits the upload starts at once.
				if (clientChanged || outletChanged || policyChanged || channelChanged) {
					presenter.updateScanResult(this, scanResult);
				} else {
					submitInspection();
				}
				break;
			case R.id.tv_start_again:
				// With no scan result applied there is no entry screen to reopen, so this only
				// closes the form.
				switch (scanResult == null ? 0 : scanResult.getType()) {
					case 1:
						MipcaActivityCapture.start(this);
						break;
					case 2:
						RfidScannerActivity.start(this);
						break;
					case 5:
						ManualActivity.start(this);
						break;
				}
				// The record is dropped before finishing, so any late callback sees null.
				scanResult = null;
				finish();
				break;
			case R.id.mit_client:
				if (scanResult != null) {
					// Opens the client list with the current client preselected; the choice comes
					// back through ClientListActivity.getClient.
					ClientListActivity.start(this, scanResult.getClientName(), scanResult.getClientId());
				}
				break;
			case R.id.mit_no_client:
				if (scanResult != null) {
					// The placeholder opens the same list with nothing preselected.
					ClientListActivity.start(this, "", "");
				}
				break;
			case R.id.mit_no_outlets:
				if (scanResult != null) {
					// Passes the current client id with an empty outlet id; the choice comes back
					// through OutletsListActivity.getSearchOutletsItem.
					OutletsListActivity.start(this, scanResult.getClientId(), "");
				}
				break;
			case R.id.mit_outlets_info:
				if (scanResult != null) {
					OutletsListActivity.start(this, scanResult.getClientId(), scanResult.getOutletsId());
				}
				break;
			case R.id.outlet_type:
				// Opens only after device states have loaded; request code 8 returns the chosen
				// State, whose sort value becomes the type index.
				if (deviceStates != null) {
					AdminLoginTypeActivity.startWithListForResult(this, outletTypeIndex, outletTypes,
						getResources().getString(R.string.outlet_type),
						8);
				}
				break;
			case R.id.device_state:
				// Without a scan result there is no device to set a state on.
				if (scanResult == null) {
					break;
				}
				// Passes a DeviceState holding only the current id, or null when the record has
				// none; code 7 returns the choice.
				DeviceState deviceState = null;
				if (!TextUtils.isEmpty(scanResult.getDeviceUseStatusId())) {
					deviceState = new DeviceState();
					deviceState.setId(scanResult.getDeviceUseStatusId());
				}
				DeviceStateActivity.start(this, deviceState);
				break;
			case R.id.level_channel_info:
                // With no picker data, the presenter loads the channels and showChannels builds
                // the picker. Otherwise an existing picker is reopened at the saved first and
                // second positions.
                if (pickerBeans.size() == 0) {
                    // 加载渠道列表
                    presenter.loadChannels(this);
                } else {
					if (pickerView == null) {
						// The new picker is not shown here; a later click shows it.
						createChannelPicker();
					} else {
						// 恢复渠道选择
						pickerView.setSelectOptions(firstChannelIndex, secondChannelIndex);
						pickerView.show();
					}
                }
				break;
			case R.id.refund_policy:
				// Opens the policy overlay; tapping the shadow or pressing back closes it without
				// saving.
				shadowView.setVisibility(View.VISIBLE);
				refundPolicyLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.rcv_shadow:
				shadowView.setVisibility(View.GONE);
				refundPolicyLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_save:
				// Amounts are parsed as ints and stored back as text. Example: "007" is stored as
				// "7", and years "0" is rejected with the format toast.
				if ("1".equals(scanResult.getTerminalDeliveryPolicy())) {
					if (Integer.valueOf(yearEdit.getText().toString()) < 1 ||
							Integer.valueOf(rmbEdit.getText().toString()) < 1) {
						Toast.makeText(this, getString(R.string.admin_dialog_correct_format_title), Toast.LENGTH_SHORT).show();
						return;
					}
					scanResult.setYearRefund("" + Integer.valueOf(yearEdit.getText().toString()));
					scanResult.setRmbRefund("" + Integer.valueOf(rmbEdit.getText().toString()));
					// The summary shown on the policy row is the formatted resource text built
					// with the stored amount and years.
					scanResult.setTerminalDeliveryPolicyDescription(String.format(getResources().getString(R.string.terminal_delivery_policy_1_info),
							scanResult.getRmbRefund(), scanResult.getYearRefund()));

					yearEdit.clearFocus();
					AppUtils.hideSoftInput(yearEdit);
					rmbEdit.clearFocus();
					AppUtils.hideSoftInput(rmbEdit);
				} else if ("2".equals(scanResult.getTerminalDeliveryPolicy())) {
					if (Integer.valueOf(rmbEdit.getText().toString()) < 1) {
						Toast.makeText(this, getString(R.string.admin_dialog_correct_format_title), Toast.LENGTH_SHORT).show();
						return;
					}
					scanResult.setRmbDeposit("" + Integer.valueOf(rmbEdit.getText().toString()));
					scanResult.setTerminalDeliveryPolicyDescription(String.format(getResources().getString(R.string.terminal_delivery_policy_2_info),
							scanResult.getRmbDeposit()));

					rmbEdit.clearFocus();
					AppUtils.hideSoftInput(rmbEdit);
				} else if ("3".equals(scanResult.getTerminalDeliveryPolicy())) {
					scanResult.setTerminalDeliveryPolicyDescription(getResources().getString(R.string.terminal_delivery_policy_3_info));
				}

				shadowView.setVisibility(View.GONE);
				refundPolicyLayout.setVisibility(View.GONE);
				refundPolicyItem.setValue(scanResult.getTerminalDeliveryPolicyDescription());
				// Marking the policy as changed makes confirm save the record before uploading.
				policyChanged = true;
				updateConfirmButton();
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the type name and index, then ties the device state to it. Index 3 requires an outlet
	 * and sets the state named "投放"; any other index, 0 included, hides every outlet row and sets
	 * "停用".
	 */
	private void setOutletType(String outletType, int selectIndex) {
		outletTypeItem.setValue(outletType);
		scanResult.setOutletsType(outletType);
		outletTypeIndex = selectIndex;
		requireOutletInfo = selectIndex == 3;
		if (selectIndex == 3) {
			if (!TextUtils.isEmpty(scanResult.getOutletsId())) {
				showOutletLayout();
			} else {
				showNoOutletLayout();
			}
			// findDeviceStateId returns "" when no loaded state has that name.
			scanResult.setDeviceUseStatusId(findDeviceStateId("投放"));
			deviceStateItem.setValue("投放");
		} else {
			showNoOutletLayout();
			// Hides the placeholder as well, so no outlet row shows at all for these types.
			noOutletsItem.setVisibility(View.GONE);
			scanResult.setDeviceUseStatusId(findDeviceStateId("停用"));
			deviceStateItem.setValue("停用");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 8:
				// The sort value stands in for the 1-based index, matching how applyScanResult
				// built the list.
				State outletType = AdminLoginTypeActivity.getState(data);
				setOutletType(outletType.getName(), outletType.getSort());
				updateConfirmButton();
				break;
			case 7:
				// A null state leaves the record as it was, but the confirm state is still
				// re-checked.
				DeviceState deviceState = DeviceStateActivity.getDeviceState(data);
				if (deviceState != null) {
					scanResult.setDeviceUseStatusId(deviceState.getId());
					deviceStateItem.setValue(deviceState.getName());
				}
				updateConfirmButton();
				break;
			case 5:
				// Copies the picked outlet's six fields onto the record and marks the outlet as
				// changed.
				SearchOutletsItem searchOutletsItem = OutletsListActivity.getSearchOutletsItem(data);
				if (searchOutletsItem != null) {
					scanResult.setOutletsId(searchOutletsItem.getId());
					scanResult.setOutletsName(searchOutletsItem.getName());
					scanResult.setConvenienceStore(searchOutletsItem.getConvenienceStore());
					scanResult.setOutletsPhone(searchOutletsItem.getPhone());
					scanResult.setOutletsContractPerson(searchOutletsItem.getContractPerson());
					scanResult.setOutletsAddress(searchOutletsItem.getAddress());
					outletChanged = true;
					showOutletLayout();
				}
				break;
			case 3:
				Client client = ClientListActivity.getClient(data);
				// Picking the client already linked changes nothing. A new client also clears the
				// outlet id and name, since that outlet belonged to the old client.
				if (client != null && !client.getId().equals(scanResult.getClientId())) {
					scanResult.setClientId(client.getId());
					scanResult.setClientName(client.getClientName());
					scanResult.setClientAddress(client.getClientAddress());
					scanResult.setContractPerson(client.getContractPerson());
					scanResult.setPhone(client.getPhone());
					clientChanged = true;
					// 客户变更 门店也变为无
					scanResult.setOutletsId("");
					scanResult.setOutletsName("");
					showClientLayout();
					showNoOutletLayout();
					// The placeholder reappears only for type 3, the one type that needs an
					// outlet.
					if (outletTypeIndex == 3) {
						noOutletsItem.setVisibility(View.VISIBLE);
					} else {
						noOutletsItem.setVisibility(View.GONE);
					}
				}
				break;
			// Gallery picks: 4371 door, 4372 device display, 4373 asset (the slot the user chose).
			case 4371:
			case 4372:
			case 4373:
				if (resultCode == RESULT_OK) {
					// Resolves and compresses the picked image on the io scheduler and delivers it
					// on the main thread, with the loading view shown until the stream ends. The
					// stream is disposed when the activity is destroyed.
					Observable.create(new ObservableOnSubscribe<Photo>() {
						@Override
						public void subscribe(ObservableEmitter<Photo> e) {
							// The picker returns a content Uri; PhotoPicker turns it into a file
							// path before compressing.
							String filePath = PhotoPicker.getFilePath(getApplicationContext(), data.getData());
							e.onNext(PhotoUtils.compress(ScanResultMsgActivity.this, filePath));
							e.onComplete();
						}
					}).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.compose(ScanResultMsgActivity.this.<Photo>bindUntilEvent(LifecycleEvent.DESTROY))
							.doFinally(new Action() {
								@Override
								public void run() {
									ScanResultMsgActivity.this.hideLoading();
								}
							})
							.subscribe(new Observer<Photo>() {
								@Override
								public void onSubscribe(Disposable disposable) {
									ScanResultMsgActivity.this.showLoading();
								}

								@Override
								public void onNext(Photo value) {
									addPhoto(value);
								}

								@Override
								public void onError(Throwable e) {
									// An error whose message equals the password_error text sends
									// the user to login. Other errors show an ApiException's
									// message or the generic network error.
									if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(getResources().getString(R.string.password_error))) {
										MyApp.getInstance().toLogin(ScanResultMsgActivity.this);
									} else {
										e.printStackTrace();
										Toast.makeText(ScanResultMsgActivity.this, e instanceof ApiException ? e.getMessage() : getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onComplete() {

								}

								public void addPhoto(Photo photo) {
									(requestCode == 4372 ? devicePhotoView : requestCode == 4373 ? assetPhotoView : photoView).addPhoto(photo);
									updateConfirmButton();
								}
							});
				}
				break;
			case 4369:
			case 6:
			case 17:
				if (resultCode == RESULT_OK) {
					Observable.create(new ObservableOnSubscribe<Photo>() {
						@Override
						public void subscribe(ObservableEmitter<Photo> e) {
							// The camera writes to the file from PhotoPicker.getCameraFile, which
							// is compressed here.
							e.onNext(PhotoUtils.compress(ScanResultMsgActivity.this, PhotoPicker.getCameraFile()));
							e.onComplete();
						}
					}).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.compose(ScanResultMsgActivity.this.<Photo>bindUntilEvent(LifecycleEvent.DESTROY))
							.doFinally(new Action() {
								@Override
								public void run() {
									ScanResultMsgActivity.this.hideLoading();
								}
							})
							.subscribe(new Observer<Photo>() {
								@Override
								public void onSubscribe(Disposable disposable) {
									ScanResultMsgActivity.this.showLoading();
								}

								@Override
								public void onNext(Photo photo) {
									addPhoto(photo);
								}

								@Override
								public void onError(Throwable e) {
									if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(getResources().getString(R.string.password_error))) {
										MyApp.getInstance().toLogin(ScanResultMsgActivity.this);
									} else {
										e.printStackTrace();
										Toast.makeText(ScanResultMsgActivity.this, e instanceof ApiException ? e.getMessage() : getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onComplete() {

								}

								public void addPhoto(Photo photo) {
									// 4369 goes to the door slot, 6 to the device display slot,
									// and 17 falls to the asset slot.
									if (requestCode == 4369) {
										ScanResultMsgActivity.this.photoView.addPhoto(photo);
									} else if (requestCode == 6) {
										devicePhotoView.addPhoto(photo);
									} else {
										assetPhotoView.addPhoto(photo);
									}
									updateConfirmButton();
								}
							});
				}
				break;
			case 18:
			case 19:
				// The viewer returns the slot's remaining photos, which replace its list.
				if (requestCode == 18) {
					devicePhotoView.setPhotos(BigPhotoActivity.getPhotos(data));
				} else {
					assetPhotoView.setPhotos(BigPhotoActivity.getPhotos(data));
				}
				break;
			case 1:
				// Then falls into default, which only breaks.
				photoView.setPhotos(BigPhotoActivity.getPhotos(data));
			default:
				break;
		}
	}

	/**
	 * Always uploads three slots in the order door, device display, asset, with null for an empty
	 * slot and only the first photo of each.
	 */
	private void submitInspection() {
		if (!validateInspection()) {
			return;
		}
		List<Photo> photos = new ArrayList<>(3);
		photos.add(photoView.getPhotos().size() == 0 ? null : photoView.getPhotos().get(0)) ;
		photos.add(devicePhotoView.getPhotos().size() == 0 ? null : devicePhotoView.getPhotos().get(0));
		photos.add(assetPhotoView.getPhotos().size() == 0 ? null : assetPhotoView.getPhotos().get(0));
		presenter.uploadScanResult(this, scanResult, photos);
	}

	private boolean validateInspection() {
		if (scanResult == null) {
			return false;
		}
		// Time, checkboxes and remark are written onto the record before the location check, so
		// they are set even when validation fails.
		scanResult.setInspectionTime(System.currentTimeMillis());
		scanResult.setGoodsNormal(goodsNormalCheckbox.getChecked());
		scanResult.setNeedReplenishment(needReplenishmentCheckbox.getChecked());
		scanResult.setRemark(remarkView.getRemark());
		// Fails when there is no address or when latitude and longitude are both exactly 0; the
		// toast shows the known address or the "locating" text.
		if (StringUtils.isNullOrEmpty(scanResult.getInspectionAddress())
				|| scanResult.getInspectionLatitude() == 0 && scanResult.getInspectionLongitude() == 0) {
			Toast.makeText(this, StringUtils.isNullOrEmpty(locationAddress) ? getResources().getString(R.string.locationing) : locationAddress, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Each of the four show* methods first re-checks the confirm state, which depends on the
	 * record rather than on row visibility.
	 */
	private void showNoClientLayout() {
		updateConfirmButton();
		noClientItem.setVisibility(View.VISIBLE);
		clientItem.setVisibility(View.GONE);
		clientNameItem.setVisibility(View.GONE);
		addressItem.setVisibility(View.GONE);
		contactsItem.setVisibility(View.GONE);
		phoneItem.setVisibility(View.GONE);
	}

	private void showClientLayout() {
		updateConfirmButton();
		noClientItem.setVisibility(View.GONE);
		clientItem.setVisibility(View.VISIBLE);
		clientNameItem.setVisibility(View.VISIBLE);
		addressItem.setVisibility(View.VISIBLE);
		contactsItem.setVisibility(View.VISIBLE);
		phoneItem.setVisibility(View.VISIBLE);
	}

	private void showNoOutletLayout() {
		updateConfirmButton();
		noOutletsItem.setVisibility(View.VISIBLE);
		outletsInfoItem.setVisibility(View.GONE);
		outletsNameItem.setVisibility(View.GONE);
		outletsPhoneItem.setVisibility(View.GONE);
		outletsContactItem.setVisibility(View.GONE);
		outletsAddressItem.setVisibility(View.GONE);
	}

	private void showOutletLayout() {
		updateConfirmButton();
		noOutletsItem.setVisibility(View.GONE);
		outletsInfoItem.setVisibility(View.VISIBLE);
		outletsNameItem.setVisibility(View.VISIBLE);
		outletsPhoneItem.setVisibility(View.VISIBLE);
		outletsContactItem.setVisibility(View.VISIBLE);
		outletsAddressItem.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApp.getInstance().getLocationMode() == 1) {
			requestLocation();
		}
		refreshAddress();
		refreshFields();

	}

	/**
	 * locationReady is true only when the record has its own inspection address, which is also
	 * stored in AddressCache. An address the base class knows is shown without enabling confirm.
	 */
	private void refreshAddress() {
		if (scanResult != null && !StringUtils.isNullOrEmpty(scanResult.getInspectionAddress())) {
			AddressCache.AddressCacheHolder.setAddress(scanResult.getInspectionAddress());
			addressView.setText(scanResult.getInspectionAddress());
			locationReady = true;
		} else {
			if (StringUtils.isNullOrEmpty(locationAddress)) {
				addressView.setText(getResources().getString(R.string.get_locationing));
				locationReady = false;
			} else {
				addressView.setText(locationAddress);
				locationReady = false;
			}
		}
		updateConfirmButton();
	}

	//获取定位数据
	@Override
	protected void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes are dropped while no record is applied. The UI update is posted with
		// runOnUiThread, since the location callback thread is not assumed to be the main thread.
		if (scanResult != null) {
			scanResult.setInspectionAddress(aMapLocation.getAddress());
			scanResult.setInspectionLatitude(aMapLocation.getLatitude());
			scanResult.setInspectionLongitude(aMapLocation.getLongitude());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshAddress();
				}
			});
		}
	}

	@Override
	public void showDeviceStates(List<DeviceState> deviceStates, String errorMsg) {
		// readScanType must wait for this list, because setOutletType looks state ids up in it.
		this.deviceStates = deviceStates;
		readScanType();
		// A fix that came before the scan result existed was dropped: ask again now that it is set.
		requestLocation();
	}

	/**
	 * Linear search by exact name that returns the first match's id. deviceStates must already be
	 * loaded.
	 */
	private String findDeviceStateId(String deviceStateName) {
		for(int i = 0; i < deviceStates.size(); i++) {
			if (deviceStateName.equals(deviceStates.get(i).getName())) {
				return deviceStates.get(i).getId();
			}
		}
		return "";
	}

	@Override
	public void onStateChanged(boolean success) {
		//保存状态回调
		if (success) {
			submitInspection();
		}
	}

	@Override
	public void showChannels(List<Channel> channels) {
		if (channels == null || channels.size() == 0) {
			return;
		}
		this.channels = channels;
		buildChannelPickerData();
		restoreChannelSelection();
		createChannelPicker();
	}

	@Override
	public void onResult(boolean success, String errorMsg) {
		if (success) {
			finish();
		} else {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	//构建渠道选择器数据
	private void buildChannelPickerData() {
		// level 1
		for (Channel channel : channels) {
			// Builds a three-level tree from the flat list through pid links. Example: A (pid ""),
			// B (pid A), C (pid B) gives pickerBeans [A], cityNames [[B]], areaNames [[[C]]]. A
			// parent without children gets a single "-" child.
			if (channel.getPid() == null || channel.getPid().equals("")) {
				PickerViewBean pickerViewBean = new PickerViewBean();
				pickerViewBean.setName(channel.getName());
				pickerViewBean.setId(channel.getId());
				pickerViewBean.setCityList(new ArrayList<PickerViewBean.CityBean>());
				pickerBeans.add(pickerViewBean);
			}
		}
		// level 2
		for (PickerViewBean pickerViewBean : pickerBeans) {
			boolean isEmpty = true;
			for (Channel channel : channels) {
				if (pickerViewBean.getId().equals(channel.getPid())) {// 一级渠道id和二级渠道pid相同，存在二级渠道
					isEmpty = false;
					PickerViewBean.CityBean cityBean = new PickerViewBean.CityBean();
					cityBean.setName(channel.getName());
					cityBean.setId(channel.getId());
					cityBean.setArea(new ArrayList<String>());
					pickerViewBean.getCityList().add(cityBean);
				}
			}
			if (isEmpty) {// 存在一级渠道无二级渠道的情况，其二级渠道为'-'
				PickerViewBean.CityBean cityBean = new PickerViewBean.CityBean();
				cityBean.setName("-");
				cityBean.setId("");
				cityBean.setArea(new ArrayList<String>());
				pickerViewBean.getCityList().add(cityBean);
			}
		}
		// level 3
		for (PickerViewBean pickerViewBean : pickerBeans) {
			for (PickerViewBean.CityBean cityBean : pickerViewBean.getCityList()) {
				// A "-" child is always the only child of its parent, so the loop ends here after
				// giving it a single "-" area.
				if (cityBean.getName().equals("-")) {// 无二级渠道的，无三级渠道
					cityBean.getArea().add("-");
					break;
				}
				boolean isEmpty = true;// 默认二级渠道不存在三级渠道
				for (Channel channel : channels) {
					if (cityBean.getId().equals(channel.getPid())) {// 二级渠道id和三级渠道pid相同，存在三级渠道
						isEmpty = false;
						cityBean.getArea().add(channel.getName());
					}
				}
				if (isEmpty) {// 存在二级渠道无三级渠道的情况，其三级渠道为'-'
					cityBean.getArea().add("-");
				}
			}
		}

		// Flattens the tree into cityNames and areaNames, whose outer indices line up with
		// pickerBeans.
		for (int i = 0; i < pickerBeans.size(); i++) {
			List<String> cityName = new ArrayList<>();
			List<List<String>> areaName = new ArrayList<>();
			for (int j = 0; j < pickerBeans.get(i).getCityList().size(); j++) {
				// add city
				cityName.add(pickerBeans.get(i).getCityList().get(j).getName());
				// add area
				List<String> area = new ArrayList<>();
				if (pickerBeans.get(i).getCityList().get(j).getArea() == null
						|| pickerBeans.get(i).getCityList().get(j).getArea().size() == 0) {
					area.add("");
				} else {
					for (int k = 0; k < pickerBeans.get(i).getCityList().get(j).getArea().size(); k++) {
						String areaCell = pickerBeans.get(i).getCityList().get(j).getArea().get(k);
						area.add(areaCell);
					}
				}
				areaName.add(area);
			}
			cityNames.add(cityName);
			areaNames.add(areaName);
		}
	}

	//恢复渠道选择
	private void restoreChannelSelection() {
		// 判断渠道选择
		if (!TextUtils.isEmpty(scanResult.getFirstChannelInformationId())) {
			// Finds the stored first-level id in pickerBeans and the second-level id in its
			// children, then finds the third name by id in the flat list and its index among that
			// child's areas.
			Loop1:
			for (int i = 0; i < pickerBeans.size(); i++) {
				PickerViewBean pickerViewBean = pickerBeans.get(i);
				if (pickerViewBean.getId().equals(scanResult.getFirstChannelInformationId())) {
					// 有省
					firstChannelIndex = i;
					firstChannelName = pickerViewBean.getName();
					for (int j = 0; j < pickerViewBean.getCityList().size(); j++) {
						PickerViewBean.CityBean cityBean = pickerViewBean.getCityList().get(j);
						if (cityBean.getId().equals(scanResult.getSecondChannelInformationId())) {
							// 有市
							secondChannelIndex = j;
							secondChannelName = cityBean.getName();

							// 查找三级渠道名称
							for (Channel channel : channels) {
								if (channel.getId().equals(scanResult.getThirdChannelInformationId())) {
									thirdChannelName = channel.getName();
									break;
								}
							}
							// 默认三级渠道选择
							Loop3:
							for (int k = 0; k < cityBean.getArea().size(); k++) {
								if (cityBean.getArea().get(k).equals(thirdChannelName)) {
									thirdChannelIndex = k;
									break Loop3;
								}
							}
							break Loop1;
						}
					}
					// The search stops after the first-level match even when no second-level child
					// matches.
					break /*Loop1*/;
				}
			}
		}
		// updateChannelFields rebuilds the stored ids from the names. Example: a stored
		// first-level id missing from pickerBeans leaves firstChannelName at "", so all six
		// channel fields end up cleared.
		updateChannelFields();
	}

	private void createChannelPicker() {
		// The picker has two levels, so options3 is not used. A pick replaces the first and second
		// names and keeps thirdChannelName, which only maps to an id if it is a child of the new
		// second level.
		pickerView = new com.bigkoo.pickerview.OptionsPickerView.Builder(ScanResultMsgActivity.this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				firstChannelName = pickerBeans.get(options1).getPickerViewText();
				secondChannelName = cityNames.get(options1).get(options2);
				updateChannelFields();
				channelChanged = true;
			}
		}).setTitleText(getResources().getString(R.string.level_channel_info))
		  	// 恢复渠道选择
				.setSelectOptions(firstChannelIndex, secondChannelIndex)
				.setSubmitColor(getResources().getColor(R.color.green_text))
				.setCancelColor(getResources().getColor(R.color.green_text))
				.build()
				;
  		// setPicker receives only the first two levels, which matches the two preselected options.
  		pickerView.setPicker(pickerBeans, cityNames);
	}

	/**
	 * Shows the names with "-" stripped, clears all six channel fields on the record, then fills
	 * them again level by level from the names.
	 */
	private void updateChannelFields() {
		// 修改view显示
		firstLevelChannelItem.setValue(firstChannelName);
		secondLevelChannelItem.setValue(secondChannelName.replace("-", ""));
		thirdLevelChannelItem.setValue(thirdChannelName.replace("-", ""));

		// 修改对象参数
		scanResult.setFirstChannelInformationId("");
		scanResult.setFirstChannelInformationName("");

		scanResult.setSecondChannelInformationId("");
		scanResult.setSecondChannelInformationName("");
		scanResult.setThirdChannelInformationId("");
		scanResult.setThirdChannelInformationName("");
		// 更改参数
		Loop1:
		if (!TextUtils.isEmpty(firstChannelName)) {
			for (int i = 0; i < pickerBeans.size(); i++) {
				PickerViewBean pickerViewBean = pickerBeans.get(i);
				// 更改一级渠道参数
				if (pickerViewBean.getName().equals(firstChannelName)) {
					scanResult.setFirstChannelInformationId(pickerViewBean.getId());
					scanResult.setFirstChannelInformationName(pickerViewBean.getName());
					for (int j = 0; j < pickerViewBean.getCityList().size(); j++) {
						PickerViewBean.CityBean cityBean = pickerViewBean.getCityList().get(j);
						if (cityBean.getName().equals(secondChannelName)) {
							scanResult.setSecondChannelInformationId(cityBean.getId());
							scanResult.setSecondChannelInformationName(cityBean.getName());
							for (Channel channel : channels) {
								// The third level is matched by name and parent id together, so
								// the same name under another parent does not match.
								if (channel.getName().equals(thirdChannelName)
										&& cityBean.getId().equals(channel.getPid())) {
									scanResult.setThirdChannelInformationId(channel.getId());
									scanResult.setThirdChannelInformationName(channel.getName());
									// 更改三级渠道参数
									break Loop1;
								}
							}
							break Loop1;
						}
					}
					break Loop1;
				}
			}
		}
	}

	/**
	 * With a record, copies its fields into the rows and syncs the policy controls. Without one,
	 * empties the value rows and re-checks the confirm state.
	 */
	private void refreshFields() {
		if (scanResult != null) {
			clientNameItem.setValue(scanResult.getClientName());
			addressItem.setValue(scanResult.getClientAddress());
			contactsItem.setValue(scanResult.getContractPerson());
			phoneItem.setValue(scanResult.getPhone());

			((MessageTextItem)findViewById(R.id.mit_freezer_type))
				.setValue(getResources().getString(R.string.freezer_type1) + MyApp.getInstance().getFreezerTypeName(scanResult.getFreezerType().trim()));
			assetNumberItem.setValue(scanResult.getAssetNumber());
			chipNumberItem.setValue(scanResult.getChipNumber());
			barcodeItem.setValue(scanResult.getDeviceNumber());
			brandItem.setValue(scanResult.getBrand());
			freezerModelItem.setValue(scanResult.getFreezerModel());
			assetPropertiesItem.setValue(scanResult.getAssetProperties());
			deliveryYearsItem.setValue(scanResult.getPutOnYear());

			outletsNameItem.setValue(scanResult.getOutletsName());
			convenienceStoreItem.setValue(scanResult.getConvenienceStore());
			outletsPhoneItem.setValue(scanResult.getOutletsPhone());
			outletsContactItem.setValue(scanResult.getOutletsContractPerson());
			outletsAddressItem.setValue(scanResult.getOutletsAddress());

			firstLevelChannelItem.setValue(scanResult.getFirstChannelInformationName());
			secondLevelChannelItem.setValue(TextUtils.isEmpty(scanResult.getSecondChannelInformationName()) ? "" : scanResult.getSecondChannelInformationName().replace("-", ""));
			thirdLevelChannelItem.setValue(TextUtils.isEmpty(scanResult.getThirdChannelInformationName()) ? "" : scanResult.getThirdChannelInformationName().replace("-", ""));

			// The summary is rebuilt from the stored amounts before it is shown.
			updateRefundDescription();
			refundPolicyItem.setValue(scanResult.getTerminalDeliveryPolicyDescription());
			// The option is checked before the amounts are filled in: a first check fires the
			// group listener, which clears the amount fields.
			if ("1".equals(scanResult.getTerminalDeliveryPolicy())) {
				refundPolicyOption1.setChecked(true);
				yearEdit.setText(scanResult.getYearRefund());
				yearEdit.setSelection(yearEdit.length());
				rmbEdit.setText(scanResult.getRmbRefund());
			} else if ("2".equals(scanResult.getTerminalDeliveryPolicy())) {
				refundPolicyOption2.setChecked(true);
				rmbEdit.setText(scanResult.getRmbDeposit());
				rmbEdit.setSelection(rmbEdit.length());
			} else if ("3".equals(scanResult.getTerminalDeliveryPolicy())) {
				refundPolicyOption3.setChecked(true);
			} else {
				refundPolicyOption3.setChecked(true);
			}
			// The save button is synced here because a repeated check on the same option does not
			// fire the listener.
			updateRefundButton();
		} else {
			clientNameItem.setValue("");
			addressItem.setValue("");
			contactsItem.setValue("");
			phoneItem.setValue("");

			assetNumberItem.setValue("");
			chipNumberItem.setValue("");
			barcodeItem.setValue("");
			brandItem.setValue("");
			freezerModelItem.setValue("");
			assetPropertiesItem.setValue("");
			deliveryYearsItem.setValue("");

			outletsNameItem.setValue("");
			outletsPhoneItem.setValue("");
			outletsContactItem.setValue("");
			outletsAddressItem.setValue("");

			firstLevelChannelItem.setValue("");
			secondLevelChannelItem.setValue("");
			thirdLevelChannelItem.setValue("");

			updateConfirmButton();
		}
	}

	/**
	 * Formats the summary from the stored policy code and amounts. An unknown code leaves the
	 * existing description as it is.
	 */
	private void updateRefundDescription() {
		if ("1".equals(scanResult.getTerminalDeliveryPolicy())) {
			scanResult.setTerminalDeliveryPolicyDescription(String.format(getResources().getString(R.string.terminal_delivery_policy_1_info),
					scanResult.getRmbRefund(), scanResult.getYearRefund()));
		} else if ("2".equals(scanResult.getTerminalDeliveryPolicy())) {
			scanResult.setTerminalDeliveryPolicyDescription(String.format(getResources().getString(R.string.terminal_delivery_policy_2_info),
					scanResult.getRmbDeposit()));
		} else if ("3".equals(scanResult.getTerminalDeliveryPolicy())) {
			scanResult.setTerminalDeliveryPolicyDescription(getResources().getString(R.string.terminal_delivery_policy_3_info));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Late presenter or location callbacks then see a null scanResult; onLocationChanged
		// already ignores that case.
		scanResult = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
			builder.setTitle("友情提醒");
			builder.setRationale("为了您正常的使用,请您开启相机、存储权限!");
			builder.build().show();
		}
	}

	/**
	 * Returns true only when all four permissions are held. Otherwise it requests them with code 1
	 * and returns false, and since onPermissionsGranted does nothing, the user has to tap
	 * take-photo again.
	 */
	private Boolean checkPermissions() {
		if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA
				, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION})){
			return true;
		} else {
			EasyPermissions.requestPermissions(this, "请您开启相机、存储、定位权限", 1, new String[]{Manifest.permission.CAMERA
					, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION});
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (refundPolicyLayout.getVisibility() == View.VISIBLE) {
			shadowView.setVisibility(View.GONE);
			refundPolicyLayout.setVisibility(View.GONE);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.confirm_to_abort_this_inspection))
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					})
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							ScanResultMsgActivity.this.finish();
						}
					})
					.show();
		}
	}
}
