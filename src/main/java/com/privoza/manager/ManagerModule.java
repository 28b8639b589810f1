/*
 * Dagger module that supplies one TemplateManager for the app's singleton scope, with its template
 * directory under the app's files folder and its download directory under the cache folder.
 */
package com.privoza.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sylatec.common.filetransfer.FTClient;
import com.privoza.endpoint.TemplateEndpoint;
import com.privoza.manager.template.TemplateManager;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

@Module
public class ManagerModule {

    @Provides
    @Singleton
    public static TemplateManager templateManager(Context app, TemplateEndpoint templateEndpoint, FTClient ftClient) {
        File downloadPath = new File(app.getCacheDir(), "download");
        String templateDir = new File(app.getFilesDir(), "template").getAbsolutePath();

        // versionName stays null if the app's own package lookup fails, and TemplateManager then
        // receives null as the app version.
        String versionName = null;
        try {
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new TemplateManager(templateDir, downloadPath.getAbsolutePath(), templateEndpoint, versionName, ftClient);
    }
}
