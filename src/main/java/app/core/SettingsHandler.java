/*
 * Runs on the looper of the thread that created the handler. On message 5 it finds the status icon
 * in the first row of the account list, stops any frame animation on its background, and picks a
 * new background from the account's auto-update setting.
 */
package app.core;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountSettings;

/**
 * Message 5 of an account's settings screen: its learning flag went off, so the learn-now row
 * stops its progress animation and shows whether auto update is on.
 */
public final class SettingsHandler extends Handler {
    final KPTSocialAccountSettings settings;

    public SettingsHandler(KPTSocialAccountSettings settings) {
        this.settings = settings;
    }

    @Override
    public void handleMessage(Message msg) {
        // All other message codes are ignored.
        if (msg.what != 5) {
            return;
        }
        // Only the first child of the account list layout is updated.
        ImageView icon = (ImageView) KPTSocialAccountSettings.getAccountListLayout(settings).getChildAt(0)
                .findViewById(R.id.account_setting_account_status_icon);
        Drawable background = icon.getBackground();
        // The background may be a plain drawable, so it is stopped only when it is an
        // AnimationDrawable.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
        boolean autoUpdate = KPTSocialAccountSettings.getAccountSettings(settings)
                .isEnabled(KPTSocialAccountSettings.getAccountId(settings));
        // The foreground image is cleared so that only the new background shows.
        icon.setImageDrawable(null);
        icon.setBackgroundResource(autoUpdate ? R.drawable.progress1 : R.drawable.ic_popup_sync_1);
    }
}
