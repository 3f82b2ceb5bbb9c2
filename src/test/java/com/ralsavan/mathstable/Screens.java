/*
 * Test helpers that walk the app like a user. start builds an activity from an intent's component
 * class and runs it through setup. open and next chain screens by clicking and then starting the
 * intent the click produced. prefs reads the "myPrefs" store the tests seed and check. row lays
 * out a RecyclerView so an item's view exists. UnshownAd reports a failure to show instead of
 * showing.
 */
package com.ralsavan.mathstable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Moves through the app as a user does: from the launcher, then by the intents it starts. */
class Screens {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked: if the caller's T does not match the component class, the
        // ClassCastException surfaces at the call site.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during create and resume before the test reads the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static MainActivity home() throws ClassNotFoundException {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralsavan.mathstable"));
    }

    /** Clicks the view, then starts the activity that the click started. */
    static <T extends Activity> T open(Activity from, int viewId) throws ClassNotFoundException {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Idle first, so a click whose start is posted to the looper has started its activity.
        ShadowLooper.idleMainLooper();
        // With nothing started this is null, and start then fails on getComponent().
        return start(shadowOf(from).getNextStartedActivity());
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list gets a fixed 480 by 4000 size so its rows are bound. A row laid out beyond 4000
        // px has no holder, and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A loaded ad that then fails to show, as a stale one does. */
    static class UnshownAd extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override
        public void show(Activity activity) {
            // The failure is posted, so it arrives only when the looper is idled. The callback
            // must be set before show(), or this throws.
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToShowFullScreenContent(new AdError()));
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }
    }
}
