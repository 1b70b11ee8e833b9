package com.brareno.core;

import com.brareno.core.model.SnsService;

public interface PPStatusListener {
    void onSnsConnectStatusChanged(SnsService service, boolean connected);

    void onProfileChange(String resultData);

    void onLogout(String message);
}
