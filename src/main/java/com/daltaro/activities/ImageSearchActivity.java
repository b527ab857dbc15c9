/*
 * Searches the backend's pictures as the user types and lists each picture's name and image. Every
 * text change starts a new Requests.searchImages call and cancels the one before. A tap downloads
 * the chosen picture on a new thread into the cache directory, then goes back to the UI thread to
 * set the result and finish. If the download fails, the error is logged and the screen stays open.
 */
package com.daltaro.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltaro.AppUtils;
import com.daltaro.gtchannel.R;
import com.daltaro.model.SearchImage;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;
import com.daltaro.utils.SearchTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Finds the backend's pictures by a term. A tap saves the picture to a local file and returns
 * RESULT_OK with that file's URI string in the "data" extra.
 */
public class ImageSearchActivity extends BaseActivity {

    private ArrayAdapter<SearchImage> mAdapter;
    /**
     * The search in flight, cancelled when a newer term arrives; it is null only before the first
     * search.
     */
    private SearchTask mTask;

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_search);
        ListView list = (ListView) findViewById(R.id.image_search_list);
        mAdapter = new ArrayAdapter<SearchImage>(this, R.layout.image_search_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list passes one, and inflates a new row only when
                // it does not.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.image_search_item, parent, false);
                ((TextView) row.findViewById(R.id.image_search_item_name)).setText(getItem(position).getName());
                // The universal image loader fetches the picture and sets it on the row's
                // ImageView without blocking the list.
                ImageLoader.getInstance().displayImage(getItem(position).getUrl(), (ImageView) row.findViewById(R.id.image_search_item_image));
                return row;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> save(mAdapter.getItem(position)));
        ((EditText) findViewById(R.id.image_search_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each typed or deleted character sends a new request.
                search(s.toString());
            }
        });
        // The empty term fills the list when the screen opens, before anything is typed.
        search("");
    }

    /** Shows the pictures matching term, dropping the answer of the search before. */
    private void search(String term) {
        if (mTask != null) {
            mTask.cancel();
        }
        mTask = Requests.searchImages(term, new AbstractJsonHttpResponseHandler<List<SearchImage>>() {
            @Override
            public void onSuccess(List<SearchImage> pictures) {
                // clear and then addAll replace the whole list with the new answer.
                mAdapter.clear();
                mAdapter.addAll(pictures);
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
                // Errors are only logged, and the list keeps the pictures it last showed.
                AppUtils.logException(throwable);
            }
        });
    }

    private void save(final SearchImage picture) {
        new Thread(() -> {
            // The name comes from the picture's id, so saving the same picture twice writes the
            // same file; REPLACE_EXISTING lets the second copy overwrite the first.
            File file = new File(getCacheDir(), "search_" + picture.getId() + ".png");
            // The network and disk work run on this background thread because Android throws
            // NetworkOnMainThreadException for network access on the UI thread.
            try (InputStream in = new URL(picture.getUrl()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                AppUtils.logException(e);
                // On any failure no result is set and the activity stays open.
                return;
            }
            // setResult and finish go back to the UI thread. The extra holds a file URI string for
            // cacheDir/search_<id>.png.
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra("data", Uri.fromFile(file).toString()));
                finish();
            });
        }).start();
    }
}
