/*
 * Declares the live-streaming calls: info, reporting spend time, ending a stream, sending and
 * listing subtitles, and the viewer count. Each path is an absolute URL built on EDU_BASE_URL, so
 * Retrofit uses it as is rather than resolving it against its own base URL. Every call takes the
 * Authorization header value from the caller. Responses arrive as a Flowable of ResultCode, ready
 * for the converters in ResultCodeConverterHelper.
 */
package com.privoza.endpoint;

import com.sylatec.common.model.ResultCode;
import com.privoza.data.live.Danmaku;
import com.privoza.data.live.Live;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveEndpoint {

    @GET(EndpointUrls.EDU_BASE_URL + "api/v1/live-streaming/{id}")
    Flowable<ResultCode<Live>> liveInfo(@Header("Authorization") String token, @Path("id") String id);

    @PUT(EndpointUrls.EDU_BASE_URL + "api/v1/live-streaming/{id}/spend-time")
    Flowable<ResultCode<Object>> reportLiveDuration(@Header("Authorization") String token, @Path("id") String id, @Body Live live);

    @POST(EndpointUrls.EDU_BASE_URL + "api/v1/live-streaming/{id}/end")
    Flowable<ResultCode<Object>> finishLive(@Header("Authorization") String token, @Path("id") String id);

    @POST(EndpointUrls.EDU_BASE_URL + "api/v1/live-streaming/{id}/subtitle")
    Flowable<ResultCode<Object>> sendDanmaku(@Header("Authorization") String token, @Path("id") String id, @Body Danmaku danmaku);

    @GET(EndpointUrls.EDU_BASE_URL + "api/v1/live-streaming/{id}/view-record/count")
    Flowable<ResultCode<Integer>> liveViewers(@Header("Authorization") String token, @Path("id") String id);

    @GET(EndpointUrls.EDU_BASE_URL + "api/v1/live-streaming/{id}/subtitle")
    Flowable<ResultCode<List<Danmaku>>> danmamus(@Header("Authorization") String token,
                                                 @Path("id") String id, @Query("startTime") Long startTime,
                                                 @Query("endTime") Long endTime, @Query("len") int len);
}
