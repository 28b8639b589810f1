/*
 * Asks the data center for template update info, passing the terminal and app version code as
 * query parameters. The path is absolute on DATA_CENTER_BASE_URL.
 */
package com.privoza.endpoint;

import com.sylatec.common.model.ResultCode;
import com.privoza.manager.template.TemplateUpdateInfo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TemplateEndpoint {
    @GET(EndpointUrls.DATA_CENTER_BASE_URL + "api/v3/cms/edu_mobile/tpl/files/md5")
    Flowable<ResultCode<TemplateUpdateInfo>> templateUpdateInfo(@Query("terminal") String terminal, @Query("appVersionCode") String appVersionCode);
}
