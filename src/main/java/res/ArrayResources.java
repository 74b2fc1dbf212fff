package res;

/** Array ids of the receipt request screen, under their resource names. */
public final class ArrayResources {
    public static final int create_service_request = com.valdevel.feature_efd.R.array.create_service_request;

    private ArrayResources() {
    }
}
