package app.core.common.view.observable;

/**
 * Receiver of a scrollable view's scroll events. ExperimentalWebView accepts one but calls none.
 */
public interface ScrollViewCallbacks {
}
