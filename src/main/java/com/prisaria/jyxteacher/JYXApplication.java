package com.prisaria.jyxteacher;

import android.app.Application;
import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

/**
 * Application: keeps the global context and sets up the image loader and, once the server has
 * given an app key, the chat client.
 */
public class JYXApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        // Set first: NetUtils and Api read it when they load.
        sContext = this;
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The app key is stored by ServerActivity / ModifyServerActivity.
        PreferenceUitl preference = PreferenceUitl.getInstance(this);
        if (preference.containKey("APPKEY")) {
            EMOptions options = new EMOptions();
            options.setAppKey(preference.getString("APPKEY", ""));
            EaseUI.getInstance().init(this, options);
        }
    }
}
