// Stand-in for the sticky-header decoration library's PowerGroupListener (not served): names the
// group of a position and gives the view drawn as that group's header.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
