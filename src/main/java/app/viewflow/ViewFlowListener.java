package app.viewflow;

import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;

/**
 * A listener attached to a ViewFlow that receives its scroll positions.
 */
public interface ViewFlowListener extends ViewFlow.ViewListener {
    void onScrolled(final int h, final int v, final int oldh, final int oldv);
    /**
     * Receives the ViewFlow this listener is attached to.
     */
    void onFlowAttached(final ViewFlow view);
}
