/*
 * Callback that LoadingView invokes when the user taps it while it is in the error state.
 */
package cn.ixvaren.android.view.loadingview;

public interface OnReloadListener {
    void onReload();
}
