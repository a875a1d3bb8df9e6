package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.view.View;

import java.io.IOException;

/**
 * Stand-in for the camera scanner view with its native ZBar decoder, which cannot run here. It is a
 * plain view that remembers its handler and camera state; a scan arrives when the handler is called
 * with a Result, as the camera would do it.
 */
public class ZBarScannerView extends View {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean autoFocus;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() throws IOException {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public boolean isCameraStarted() {
        return cameraStarted;
    }

    /**
     * The state is only stored here, while the library also switches the camera's autofocus.
     */
    public void setAutoFocus(boolean state) {
        autoFocus = state;
    }
}
