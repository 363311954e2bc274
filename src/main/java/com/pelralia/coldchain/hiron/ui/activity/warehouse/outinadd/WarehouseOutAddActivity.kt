/*
 * Lets the user pick an approved request, scan freezers against it, and submit them together as
 * one warehouse-out record. On start the presenter loads approvals and calls showApprovalList,
 * which preselects the first one; the chooser activity can replace it. Each barcode result comes
 * back through onActivityResult, is checked against the current approval and the earlier scans,
 * and is added both to scannedFreezers and as a row in addDeviceLl. Submit is enabled only when
 * the scanned count equals the approval's number, and a successful submit returns RESULT_OK to the
 * caller.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.coldchain.hiron.R
import com.pelralia.coldchain.hiron.data.bean.FreezerInfo
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean
import com.pelralia.coldchain.hiron.ui.base.BaseActivity
import com.pelralia.coldchain.hiron.widget.WarehouseAddDeviceItem
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_warehouse_out_add.*

class WarehouseOutAddActivity: BaseActivity<WarehouseOutAddPresenter, WarehouseOutAddView>(),
        View.OnClickListener, WarehouseOutAddView {
    companion object {
        /**
         * Opens this screen with request code 2, so the starting activity receives the RESULT_OK
         * set after a successful submit under that code.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, WarehouseOutAddActivity::class.java)
            activity.startActivityForResult(intent, 2)
        }
    }

    // Approvals from the last load, handed to the chooser; it is null until showApprovalList runs
    // and empty if the load failed or returned none.
    private var approvalList: ArrayList<WarehouseApprovalBean>? = null
    // Approval that scans are checked against and submitted under; the add button,
    // bindApprovalInfo and checkDeviceAllowed dereference it with !!, so they expect it to be set.
    private var selectedApproval:WarehouseApprovalBean? = null
    // Freezers added so far, in scan order, kept in step with the rows in addDeviceLl and
    // serialized with Gson as the submit payload.
    private val scannedFreezers = ArrayList<FreezerInfo>()

    override fun getLayoutId() = R.layout.activity_warehouse_out_add

    override fun init(savedInstanceState: Bundle?) {
        approvalNoTv.setArrowVisible(true)
        initTitleBar()
        approvalNoTv.setOnClickListener(this)
        clickAddTv.setOnClickListener(this)
        noBtn.setOnClickListener(this)
        yesBtn.setOnClickListener(this)
        // Approvals are loaded with applyType 1, while submitWarehouseOutIn sends applyType 2.
        presenter.loadApprovalList(this, 1)
    }

    // Sets up the shared title bar from the layout: the out-of-warehouse title, a visible back
    // icon on iv_close, and its click routed through onClick.
    private fun initTitleBar() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text = resources.getString(R.string.warehouse_out_title)
        tvTitle.setTextColor(resources.getColor(R.color.black_44))
        val ivClose = findViewById<ImageView>(R.id.iv_close)!!
        ivClose.visibility = View.VISIBLE
        ivClose.setImageDrawable(resources.getDrawable(R.mipmap.icon_back))
        ivClose.setOnClickListener(this)
        findViewById<View>(R.id.in_title)!!.setBackgroundColor(resources.getColor(R.color.white))
    }

    override fun createPresenter(savedInstanceState: Bundle?) = WarehouseOutAddPresenter()

    override fun createView() = this

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_close -> {
                onBackPressed()
            }
            R.id.approvalNoTv -> {
                openApprovalChooser()
            }
            R.id.clickAddTv -> {
                // Stops scanning once the count reaches the approval's number; for example, with
                // number 3 and 3 scanned, the limit toast shows instead of the scanner.
                if (scannedFreezers.size >= selectedApproval!!.number) {
                    showToast(R.string.pass_approval_num_limit)
                } else {
                    MipcaActivityCapture.startForResult(this, true, 2)
                }
            }
            R.id.noBtn -> {
                onBackPressed()
            }
            R.id.yesBtn -> {
                submitRecords()
            }
        }
    }

    // On success, sets RESULT_OK and closes; on failure, it only shows the message and keeps the
    // scans so the user can retry.
    override fun showResult(success: Boolean, msg: String) {
        if (success) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showToast(msg)
        }
    }

    // Clears earlier scans, copies the list and preselects the first approval; a null or empty
    // list disables the chooser and shows msg, or the no-approval text when msg is empty.
    override fun showApprovalList(list: List<WarehouseApprovalBean>?, msg: String) {
        showApprovalArea()
        clearDeviceList()
        // A null list becomes an empty ArrayList, so the chooser never receives null after a load.
        approvalList = ArrayList(list ?: emptyList())
        if (list != null && list.isNotEmpty()) {
            selectedApproval = approvalList!![0]
            bindApprovalInfo()
        } else {
            if (msg.isEmpty()) showToast(R.string.warehouse_no_pass_approval) else showToast(msg)
            approvalNoTv.isClickable = false
            approvalNoTv.setValue(getString(R.string.warehouse_no_pass_approval))
            freezerMsgLl.visibility = View.GONE
        }
    }

    // Fills the approval fields from selectedApproval and shows the freezer sections; it leaves
    // scannedFreezers untouched.
    private fun bindApprovalInfo() {
        approvalNoTv.setValue(selectedApproval!!.approvalNum)
        happendObjTv.setValue(selectedApproval!!.outletsName)
        belongClientTv.setValue(selectedApproval!!.clientName)
        addrTv.setValue(selectedApproval!!.address)
        freezerMsgLl.visibility = View.VISIBLE
        freezerListLl.visibility = View.VISIBLE
        approvalNoTv.isClickable = true
        deviceTypeTv.setValue(selectedApproval!!.freezerModel)
        brandTv.setValue(selectedApproval!!.brand)
        numTv.setValue(selectedApproval!!.number.toString())
    }

    private fun showApprovalArea() {
        approvalNoTv.visibility = View.VISIBLE
        // On the first load selectedApproval is still null, so these sections stay hidden until
        // bindApprovalInfo shows them.
        freezerMsgLl.visibility =  if (selectedApproval != null) View.VISIBLE else View.GONE
        freezerListLl.visibility =  if (selectedApproval != null) View.VISIBLE else View.GONE
    }

    private fun clearDeviceList() {
        addDeviceLl.removeAllViews()
        scannedFreezers.clear()
    }

    private fun openApprovalChooser() {
        WarehouseChoosePassApprovalActivity.start(this, approvalList!!)
    }

    // Adds the freezer to the list and a matching row whose long press offers to delete that same
    // freezer; callers run checkDeviceAllowed first.
    private fun addScannedDevice(dataBean: ScanResuleInOutBean) {
        FreezerInfo(dataBean.assetNumber, dataBean.freezerModel, dataBean.brand).let { freezerInfo ->
            scannedFreezers.add(freezerInfo)
            WarehouseAddDeviceItem(this).setValues(freezerInfo.assetNumber, freezerInfo.freezerModel, freezerInfo.brand)
                    .apply {
                        setOnLongClickListener(object: View.OnLongClickListener {
                            override fun onLongClick(v: View?): Boolean {
                                showDeleteConfirm(this@apply, freezerInfo)
                                return false
                            }
                        })
                    }.let { item ->
                        addDeviceLl.addView(item)
                    }
        }
    }

    // Runs after every scan, removal and approval change; it enables only on an exact match, so
    // number 3 needs exactly 3 scans.
    private fun updateSubmitButton() {
        var enabled = false
        if ((selectedApproval!=null) && (scannedFreezers!=null)) {
            if (scannedFreezers.size == selectedApproval!!.number) {
                enabled = true
            }
        }
        yesBtn.isEnabled = enabled
    }

    // Sends applyType 2, the approval number (empty when none is chosen) and the freezers as a
    // JSON array; the reply comes back through showResult.
    private fun submitRecords() {
        presenter.submitWarehouseOutIn(this, 2, if (selectedApproval==null)
            "" else selectedApproval!!.approvalNum, Gson().toJson(scannedFreezers))
    }

    // Checks duplicates by asset number first, then brand, then model, so a repeated scan shows
    // the duplicate toast even if its brand also differs.
    private fun checkDeviceAllowed(dataBean: ScanResuleInOutBean): Boolean {
        for (info in scannedFreezers) {
            if (info.assetNumber == dataBean.assetNumber) {
                showToast(R.string.freezer_added)
                return false
            }
        }
        if (!selectedApproval!!.brand.equals(dataBean.brand)) {
            showToast(R.string.pass_approval_brand_limit)
            return false
        }
        if (!selectedApproval!!.freezerModel.equals(dataBean.freezerModel)) {
            showToast(R.string.pass_approval_model_limit)
            return false
        }
        return true
    }

    // Cancelling leaves the row and the list unchanged; confirming removes both and rechecks
    // submit, which turns off once the count drops below the number.
    private fun showDeleteConfirm(item: WarehouseAddDeviceItem, freezerInfo: FreezerInfo) {
        ConfirmDialog(this, resources.getString(R.string.freezer_is_sure_delete),
                1, object : ConfirmDialog.ResultListener {
            override fun onResult(position: Int, sure: Boolean) {
                if (!sure) return

                removeDevice(item, freezerInfo)
                updateSubmitButton()
            }
        }).show()
    }

    private fun removeDevice(item: WarehouseAddDeviceItem, freezerInfo: FreezerInfo) {
        addDeviceLl.removeView(item)
        scannedFreezers.remove(freezerInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when(requestCode) {
                1 -> {
                    // The chooser returns under request code 1. Freezers scanned against another
                    // approval's brand and model are dropped, and the submit state is rechecked
                    // against the new approval's number.
                    val chosen = data!!.getParcelableExtra<WarehouseApprovalBean>("chooseBean")
                    // Choosing the same approval again, compared by approvalNum, keeps the
                    // existing scans.
                    if (chosen?.approvalNum != selectedApproval?.approvalNum) clearDeviceList()
                    selectedApproval = chosen
                    bindApprovalInfo()
                    updateSubmitButton()
                }
                6 -> { //扫描条码
                    // A missing extra gives null, so nothing is added, but the submit state is
                    // still refreshed.
                    val dataBean = data!!.getParcelableExtra<ScanResuleInOutBean>("code_key")
                    dataBean?.let {
                        if (checkDeviceAllowed(it)) {
                            addScannedDevice(it)
                        }
                    }
                    updateSubmitButton()
                }
            }
        }
    }
}
