/*
 * Builds a Spotify search URI from two text fields and passes it to encodeAndSave. Both fields are
 * watched for text changes and added to the shared inputs list kept by the base fragment.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

public class SpotifyFragment extends BaseInputFragment {

    public static final String TAG = SpotifyFragment.class.getSimpleName();

    private EditText spotifyType;
    private EditText spotifyKey;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_spotify;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_spotify;
    }

    @Override
    protected void initViews(View rootView) {
        spotifyType = rootView.findViewById(R.id.edit_text_1);
        spotifyKey = rootView.findViewById(R.id.edit_text_2);
        spotifyType.addTextChangedListener(this);
        spotifyKey.addTextChangedListener(this);
        inputs.add(spotifyType);
        inputs.add(spotifyKey);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_spotify, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_create) {
            String type = spotifyType.getText().toString();
            String key = spotifyKey.getText().toString();
            // Rejects only when both fields are empty; with one filled, the other part stays
            // blank, so type "" and key "song" give "spotify:search:;song".
            if (TextUtils.isEmpty(type) && TextUtils.isEmpty(key)) {
                ToastUtil.showToast(mActivity, R.string.text_input_empty);
                return;
            }
            // Both values join in fixed order with a semicolon: type "artist" and key "abc" give
            // "spotify:search:artist;abc".
            encodeAndSave("spotify:search:" + type + ";" + key);
            ActionTracker.track(null, mActivity);
        } else {
            super.onClick(v);
        }
    }

}
