// Plain stand-in for the Fyber Marketplace SDK type of the same name: binding puts a plain View in the parent.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup parent) {
        View ad = new View(parent.getContext());
        ad.setOnClickListener(view -> eventsListener.onAdClicked(spot));
        parent.addView(ad);
    }
}
