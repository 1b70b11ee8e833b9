package com.brareno.ui.activity.login;

import com.brareno.device.PPDevice;

/**
 * The game-play login of the DMQ game, which also sends the udid its old SDK used, so the
 * member of that udid is found again.
 */
public class GamePlayLogin_DMQ extends GamePlayLogin {

    /**
     * Returns the DMQ udid instead of null; this is the only difference from GamePlayLogin.
     */
    @Override
    protected String getOldUdid() {
        return PPDevice.getUdid_forDmq();
    }
}
