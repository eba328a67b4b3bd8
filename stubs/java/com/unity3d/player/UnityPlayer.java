// Stand-in for Unity's player: UnitySendMessage prints each message and keeps it for the example
// and the tests to read, as Unity is not here to receive it.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Each message sent, as {game object, method, message}. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        sentMessages.add(new String[]{gameObject, method, message});
    }
}
