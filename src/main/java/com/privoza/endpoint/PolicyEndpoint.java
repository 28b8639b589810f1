/*
 * Fetches the service-agreement and privacy-policy settings as ResultCode-wrapped values. Unlike
 * LiveEndpoint, these calls send no Authorization header.
 */
package com.privoza.endpoint;

import com.sylatec.common.model.ResultCode;
import com.privoza.data.policy.PrivatePolicy;
import com.privoza.data.policy.ServiceAgreement;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface PolicyEndpoint {

    @GET(EndpointUrls.EDU_BASE_URL + "api/v1/cmm/system-settings/values/serviceAgreement")
    Flowable<ResultCode<ServiceAgreement>> serviceAgreement();

    @GET(EndpointUrls.EDU_BASE_URL + "api/v1/cmm/system-settings/values/privatePolicy")
    Flowable<ResultCode<PrivatePolicy>> privatePolicy();
}
