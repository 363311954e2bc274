/*
 * Records a warehouse stock-in of freezers, either as a simple stock-in or against an approved
 * return. The user picks the type on a list screen; for type 2 the presenter loads approvals, the
 * first is applied automatically, and another can be picked on a chooser screen. Scanned codes
 * come back through onActivityResult, pass isCanUse, and are added to freezerList with a matching
 * row in addDeviceLl. chooseType, chooseBean and freezerList are shared state: changing the type,
 * or switching to a different approval number, clears the scanned devices, and setViewStatus runs
 * after these changes to recompute whether yesBtn is enabled. On confirm the list is sent to the
 * presenter as JSON, and on success the screen returns RESULT_OK.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.coldchain.hiron.R
import com.pelralia.coldchain.hiron.data.bean.State
import com.pelralia.coldchain.hiron.data.bean.FreezerInfo
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity
import com.pelralia.coldchain.hiron.ui.base.BaseActivity
import com.pelralia.coldchain.hiron.util.TabLayoutUtils
import com.pelralia.coldchain.hiron.widget.WarehouseAddDeviceItem
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_warehouse_in_add.*

class WarehouseInAddActivity : BaseActivity<WarehouseOutAddPresenter, WarehouseOutAddView>(), View.OnClickListener,
    WarehouseOutAddView {

    // Set by showApprovalList, which copies the reply so that a null reply becomes an empty list;
    // this list is passed to the chooser screen.
    private var approvalBeans: ArrayList<WarehouseApprovalBean>? = null
    // Approval currently applied in type 2. Its deviceVOS fixes which freezers may be scanned and
    // how many. It is set back to null on every change of type, until an approval arrives.
    private var chooseBean: WarehouseApprovalBean? = null
    // Built on the first call to chooseInWarehouseType and reused after that.
    private var inWarehouseTypes: ArrayList<State>? = null
    // 1: simple stock-in, 2: stock-in against an approved return
    private var chooseType = 1
    // Scanned freezers in the order they were added, kept one-to-one with the rows in addDeviceLl;
    // it is serialized as the submit payload.
    private val freezerList: ArrayList<FreezerInfo> = ArrayList()

    override fun getLayoutId() = R.layout.activity_warehouse_in_add

    override fun init(savedInstanceState: Bundle?) {
        approvalNoTv.setArrowVisible(true)
        initTitleBar()
        bindEvent()
    }

    private fun bindEvent() {
        // Applying the type views first makes the layout match the default chooseType of 1 before
        // any listener can fire.
        initInWarehouseType()
        TabLayoutUtils.setupTextView(freezerMsgTv)
        approvalNoTv.setOnClickListener(this)
        clickAddTv.setOnClickListener(this)
        noBtn.setOnClickListener(this)
        yesBtn.setOnClickListener(this)
        inWarehouseRel.setOnClickListener(this)
    }

    private fun initTitleBar() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text = resources.getString(R.string.warehouse_in_title)
        tvTitle.setTextColor(resources.getColor(R.color.black_44))
        val ivClose = findViewById<ImageView>(R.id.iv_close)!!
        ivClose.visibility = View.VISIBLE
        ivClose.setImageDrawable(resources.getDrawable(R.mipmap.icon_back))
        ivClose.setOnClickListener(this)
        findViewById<View>(R.id.in_title)!!.setBackgroundColor(resources.getColor(R.color.white))
    }

    override fun createPresenter(savedInstanceState: Bundle?) = WarehouseOutAddPresenter()

    override fun createView(): WarehouseOutAddView = this

    override fun showApprovalList(beans: List<WarehouseApprovalBean>?, msg: String) {
        // At a type change chooseBean is null here, so the freezer panels stay hidden until
        // showSelectApprovalDetails shows them.
        initInWarehouseType()
        // A new list replaces any earlier one, so devices checked against an old approval are
        // dropped.
        clearDevices()
        approvalBeans = ArrayList(beans ?: emptyList())
        if (beans == null || beans.isEmpty()) {
            if (msg.isEmpty()) showToast(R.string.warehouse_no_pass_approval) else showToast(msg)
            approvalNoTv.run {
                isClickable = false
                value = getString(R.string.warehouse_no_pass_approval)
            }
            freezerMsgLl.visibility = View.GONE
        } else {
            chooseBean = approvalBeans!![0]
            showSelectApprovalDetails()
        }
    }

    // Copies the chosen approval into the views. numTv shows the approval's device count (3
    // deviceVOS shows "3"), which is the exact count type 2 needs before submit.
    private fun showSelectApprovalDetails() {
        approvalNoTv.value = chooseBean!!.approvalNum
        happendObjTv.value = chooseBean!!.outletsName
        belongClientTv.value = chooseBean!!.clientName
        addrTv.value = chooseBean!!.address
        freezerMsgLl.visibility = View.VISIBLE
        freezerListLl.visibility = View.VISIBLE
        approvalNoTv.isClickable = true
        modelTv.value = chooseBean!!.freezerModel
        brandTv.value = chooseBean!!.brand
        numTv.value = chooseBean!!.deviceVOS.size.toString()
    }

    // On success the caller, which started this screen through start, receives RESULT_OK.
    override fun showResult(success: Boolean, msg: String) {
        if (success) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showToast(msg)
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.iv_close -> onBackPressed()
            R.id.noBtn -> onBackPressed()
            R.id.yesBtn -> warehouseIn()
            R.id.clickAddTv -> {
                // Type 2 cannot scan past the approval's device count: with 3 devices and 3
                // already scanned, a tap shows a toast instead of opening the scanner.
                if (chooseType == 2 && freezerList.size >= chooseBean!!.deviceVOS.size) {
                    showToast(R.string.pass_approval_num_limit)
                    return
                }
                MipcaActivityCapture.startForResult(this, true, 1)
            }
            R.id.approvalNoTv -> chooseApproval()
            R.id.inWarehouseRel -> chooseInWarehouseType()
        }
    }

    private fun chooseInWarehouseType() {
        if (inWarehouseTypes == null) {
            inWarehouseTypes = ArrayList()
            val types = resources.getStringArray(R.array.in_warehouse_type_arr)
            // The ids 1 and 2 match the values used for chooseType, so the returned State.sort
            // can be compared with it directly.
            inWarehouseTypes!!.add(State(1, types[0]))
            inWarehouseTypes!!.add(State(2, types[1]))
        }
        // The current chooseType is passed along with the list; the pick is handled in
        // onActivityResult under request code 7.
        AdminLoginTypeActivity.startWithList(this, chooseType, inWarehouseTypes, resources.getString(R.string.warehouse_in_type))
    }

    private fun initInWarehouseType() {
        // Type 1 hides the approval field and its details but keeps the device list. Type 2 shows
        // the detail panels only once an approval is chosen.
        if (chooseType == 1) {
            approvalNoTv.visibility = View.GONE
            freezerMsgLl.visibility = View.GONE
            chooseInTypeTv.text = getString(R.string.simple_in_warehouse)
            freezerListLl.visibility = View.VISIBLE
        } else {
            approvalNoTv.visibility = View.VISIBLE
            freezerMsgLl.visibility = if (chooseBean == null) View.GONE else View.VISIBLE
            freezerListLl.visibility = if (chooseBean == null) View.GONE else View.VISIBLE
            chooseInTypeTv.text = getString(R.string.back_in_warehouse)
        }
    }

    private fun clearDevices() {
        addDeviceLl.removeAllViews()
        freezerList.clear()
    }

    private fun chooseApproval() {
        // The pick from the chooser is handled in onActivityResult under request code 1.
        WarehouseChoosePassApprovalActivity.start(this, approvalBeans!!)
    }

    private fun warehouseIn() {
        val freezers = Gson().toJson(freezerList)
        // Type 1 has no approval, so an empty approval number is sent.
        val approvalNum = if (chooseBean == null) "" else chooseBean!!.approvalNum
        presenter.submitWarehouseOutIn(this, 1, approvalNum, freezers)
    }

    // The long-press lambda captures this same freezerInfo, so deleting a row removes the matching
    // entry from freezerList as well.
    private fun addCode(bean: ScanResuleInOutBean) {
        val freezerInfo = FreezerInfo(bean.assetNumber, bean.freezerModel, bean.brand)
        freezerList.add(freezerInfo)
        val itemView = WarehouseAddDeviceItem(this)
                .setValues(freezerInfo.assetNumber, freezerInfo.freezerModel, freezerInfo.brand)
        itemView.setOnLongClickListener {
            showDeleteDialog(itemView, freezerInfo)
            return@setOnLongClickListener false
        }
        addDeviceLl.addView(itemView)
    }

    // Rejects an asset number that is already scanned, in both types. In type 2 it must also
    // appear in the approval: with an approval listing A1 and A2, scanning A3 shows a
    // not-in-approval toast, and scanning A1 a second time shows an already-added toast.
    private fun isCanUse(bean: ScanResuleInOutBean): Boolean {
        for (freezer in freezerList) {
            if (freezer.assetNumber == bean.assetNumber) {
                showToast(R.string.freezer_added)
                return false
            }
        }
        if (chooseType == 2) {
            val isIn = chooseBean!!.deviceVOS.any { it.assetNumber == bean.assetNumber }
            if (!isIn) {
                showToast(R.string.freezer_not_in_approval)
            }
            return isIn
        }
        return true
    }

    private fun showDeleteDialog(itemView: WarehouseAddDeviceItem, freezerInfo: FreezerInfo) {
        ConfirmDialog(this, resources.getString(R.string.freezer_is_sure_delete), 1) { _, isConfirm ->
            if (isConfirm) {
                deleteItem(itemView, freezerInfo)
                setViewStatus()
            }
        }.show()
    }

    // Removes the row and the list entry together, so the two collections stay aligned for submit
    // and count checks.
    private fun deleteItem(itemView: WarehouseAddDeviceItem, freezerInfo: FreezerInfo) {
        addDeviceLl.removeView(itemView)
        freezerList.remove(freezerInfo)
    }

    // Type 2 needs an approval and a scanned count exactly equal to its device count: with 2
    // devices, 1 scanned leaves the button disabled and 2 enable it. Type 1 needs only a non-empty
    // list.
    private fun setViewStatus() {
        yesBtn.isEnabled = when {
            chooseBean == null && chooseType == 2 -> false
            freezerList == null -> false
            chooseType == 2 -> freezerList.size == chooseBean!!.deviceVOS.size && freezerList.isEmpty().not()
            else -> freezerList.isEmpty().not()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                // scanned freezer code
                6 -> {
                    // Scan result under request code 6; a null bean is skipped, and the button
                    // state is recomputed either way.
                    val freezerBean = data!!.getParcelableExtra<ScanResuleInOutBean>("code_key")
                    if (freezerBean != null && isCanUse(freezerBean)) {
                        addCode(freezerBean)
                    }
                    setViewStatus()
                }
                // stock-in type chosen
                7 -> {
                    val value = AdminLoginTypeActivity.getState(data)
                    val cType = value.sort
                    // Picking the type that is already active keeps the scanned devices. A real
                    // change always drops them and the chosen approval, because they were checked
                    // against the old type's rules.
                    if (chooseType != cType) {
                        clearDevices()
                        chooseBean = null
                        chooseType = cType
                        if (chooseType == 1) {
                            // Type 1 needs only the view reset.
                            initInWarehouseType()
                        } else {
                            // Type 2 waits for showApprovalList, which applies the first approval
                            // and updates the panels.
                            presenter.loadApprovalList(this, 2)
                        }
                    }
                    setViewStatus()
                }
                // approval chosen
                1 -> {
                    // Choosing a different approval drops the scanned devices, as they were
                    // checked against the old approval's devices.
                    val chosen = data!!.getParcelableExtra<WarehouseApprovalBean>("chooseBean")
                    if (chosen?.approvalNum != chooseBean?.approvalNum) clearDevices()
                    chooseBean = chosen
                    // This runs even when the same approval is picked again, refreshing the panels
                    // without touching the scanned devices.
                    showSelectApprovalDetails()
                    setViewStatus()
                }
            }
        }
    }

    companion object {

        /**
         * Uses request code 1, so the caller gets the RESULT_OK that showResult sets after a
         * successful submit.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, WarehouseInAddActivity::class.java), 1)
        }
    }
}
