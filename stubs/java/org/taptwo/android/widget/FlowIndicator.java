// Stand-in for org.taptwo.android.widget.FlowIndicator (the ViewFlow library, which no registry serves here);
// written from the app's callers, not the real thing. A view that follows a ViewFlow's page changes.
package org.taptwo.android.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);
}
