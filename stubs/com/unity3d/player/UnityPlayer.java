package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity, the host program that loads this SDK (not rebuilt here). It holds the
 * player's activity and prints each message Unity would receive, one line each:
 * "UnitySendMessage <object> <method> <message>".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
