// Stand-in for the game SDK's sign-in service (user network), which can't be had here. It signs in
// with a box ticket: a ticket is good for one sign-in; the account is derived from the ticket.
package com.gamesdk.sdk.user.network;

import com.alibaba.fastjson.JSONObject;
import com.gamesdk.sdk.common.sdk.GameSDKListener;

import java.util.HashSet;
import java.util.Set;

public class UserNetwork {

    private static final UserNetwork INSTANCE = new UserNetwork();

    private final Set<String> usedTickets = new HashSet<>();

    public static UserNetwork getInstance() {
        return INSTANCE;
    }

    public synchronized void ticketLogin(String ticket, GameSDKListener listener) {
        if (ticket == null || ticket.trim().isEmpty()) {
            listener.onFail("ticket is empty", 1001);
            return;
        }
        if (!usedTickets.add(ticket)) {
            listener.onFail("ticket already used", 1002);
            return;
        }
        JSONObject data = new JSONObject();
        data.put("userId", Integer.toHexString(ticket.hashCode()));
        data.put("username", "box_" + Integer.toHexString(ticket.hashCode()));
        data.put("token", Integer.toHexString((ticket + System.nanoTime()).hashCode()));
        listener.onSuc(data, data.toJSONString());
    }
}
