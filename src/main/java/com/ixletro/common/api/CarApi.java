/*
 * Declares Retrofit endpoints for the car service. Each method returns nothing and hands the
 * server's MessageTo-wrapped result to the supplied Callback asynchronously, while POST methods
 * serialize their parameter object into the request body.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.car.CarFindParam;
import com.mivilia.ihome.module.car.CarParam;
import com.mivilia.ihome.module.car.CarTo;
import com.mivilia.ihome.module.car.CarViolationHistoryParam;
import com.mivilia.ihome.module.car.CarViolationParam;
import com.mivilia.ihome.module.car.CarViolationTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface CarApi {

    @POST("/api/v1/car/find")
    void findCar(@Body CarFindParam param, Callback<MessageTo<CarTo>> cb);

    /**
     * Takes no input, and the configuration arrives as a two-dimensional string array that callers
     * must index by row and column themselves.
     */
    @GET("/api/v1/car/config")
    void loadConfig(Callback<MessageTo<String[][]>> cb);

    @POST("/api/v1/car/updateInfo")
    void updateCar(@Body CarParam param, Callback<MessageTo<CarTo>> cb);

    @POST("/api/v1/car/violation")
    void violation(@Body CarViolationParam param, Callback<MessageTo<CarTo>> cb);

    /**
     * Unlike the other POST calls, this yields a list of violation records rather than a single
     * car.
     */
    @POST("/api/v1/car/violation_history")
    void violationHistory(@Body CarViolationHistoryParam param, Callback<MessageTo<List<CarViolationTo>>> cb);
}
