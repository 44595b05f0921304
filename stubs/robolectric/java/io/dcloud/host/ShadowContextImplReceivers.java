package io.dcloud.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for the device's activity manager when a receiver is registered: as Android keeps one
 * filter per receiver ("Receiver with filter ... already registered"), a receiver registered
 * again on the same context with an equal filter (same actions, categories, schemes, types) is
 * not registered twice, so it hears each broadcast once. Robolectric's ShadowContextImpl does the
 * rest.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowContextImplReceivers extends ShadowContextImpl {
    @RealObject
    private Context context;

    @Override
    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver == receiver && registered.context == context && equal(registered.intentFilter, filter)) {
                return null;
            }
        }
        return super.registerReceiver(receiver, filter, flags);
    }

    private static boolean equal(IntentFilter a, IntentFilter b) {
        return items(a.actionsIterator()).equals(items(b.actionsIterator()))
                && items(a.categoriesIterator()).equals(items(b.categoriesIterator()))
                && items(a.schemesIterator()).equals(items(b.schemesIterator()))
                && items(a.typesIterator()).equals(items(b.typesIterator()));
    }

    private static Set<String> items(Iterator<String> iterator) {
        Set<String> items = new HashSet<>();
        while (iterator != null && iterator.hasNext()) {
            items.add(iterator.next());
        }
        return items;
    }
}
