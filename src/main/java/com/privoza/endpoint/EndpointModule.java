/*
 * Supplies the network objects as singletons. A single OkHttpClient is shared by the file-transfer
 * client and the Retrofit instance, and Retrofit in turn builds every endpoint interface. As a
 * result, all API calls go through the same client, call adapter and JSON converter.
 */
package com.privoza.endpoint;

import com.sylatec.common.filetransfer.FTClient;
import com.sylatec.common.filetransfer.okhttp.OkHttpFTClient;
import com.sylatec.common.util.JsonUtil;

import dagger.Module;
import dagger.Provides;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class EndpointModule {
    @Provides @Singleton
    public OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Uses the default builder settings; no timeouts or interceptors are added here.
        return builder.build();
    }

    @Provides @Singleton
    public FTClient provideFTClient(OkHttpClient okHttpClient) {
        return new OkHttpFTClient(okHttpClient);
    }

    @Provides @Singleton
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(EndpointUrls.API_BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
                .build();
    }

    @Provides @Singleton
    public UpdateEndpoint appEndpoint(Retrofit retrofit) {
        return retrofit.create(UpdateEndpoint.class);
    }

    @Provides @Singleton
    public TemplateEndpoint templateEndpoint(Retrofit retrofit) {
        return retrofit.create(TemplateEndpoint.class);
    }

    @Provides @Singleton
    public LiveEndpoint liveEndpoint(Retrofit retrofit) {
        return retrofit.create(LiveEndpoint.class);
    }

    @Provides @Singleton
    public PolicyEndpoint policyEndpoint(Retrofit retrofit) {
        return retrofit.create(PolicyEndpoint.class);
    }
}
