/*
 * Shows a list of pass approvals supplied by the caller, lets the user filter it by a search key,
 * and returns the tapped approval. Starter.start puts the list in the intent under "dataList" and
 * launches this screen for a result. init reads the list back, sets up the title bar, and either
 * builds the list or shows the empty view. RefreshHelper holds the rows on screen. Each search
 * replaces those rows with a filtered copy of dataList, and a tap returns the chosen bean and
 * finishes.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.coldchain.hiron.R
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper
import com.pelralia.coldchain.hiron.ui.base.BaseActivity
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView
import com.pelralia.coldchain.hiron.util.KeyboardUtils
import com.pelralia.coldchain.hiron.widget.OnItemActionListener
import kotlinx.android.synthetic.main.activity_warehouse_choose_pass_approval.*

class WarehouseChoosePassApprovalActivity : BaseActivity<BasePresenter<BaseView>, BaseView>(), View.OnClickListener {

    companion object Starter {
        /**
         * The caller receives the choice in onActivityResult with request code 1. The extra key
         * must match the one read in readIntentData.
         */
        fun start(activity: Activity, dataList: ArrayList<WarehouseApprovalBean>){
            val intent = Intent(activity, WarehouseChoosePassApprovalActivity::class.java)
            intent.putParcelableArrayListExtra("dataList", dataList)
            activity.startActivityForResult(intent, 1)
        }
    }

    private var dataList: List<WarehouseApprovalBean>? = null
    private var adapter: PassApprovalAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        readIntentData()
        setupTitleBar()
        // dataList is null only when the extra is missing. An empty list still goes through
        // setupList and shows no rows.
        if (dataList != null){
            setupList()
        } else {
            empty.visibility = View.VISIBLE
        }
    }

    private fun readIntentData(){
        dataList = intent.getParcelableArrayListExtra("dataList")
    }

    private fun setupTitleBar(){
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text = resources.getString(R.string.pass_approval)
        tvTitle.setTextColor(resources.getColor(R.color.black_44))
        val ivClose = findViewById<ImageView>(R.id.iv_close)!!
        ivClose.visibility = View.VISIBLE
        ivClose.setImageDrawable(resources.getDrawable(R.mipmap.icon_back))
        ivClose.setOnClickListener(this)
        findViewById<View>(R.id.in_title)!!.setBackgroundColor(resources.getColor(R.color.white))
    }

    private fun setupList(){
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PassApprovalAdapter()
        recyclerView.adapter = adapter
        adapter!!.setOnItemActionListener(object : OnItemActionListener<WarehouseApprovalBean> {
            // Returns the chosen (tapped) approval to the caller
            override fun onItemClick(bean: WarehouseApprovalBean) {
                val intent = Intent()
                intent.putExtra("chooseBean", bean)
                // Only a tap on a row sets a result. Leaving through the close button sends back
                // RESULT_CANCELED with no data.
                setResult(RESULT_OK, intent)
                finish()
            }

            override fun onItemLongClick(bean: WarehouseApprovalBean) {

            }

        })

        // Pull-to-refresh is turned off on the layout, so a swipe does not reach the row-clearing
        // onRefresh below.
        swipeRefreshLayout.isEnabled = false
        refreshHelper = object : RefreshHelper(swipeRefreshLayout, recyclerView){
            override fun onRefresh() {
                refreshHelper!!.setData(arrayListOf<WarehouseApprovalBean>())
            }

            override fun onLoadMore() {

            }

        }
        // The full list is shown first, and each later search replaces it.
        refreshHelper!!.setData(dataList)

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val filterKey = v.text

                    // Each search filters the full dataList rather than the previous result. A
                    // blank key keeps every row, because contains("") is true. The match is
                    // case-sensitive: for example, key "A1" keeps approvalNum "A12" or clientName
                    // "CA1" but not "a12".
                    filteredList = ArrayList(dataList!!).filter {
                        it.approvalNum.contains(filterKey) || it.clientName.contains(filterKey)
                    }

                    refreshHelper!!.setData(filteredList)
                    KeyboardUtils.hideSoftInput(et_search, null)
                    et_search.clearFocus()
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false
            }
        })
    }

    // Assigned in setupList, so it stays null when no list was passed.
    private var refreshHelper: RefreshHelper? = null
    private var filteredList : List<WarehouseApprovalBean> = mutableListOf()

    // Only the close icon registers this listener, so other ids do nothing.
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.iv_close -> {
                onBackPressed()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_choose_pass_approval
    }

    // There is no presenter or view: the screen works only on the data from the intent.
    override fun createPresenter(savedInstanceState: Bundle?): BasePresenter<BaseView>? {
        return null
    }

    override fun createView(): BaseView? {
        return null
    }

}
