/*
 * Binds the news detail screen's title, web view, time and content views into the activity's
 * fields and clears them again on unbind. The constructor fails fast if any id is missing from the
 * layout or the view has the wrong type. unbind may run only once.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class NewsDetialActivity_ViewBinding implements Unbinder {
    private NewsDetialActivity target;

    @UiThread
    public NewsDetialActivity_ViewBinding(NewsDetialActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsDetialActivity_ViewBinding(final NewsDetialActivity target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.contentTxt, "field 'contentTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsDetialActivity target = this.target;
        // Because target is nulled just below, a second unbind reaches this throw instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.webview = null;
        target.timeTxt = null;
        target.contentTxt = null;
    }
}
