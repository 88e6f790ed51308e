/*
 * Runs AdDao.loadAd for one key and hands the result, possibly null, to the callback on the
 * executor thread.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.callback.ModelCallback;
import com.linecorp.advertise.delivery.model.CompoundKey;

final class LoadAdTask implements Runnable {

    private AdDao dao;
    private CompoundKey request;
    private ModelCallback callback;

    LoadAdTask(AdDao dao, CompoundKey request, ModelCallback callback) {
        this.dao = dao;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(dao.loadAd(request));
    }
}
