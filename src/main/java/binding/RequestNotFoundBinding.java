/*
 * Wraps an already inflated request-not-found panel and looks up its three child views once, when
 * it is bound.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of layout_request_not_found: the empty panel's picture, title and subtitle. */
public final class RequestNotFoundBinding implements ViewBinding {
    private final View rootView;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * findViewById returns null when the id is not under rootView, so a public field is null if
     * bind is given another layout.
     */
    private RequestNotFoundBinding(View rootView) {
        this.rootView = rootView;
        imageView = rootView.findViewById(R.id.iv_request_not_found);
        titleText = rootView.findViewById(R.id.tv_request_not_found_title);
        subtitleText = rootView.findViewById(R.id.tv_request_not_found_subtitle);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Takes a view that is already inflated; nothing is inflated here.
     */
    public static RequestNotFoundBinding bind(View rootView) {
        return new RequestNotFoundBinding(rootView);
    }
}
