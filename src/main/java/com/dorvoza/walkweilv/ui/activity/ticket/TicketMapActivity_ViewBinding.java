/*
 * Attaches a TicketMapActivity to its Baidu MapView and the six text views around it (landmark,
 * detail, my location, navigate, name, and distance with owner). By default it searches the
 * window's decor view, and unbind nulls all of these fields.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.dorvoza.walkweilv.R;

public class TicketMapActivity_ViewBinding implements Unbinder {
    private TicketMapActivity target;

    @UiThread
    public TicketMapActivity_ViewBinding(TicketMapActivity target) {
        // Searches the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketMapActivity_ViewBinding(final TicketMapActivity target, View source) {
        this.target = target;
        // Unbinding only drops this reference; nothing here pauses or destroys the MapView.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.tvLandmark = Utils.findRequiredViewAsType(source, R.id.tv_landmark, "field 'tvLandmark'", TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
        target.tvMyLocation = Utils.findRequiredViewAsType(source, R.id.tv_my_location, "field 'tvMyLocation'", TextView.class);
        target.tvNavigate = Utils.findRequiredViewAsType(source, R.id.tv_navigate, "field 'tvNavigate'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // A single view carries both the distance and the owner text.
        target.tvDistanceAndBelongTo = Utils.findRequiredViewAsType(source, R.id.tv_distance_and_belong_to, "field 'tvDistanceAndBelongTo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketMapActivity target = this.target;
        // A second unbind sees the nulled target and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.tvLandmark = null;
        target.tvDetail = null;
        target.tvMyLocation = null;
        target.tvNavigate = null;
        target.tvName = null;
        target.tvDistanceAndBelongTo = null;
    }
}
