/*
 * Fetches the user's clients on an IO thread and stores them in a shared field that getClient
 * reads. The callback runs on the main thread, with true on success and false on error.
 */
package com.pelralia.coldchain.hiron.net.http

import com.pelralia.coldchain.hiron.data.bean.Client
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil
import com.pelralia.coldchain.hiron.net.http.service.PollingService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The signed-in user's clients, fetched once after sign-in and kept for the pickers.
 */
object GetClients {
    /**
     * Empty until a fetch succeeds. Null data from the server also becomes an empty list. A failed
     * fetch keeps the previous list.
     */
    private var clients: List<Client> = emptyList()

    interface CallBack {
        fun onCallback(success: Boolean)
    }

    fun getClient(): List<Client> = clients

    fun get(callBack: CallBack) {
        RetrofitUtil.createService(PollingService::class.java)
            .getClient(MyRequest.getClient())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                clients = result.data ?: emptyList()
                // clients is assigned before the callback runs, so the callback already sees the
                // new list through getClient.
                callBack.onCallback(true)
            }, { callBack.onCallback(false) })
    }
}
