/*
 * Serializable value holder for a preferences file name, a preference key and a save key, plus a
 * confirmation message resource, an icon resource and a category id. The constructor sets
 * everything once, and the class only reads the values back through getters; no setter exists.
 */
package pl.ixdavia.common;

import com.pazaruvaj.R;

import java.io.Serializable;

public final class ErrorInfo implements Serializable {
    private String preferencesName;
    private String preferenceKey;
    private String saveKey;
    /**
     * -1 means "no resource" for this field and iconResId.
     */
    private int confirmationResId = -1;
    private int iconResId = -1;
    /**
     * A fixed value with no way to change it, so every instance reports the same category id.
     */
    private long categoryId = 4114;

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final String getPreferencesName() {
        return this.preferencesName;
    }

    public final String getPreferenceKey() {
        return this.preferenceKey;
    }

    public final String getSaveKey() {
        return this.saveKey;
    }

    public final int getConfirmationResId() {
        return this.confirmationResId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public ErrorInfo(String preferencesName, String preferenceKey, String saveKey) {
        this.preferencesName = preferencesName;
        this.preferenceKey = preferenceKey;
        this.saveKey = saveKey;
        // The only constructor always sets this fixed message, so the -1 default never survives;
        // the icon stays -1.
        this.confirmationResId = R.string.eroticConfirmation;
        this.iconResId = -1;
    }
}
