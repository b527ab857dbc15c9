/*
 * Reports how an upload ended: a success toast, or on failure a log warning with the key and
 * throwable plus a failure toast. Toasts use the context from ContextProvider rather than any
 * screen. The returned post is not used, and the upload passed to the constructor is not kept.
 */
package com.daltaro.callback.upload;

import android.util.Log;
import android.widget.Toast;

import com.daltaro.ContextProvider;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Sequence;
import com.daltaro.model.TextOnlyUpload;
import com.daltaro.net.AbstractJsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * Hears how a text post's upload ended and tells the user with a short toast.
 */
public class UploadCallback extends AbstractJsonHttpResponseHandler<Sequence> {

    /**
     * Used only to name the upload in the failure log.
     */
    private final String mKey;

    /** key names the upload (its picture file's name, or the time it started) in the log. */
    public UploadCallback(final String key, final TextOnlyUpload upload) {
        mKey = key;
    }

    @Override
    public void onSuccess(final Sequence post) {
        toast(R.string.pto_upload_done);
    }

    @Override
    public void onThrowable(final Throwable throwable, final JSONObject response) {
        Log.w("UploadCallback", "Upload " + mKey + " failed", throwable);
        toast(R.string.pto_upload_failed);
    }

    private void toast(final int message) {
        Toast.makeText(ContextProvider.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
