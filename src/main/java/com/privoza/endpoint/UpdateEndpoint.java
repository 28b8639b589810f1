/*
 * Fetches app version info from the data center; the body is parsed straight into AppUpdateInfo,
 * not wrapped in ResultCode.
 */
package com.privoza.endpoint;

import com.privoza.ui.update.AppUpdateInfo;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface UpdateEndpoint {
    @GET(EndpointUrls.DATA_CENTER_BASE_URL + "api/v3/platform/version")
    Flowable<AppUpdateInfo> appUpdateInfo();
}
