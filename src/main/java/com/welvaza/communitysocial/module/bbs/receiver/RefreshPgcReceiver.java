/*
 * Broadcast receiver tied to one PgcContentFragment given at construction. When it receives an
 * intent whose action equals "refresh_action", it calls that fragment's refreshData. It ignores
 * every other action.
 */
package com.welvaza.communitysocial.module.bbs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaza.communitysocial.module.bbs.fragment.PgcContentFragment;

public class RefreshPgcReceiver extends BroadcastReceiver {
    private PgcContentFragment fragment;

    public RefreshPgcReceiver(PgcContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("refresh_action".equals(intent.getAction())) {
            fragment.refreshData();
        }
    }
}
