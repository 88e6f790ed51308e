/*
 * Reads the conversion key from the LINE_CONVERSION_KEY meta-data entry in the app's own manifest.
 */
package com.linecorp.advertise.conversion.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.advertise.conversion.client.exception.MissingConversionKeyException;

/**
 * load conversion key from manifest
 */
public class ConversionKeyReader {

    private Context context;

    public ConversionKeyReader(Context context) {
        assert null != context;
        this.context = context;
    }

    /**
     * Throws the unchecked MissingConversionKeyException when the entry is absent, null or empty.
     * The key is read from the package manager again on every call.
     */
    public final String readConversionKey() {
        String conversionKey;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which counts as no key.
            Bundle bundle = appInfo.metaData;
            conversionKey = bundle != null ? bundle.getString("LINE_CONVERSION_KEY") : null;
            if (TextUtils.isEmpty(conversionKey)) {
                throw new MissingConversionKeyException();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, this returns an empty string instead of
            // throwing, unlike the missing-key case.
            conversionKey = "";
        }
        return conversionKey;
    }
}
