/*
 * Registers the push plugin before super.onCreate, so the bridge can find it, then creates the
 * notification channels.
 */
package com.raldetro.partner;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(PartnerPushPlugin.class);
        super.onCreate(savedInstanceState);
        PartnerPushChannels.ensure(this);
    }
}
