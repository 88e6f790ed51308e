package com.linecorp.advertise.util;

public interface IdleListener {
    void onIdle();
}
