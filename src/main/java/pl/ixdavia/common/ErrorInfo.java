package pl.ixdavia.common;

import com.pazaruvaj.R;

import java.io.Serializable;

public final class ErrorInfo implements Serializable {
    private String title;
    private String message;
    private String hint;
    private int titleResId = -1;
    private int iconResId = -1;
    private long timeoutMs = 4114;

    public final long getTimeoutMs() {
        return this.timeoutMs;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getHint() {
        return this.hint;
    }

    public final int getTitleResId() {
        return this.titleResId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public ErrorInfo(String str, String str2, String str3) {
        this.title = str;
        this.message = str2;
        this.hint = str3;
        // The only constructor always sets this fixed title, so the -1 default never survives; the
        // icon stays -1.
        this.titleResId = R.string.eroticConfirmation;
        this.iconResId = -1;
    }
}
