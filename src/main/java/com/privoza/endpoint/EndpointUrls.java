/*
 * Builds service URLs by appending fixed paths to build-time base values. API_BASE_URL must
 * therefore end with "/" for "jiaoyu/" and "dfs/" to join correctly, and Retrofit also requires
 * that for a base URL.
 */
package com.privoza.endpoint;

public interface EndpointUrls {
    String API_BASE_URL = com.privoza.BuildConfig.API_BASE_URL;
    String EDU_BASE_URL = API_BASE_URL + "jiaoyu/";
    String FILE_BASE_URL = API_BASE_URL + "dfs/";
    String DATA_CENTER_BASE_URL = com.privoza.BuildConfig.DATA_CENTER_BASE_URL;
    String FILE_DOWNLOAD_BASE_URL = FILE_BASE_URL + "api/v2/file/";
    /**
     * The %s placeholder must be filled, for example with String.format, before this URL is
     * requested.
     */
    String TEMPLATE_DOWNLOAD_URL = DATA_CENTER_BASE_URL + "api/v3/cms/edu_mobile/tpl/download?dateTag=%s";
    String PUSH_SERVICE_URL = com.privoza.BuildConfig.PUSH_SERVICE_URL;
}
