package userres;

import com.valdevel.feature_user.R;

/** The login link, under its resource name. */
public final class StringIds {
    public static final int feature_user_login = R.string.feature_user_login;

    private StringIds() {
    }
}
