/*
 * Persists one cached JSON string under its key through AdDao.saveAd when run on the secondary
 * executor.
 */
package com.linecorp.advertise.delivery.dao;

import com.linecorp.advertise.delivery.model.CompoundKey;

final class SaveAdTask implements Runnable {

    private AdDao dao;
    private CompoundKey request;
    private String value;

    SaveAdTask(AdDao dao, CompoundKey request, String value) {
        this.dao = dao;
        this.request = request;
        this.value = value;
    }

    @Override
    public final void run() {
        dao.saveAd(request, value);
    }
}
