package com.valdevel.component_base_network.baseDao;

/** A failed call's error as JSON: the throwable with its detail message. */
public class BaseErrorResponseDao {
    private ThrowableDao throwable;

    public ThrowableDao getThrowable() { return throwable; }
    public void setThrowable(ThrowableDao throwable) { this.throwable = throwable; }

    public static class ThrowableDao {
        private String detailMessage;

        public String getDetailMessage() { return detailMessage; }
        public void setDetailMessage(String detailMessage) { this.detailMessage = detailMessage; }
    }
}
